/*
 * Each fragment keeps its own loading dialog. It is built on the activity that hosts the fragment
 * at the first call and reused afterwards.
 */
package com.ralreno.yrkj;

import android.support.v4.app.Fragment;

import com.ralreno.yrkj.dialog.LoadingDialog;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog = null;

    // 加载弹窗，第一次用到时在所在页面上创建
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        return loadingDialog;
    }
}
