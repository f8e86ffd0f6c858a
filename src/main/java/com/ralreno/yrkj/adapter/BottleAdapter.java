/*
 * Shows a list of drift bottles held in a list that the caller owns, one reusable row per bottle
 * with alternating background colours. Tapping the avatar opens that user's page, and tapping the
 * row opens a RongIM private chat with the sender. A long press asks for confirmation, then
 * removes the bottle from the shared list and from DriftBottleCache before redrawing. Because the
 * list is shared, a removal here also changes the caller's data.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.ralreno.yrkj.data.DriftBottleCache;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.BottleRsq;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.ui.im.ConversationActivity;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.view.CircleTransform;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class BottleAdapter extends BaseAdapter {
    private List<BottleRsq.DataBean> bottles = null;
    private Context context = null;
    private int layoutMode = 1;

    public BottleAdapter(Context context, List<BottleRsq.DataBean> bottles) {
        this.context = context;
        this.bottles = bottles;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of throwing an exception.
        return bottles == null ? 0 : bottles.size();
    }

    @Override
    public Object getItem(int position) {
        return bottles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BottleRsq.DataBean bottle = bottles.get(position);
        BottleAdapter.BottleViewHolder holder;

        if (convertView == null) {
            // New rows are inflated without a parent; later rows reuse the holder stored in the
            // tag, so findViewById runs only once per row view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_bottle, null);
            holder = new BottleAdapter.BottleViewHolder();
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex_img);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            holder.mainBg = (RelativeLayout) convertView.findViewById(R.id.main_bg);
            convertView.setTag(holder);
        } else {
            holder = (BottleAdapter.BottleViewHolder) convertView.getTag();
        }
        // Even positions get white and odd positions get bg_color. The colour is set on every bind
        // because a recycled row may have come from the other parity.
        if (position % 2 == 0) {
            holder.mainBg.setBackgroundResource(R.color.white);
        } else {
            holder.mainBg.setBackgroundResource(R.color.bg_color);
        }
        if (!CommonUtils.isEmpty(bottle.getHeadPic())) {
            Glide.with(context)
                    .load(bottle.getHeadPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(context))
                    .placeholder(R.mipmap.avatar_default)
                    .error(R.mipmap.avatar_default)
                    .into(holder.avatarIcon);
        } else {
            // Clearing the pending Glide request stops an older load, started for another bottle
            // in a recycled row, from replacing the default avatar.
            Glide.clear(holder.avatarIcon);
            holder.avatarIcon.setImageResource(R.mipmap.avatar_default);
        }

        holder.nameText.setText(bottle.getNick());
        holder.contentText.setText(bottle.getDriftContent());

        // Any sex value other than "女" shows the male icon.
        if (bottle.getSex().equals("女")) {
            holder.sexIcon.setBackgroundResource(R.mipmap.user_female);
        } else {
            holder.sexIcon.setBackgroundResource(R.mipmap.user_male);
        }

        holder.avatarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No user page opens for the current user's own bottle or for uid 0.
                if (bottle.getUid()!=UserSession.getInstance().getUserId()&&bottle.getUid()!=0){
                    context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", bottle.getUid()));
                }
            }
        });

        holder.mainBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chat screen reads its title from this static field, so it is set before the
                // chat starts.
                ConversationActivity.title = bottle.getNick();

                // Refreshing RongIM's user cache first lets the chat show this bottle's nick and
                // avatar. A null headPic becomes an empty Uri.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(bottle.getUid() + "", bottle.getNick(),
                        Uri.parse(bottle.getHeadPic() == null ? "" : bottle.getHeadPic())));
                RongIM.getInstance().startPrivateChat(context, bottle.getUid() + "", bottle.getNick());

            }
        });
        holder.mainBg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new TipDialog(context).setMode(0).
                        setMessage("删除该瓶子").
                        setOkListener(new TipDialog.TipCallback() {
                            @Override
                            public void onConfirm() {
                                // Removes by the position captured when the row was bound, removes
                                // the same bottle from the persistent cache, and then redraws the
                                // list.
                                bottles.remove(position);
                                DriftBottleCache.getInstance().removeBottle(context, bottle);
                                BottleAdapter.this.notifyDataSetChanged();
                            }
                        }).show();
                return true;
            }
        });
        return convertView;
    }

    class BottleViewHolder {
        ImageView avatarIcon;
        TextView nameText;
        ImageView sexIcon;
        TextView contentText;
        RelativeLayout mainBg;
    }
}
