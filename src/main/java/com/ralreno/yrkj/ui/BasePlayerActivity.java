package com.ralreno.yrkj.ui;

import com.ralreno.yrkj.BaseActivity;

/**
 * 播放页面的基类
 */
public class BasePlayerActivity extends BaseActivity {
}
