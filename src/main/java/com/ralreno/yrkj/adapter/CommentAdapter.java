/*
 * Shows comments in a list, one reusable row per comment with the author's circular avatar, nick,
 * content and formatted post time. Tapping the avatar opens that author's user page, except for
 * the current user's own comments. Each row reads all author data through comment.getUser().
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.CommentListRsq;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.view.CircleTransform;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context = null;
    private List<CommentListRsq.DataBean.ListBean> comments = null;

    public CommentAdapter(Context context, List<CommentListRsq.DataBean.ListBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentListRsq.DataBean.ListBean comment = comments.get(position);
        CommentAdapter.CommentViewHolder holder;
        if (convertView == null) {
            // Inflates a new row only when none is recycled. Reused rows get their holder from the
            // view tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);

            holder = new CommentViewHolder();
            holder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
            holder.contentText = (TextView) convertView.findViewById(R.id.context_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);

            convertView.setTag(holder);
        } else {
            holder = (CommentAdapter.CommentViewHolder) convertView.getTag();
        }

        // Loads the author's avatar, cached on disk and cropped to a circle, with the default
        // image shown while loading and on error.
        if (!CommonUtils.isEmpty(comment.getUser().getHeadPic())) {
            Glide.with(context)
                    .load(comment.getUser().getHeadPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(context))
                    .placeholder(R.mipmap.avatar_default)
                    .error(R.mipmap.avatar_default)
                    .into(holder.headIcon);
        } else {
            // Without an avatar URL, the pending Glide request is cleared so a recycled row does
            // not later show another author's picture.
            Glide.clear(holder.headIcon);
            holder.headIcon.setImageResource(R.mipmap.avatar_default);
        }

        holder.contentText.setText(comment.getContent());
        holder.nameText.setText(comment.getUser().getNick());
        // The raw post time is formatted by CommonUtils.formatTime before it is shown.
        holder.timeText.setText(CommonUtils.formatTime(comment.getPosttime()));

        holder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own avatar does nothing; any other author's uid is passed to
                // UserPageActivity as the "uid" extra.
                if(comment.getUser().getUid()!=UserSession.getInstance().getUserId()){
                    context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", comment.getUser().getUid()));
                }

            }
        });


        return convertView;
    }

    class CommentViewHolder {
        TextView contentText;
        TextView timeText;
        TextView nameText;
        ImageView headIcon;
    }
}
