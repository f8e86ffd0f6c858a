/*
 * Holds the system settings response in one shared instance and looks up a category's parameter
 * list within it.
 */
package com.ralreno.yrkj.data;

import com.ralreno.yrkj.rsq.SysParamRsq;

import java.util.List;

/**
 * 存储系统设置列表
 *
 */

public class SysParamHolder {
    private static SysParamHolder instance = new SysParamHolder();

    public static SysParamHolder getInstance() {
        return instance;
    }

    //设置列表数据
    private SysParamRsq sysParam = null;

    public SysParamHolder() {

    }

    public void setSysParam(SysParamRsq sysParam) {
        this.sysParam = sysParam;
    }

    //根据类型获取设置列表
    public List<SysParamRsq.DataBean.ParamsBean> getParamsByCategory(String category) {
        // Returns the params of the first group whose category equals the argument, or null when
        // nothing is stored, the data is null or nothing matches; category itself must not be
        // null, since equals is called on it.
        if (sysParam == null) return null;
        if (sysParam.getData() == null) return null;
        for (int i = 0; i < sysParam.getData().size(); i++) {
            if (category.equals(sysParam.getData().get(i).getCategory())) {
                return sysParam.getData().get(i).getParams();
            }
        }
        return null;
    }
}
