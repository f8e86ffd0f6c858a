/*
 * Feeds a grid of a user's videos. Each cell shows a center-cropped cover image and the video
 * text, and tapping the cover starts playback. Cells are recycled through a ViewHolder in the view
 * tag. The cover and its listener are set on every bind, so a recycled cell always reflects and
 * opens its current video.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.rsq.UserDetailRsq;
import com.ralreno.yrkj.ui.VideoPlayActivity;

import java.util.List;

public class VideoGridAdapter extends BaseAdapter {
    /**
     * Kept by reference; getCount treats null as empty, while getItem and getView index it
     * directly.
     */
    private List<UserDetailRsq.DataBean.VideoListBean> videos = null;
    private Context context = null;

    public VideoGridAdapter(Context context, List<UserDetailRsq.DataBean.VideoListBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The video is declared final so the click listener can read it later.
        final UserDetailRsq.DataBean.VideoListBean video = videos.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.cover_icon);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // centerCrop fills the cell and trims the overflow. The default background shows while
        // loading and on failure.
        Glide.with(context).load(video.getCoverImg()).centerCrop().placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg).into(viewHolder.coverImage);
        viewHolder.contentText.setText(video.getContent());
        // Only the cover responds to taps, not the text. The listener is reset on each bind
        // because cells are reused.
        viewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player gets the video URL, its id and the uploader's uid under the keys
                // "url", "videoId" and "recuid".
                context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("url", video.getUrl()).putExtra("videoId", video.getVideoId()).putExtra("recuid", video.getUid()));
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView coverImage;
        TextView contentText;
    }
}
