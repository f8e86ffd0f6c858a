/*
 * Shows a ranking list. Each row holds the place number, a round avatar, the nickname and the
 * score. Tapping a row opens that user's page by uid. Rows are recycled through a ViewHolder in
 * the view tag, so every field and the click listener are set again on each bind.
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
import com.ralreno.yrkj.rsq.RankRsq;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.view.CircleTransform;

import java.util.List;

public class RankAdapter extends BaseAdapter {
    /**
     * Kept by reference; getCount treats null as empty, but getItem and getView index it directly.
     */
    private List<RankRsq.DataBean.ListBean> ranks = null;
    private Context context = null;

    public RankAdapter(Context context, List<RankRsq.DataBean.ListBean> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        return ranks == null ? 0 : ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The rank is declared final so the click listener below can read it after getView
        // returns.
        final RankRsq.DataBean.ListBean rank = ranks.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
            viewHolder = new ViewHolder();
            viewHolder.rankText = (TextView) convertView.findViewById(R.id.rank_tv);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.score_tv);
            viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.main_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Without a head picture URL the default avatar is set directly. Setting it in both
        // branches clears the old avatar from a recycled row.
        if (!CommonUtils.isEmpty(rank.getUser().getHeadPic())) {
            // CircleTransform crops the picture round. The default avatar shows while loading and
            // when loading fails.
            Glide.with(context).load(rank.getUser().getHeadPic()).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(context)).placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default).into(viewHolder.avatar);
        } else {
            viewHolder.avatar.setImageResource(R.mipmap.avatar_default);
        }
        // 列表按名次排好，第几行就是第几名
        viewHolder.rankText.setText((position + 1) + "");
        viewHolder.nameText.setText(rank.getUser().getNick());
        // The score is turned into text by concatenation so setText does not take the number as a
        // resource id.
        viewHolder.scoreText.setText(rank.getScore() + "");
        // The listener is replaced on every bind, so a recycled row opens the user it now shows,
        // not the one it showed before.
        viewHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives only the user's uid under the "uid" key.
                context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", rank.getUser().getUid()));
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView rankText;
        ImageView avatar;
        TextView nameText;
        TextView scoreText;
        RelativeLayout background;
    }
}
