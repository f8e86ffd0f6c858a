/*
 * Holds one gift list, shared through getInstance; it stays null until setGiftList runs, and
 * GiftDialog fetches the list only while it is null.
 */
package com.ralreno.yrkj.data;

import com.ralreno.yrkj.rsq.GifRsq;

import java.util.List;

/**
 * 存储礼物列表的类
 *
 */
public class GiftHolder {
    private static GiftHolder instance = new GiftHolder();

    public static GiftHolder getInstance() {
        return instance;
    }

    /**
     * Stored by reference, so isSelect changes made through the grid show up in every reader.
     */
    private List<GifRsq.DataBean.GiftListBean> giftList = null;

    public GiftHolder() {

    }

    public List<GifRsq.DataBean.GiftListBean> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GifRsq.DataBean.GiftListBean> giftList) {
        this.giftList = giftList;
    }
}
