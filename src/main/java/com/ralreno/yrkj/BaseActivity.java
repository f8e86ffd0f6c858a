/*
 * Every screen that extends this class gets one loading dialog, created on the first call to
 * getLoadingDialog and reused by later calls on that screen.
 */
package com.ralreno.yrkj;

import android.support.v4.app.FragmentActivity;

import com.ralreno.yrkj.dialog.LoadingDialog;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

    private LoadingDialog loadingDialog = null;

    // 加载弹窗，每个页面一个，第一次用到时创建
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }
}
