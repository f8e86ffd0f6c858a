/*
 * Lists the users who viewed the current user. Each row shows a round avatar and a nickname, and
 * tapping the row opens that user's page by uid. Each entry wraps its profile in getUser(), which
 * is read for every field. Rows are recycled through a ViewHolder in the view tag, and each bind
 * sets the avatar, name and listener again.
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
import com.ralreno.yrkj.rsq.WhoSeeMeRsq;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.view.CircleTransform;

import java.util.List;

public class WhoSeeMeAdapter extends BaseAdapter {
    /**
     * Kept by reference; getCount treats null as empty, while getItem and getView index it
     * directly.
     */
    private List<WhoSeeMeRsq.DataBean.ListBean> users = null;
    private Context context = null;

    public WhoSeeMeAdapter(Context context, List<WhoSeeMeRsq.DataBean.ListBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The entry is declared final so the row's click listener can reach its uid after getView
        // returns.
        final WhoSeeMeRsq.DataBean.ListBean user = users.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_who_see_me, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.main_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty head picture URL gives the default avatar. Setting it in both branches stops a
        // recycled row from keeping the last avatar.
        if (!CommonUtils.isEmpty(user.getUser().getHeadPic())) {
            // CircleTransform crops the picture round. Glide's disk cache keeps both the source
            // and the result, so a repeat visit skips the download.
            Glide.with(context).load(user.getUser().getHeadPic()).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(context)).placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default).into(viewHolder.avatar);
        } else {
            viewHolder.avatar.setImageResource(R.mipmap.avatar_default);
        }
        viewHolder.nameText.setText(user.getUser().getNick());
        // The whole row background is the tap target. Its listener is replaced on each bind so
        // recycled rows open the right user.
        viewHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the uid is passed, under the "uid" key, and the profile screen loads the
                // rest.
                context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", user.getUser().getUid()));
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
