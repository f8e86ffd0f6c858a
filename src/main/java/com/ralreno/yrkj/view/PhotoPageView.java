/*
 * An image page that keeps its URL from setImgUrl and starts the Glide load only when display() is
 * called, so a page built ahead holds no picture until then.
 */
package com.ralreno.yrkj.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralreno.yrkj.R;

/**
 * 照片详情页中的一页，display()时才加载图片
 */
public class PhotoPageView extends ImageView {

    private String imgUrl = null;

    public PhotoPageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void display() {
        // default_bg shows while loading and if the load fails.
        Glide.with(getContext()).load(imgUrl).placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg).into(this);
    }
}
