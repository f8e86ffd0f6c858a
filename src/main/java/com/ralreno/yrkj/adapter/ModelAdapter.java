/*
 * Displays cover images of video entries in a two-column grid, each cover sized to half the screen
 * width and 1.5 times that in height. Tapping a cover starts ModelPlayerActivity with the entry's
 * URL as "videoPath". The activity also receives the adapter's constructor type as "type", so
 * every entry of one adapter instance is played with the same type. Each cell's single image view
 * is cached in a ViewHolder kept in the view tag.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.rsq.ModelRsq;
import com.ralreno.yrkj.ui.ModelPlayerActivity;
import com.ralreno.yrkj.util.CommonUtils;

import java.util.List;

public class ModelAdapter extends BaseAdapter {

    private List<ModelRsq.DataBean.ListBean> models = null;
    private Context context = null;
    private int screenWidth = 0;
    /**
     * Only forwarded as an Intent extra when a cover is tapped; the adapter's own layout and
     * binding do not depend on it.
     */
    private int type = 0;

    public ModelAdapter(Context context, List<ModelRsq.DataBean.ListBean> models, int type) {
        this.context = context;
        this.models = models;
        this.type = type;
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {

        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ModelRsq.DataBean.ListBean model = models.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_model, null);
            viewHolder = new ViewHolder();
            viewHolder.coverImage = (ImageView)convertView.findViewById(R.id.cover_icon);
            // Sized only when the view is first inflated. Example: a 720 px screen gives 360 px
            // wide and (int)(360 * 1.5) = 540 px tall.
            viewHolder.coverImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/2, (int)(screenWidth/2*1.5)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // centerCrop fills the fixed-size image view and crops whatever part of the picture does
        // not fit its 1:1.5 shape.
        if (!CommonUtils.isEmpty(model.getCoverImg())) {
            Glide.with(context).load(model.getCoverImg()).centerCrop().placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg).into(viewHolder.coverImage);
        }
        // A new listener is set on every bind so that a recycled cover launches the URL of the
        // entry it now shows.
        viewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ModelPlayerActivity.class).putExtra("type", type).putExtra("videoPath",model.getUrl()));
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView coverImage;
    }
}
