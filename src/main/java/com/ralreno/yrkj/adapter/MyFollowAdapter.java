/*
 * Lists the users the current user follows, each row showing a round avatar and a nickname on
 * alternating background colours. Tapping the row or the avatar opens UserPageActivity with the
 * followed user's uid. Each row's views are cached in a ViewHolder tag. Because rows are recycled,
 * everything that depends on the position or the entry is set again on every call: background,
 * text and listeners.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.rsq.MyFollowRsq;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.util.CommonUtils;

import java.util.List;

public class MyFollowAdapter extends BaseAdapter {
    private List<MyFollowRsq.DataBean.ListBean> follows = null;
    private Context context = null;

    public MyFollowAdapter(Context context,List<MyFollowRsq.DataBean.ListBean> follows) {
        this.context = context;
        this.follows = follows;
    }

    @Override
    public int getCount() {
        return follows == null ? 0 : follows.size();
    }

    @Override
    public Object getItem(int position) {
        return follows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so both click listeners capture this row's entry.
        final MyFollowRsq.DataBean.ListBean follow = follows.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_follow,null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView )convertView.findViewById(R.id.avatar_icon);
            viewHolder.nameText = (TextView )convertView.findViewById(R.id.name_tv);
            viewHolder.background = (RelativeLayout)convertView.findViewById(R.id.main_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Even positions get white and odd positions get bg_color; for example rows 0 and 2 are
        // white and row 1 is bg_color. The colour is set on every bind because a recycled row may
        // come from a position of the other parity.
        if(position%2==0){
            viewHolder.background.setBackgroundResource(R.color.white);
        } else {
            viewHolder.background.setBackgroundResource(R.color.bg_color);
        }
        if(!CommonUtils.isEmpty(follow.getUser().getHeadPic())){
            // The image goes through CircleTransform before display. With DiskCacheStrategy.ALL,
            // both the source and the transformed result are kept in the disk cache.
            Glide.with(context).load(follow.getUser().getHeadPic()).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new com.ralreno.yrkj.view.CircleTransform(context)).placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default).into(viewHolder.avatar);
        }
        viewHolder.nameText.setText(follow.getUser().getNick());
        // The avatar gets its own listener below because a view with a click listener becomes
        // clickable and consumes its own taps. Without it, taps on the avatar would not reach this
        // row listener.
        viewHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid",follow.getUser().getUid()));
            }
        });
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid",follow.getUser().getUid()));
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView nameText;
        RelativeLayout background;

    }
}
