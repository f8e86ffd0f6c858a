/*
 * Feeds a list widget with the received gifts, one row each: an icon loaded by Glide, the gift
 * name and an optional "x<count>" label. Rows are recycled through a ViewHolder kept in the view
 * tag. The showCount flag is fixed at construction and applies to every row.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.rsq.GifListRsq;

import java.util.List;

/**
 * 收到的礼物列表
 */
public class GifAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, not copied. getCount treats null as empty, while getItem and
     * getView index the list directly.
     */
    private List<GifListRsq.DataBean> gifts = null;
    private Context context = null;
    // 是否显示每种礼物收到的数量
    private boolean showCount = false;

    public GifAdapter(Context context, List<GifListRsq.DataBean> gifts, boolean showCount) {
        this.context = context;
        this.gifts = gifts;
        this.showCount = showCount;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GifListRsq.DataBean gift = gifts.get(position);
        ViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is offered. Otherwise the child views
        // come from the holder stored in its tag, avoiding repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_received_gift, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.count_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row reloads its icon, so a recycled row never keeps the previous gift's image. The
        // default background shows while loading and on failure.
        Glide.with(context).load(gift.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg)
                .into(viewHolder.icon);
        viewHolder.nameText.setText(gift.getName());
        // Both branches set visibility because a recycled row may carry the other state. A count
        // of 3 shows "x3".
        if (showCount) {
            viewHolder.countText.setText("x" + gift.getCount());
            viewHolder.countText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.countText.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView countText;
    }
}
