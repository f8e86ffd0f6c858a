/*
 * Fills a radar-style grid of avatars in which entries with uid 0 act as empty slots. Empty slots
 * are kept invisible so the other avatars stay in their positions. Each visible avatar scales up
 * from its centre, and the shared counter animationIndex makes each one take 200 ms longer than
 * the one bound before it, so avatars pop in one after another in bind order. Calling
 * resetAnimation restarts the timing at 200 ms. Tapping an avatar opens UserPageActivity unless
 * the entry is an empty slot or the current user.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.RadarRsq;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.util.CommonUtils;

import java.util.List;

public class RadarAdapter extends BaseAdapter {

    private List<RadarRsq.DataBean> radars = null;
    private Context context = null;

    public RadarAdapter(Context context, List<RadarRsq.DataBean> radars) {
        this.context = context;
        this.radars = radars;
    }

    // grows with each animated avatar so that they scale in one after another
    private int animationIndex = 1;

    /**
     * Without a reset the counter keeps growing across rebinds. Example: after a reset, the fifth
     * visible avatar bound takes 5 * 200 = 1000 ms; without one, later avatars keep taking longer.
     */
    public void resetAnimation() {
        animationIndex = 1;
    }

    @Override
    public int getCount() {
        return radars == null ? 0 : radars.size();
    }

    @Override
    public Object getItem(int position) {
        return radars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RadarRsq.DataBean radar = radars.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_radar, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar_icon);
            viewHolder.avatarLayer = (RelativeLayout) convertView.findViewById(R.id.avatar_layer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the empty slot's space in the layout, so the remaining
        // avatars do not shift.
        if (radar.getUid() == 0) {
            viewHolder.avatarLayer.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.avatarLayer.setVisibility(View.VISIBLE);
            // Scales from 0 to full size on both axes with the pivot at half the view's own width
            // and height, so the avatar grows out of its centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Example: the first three visible avatars bound after a reset run for 200, 400 and
            // 600 ms. The counter also advances when getView runs again for a scrolled or
            // refreshed cell.
            scaleAnimation.setDuration(200 * animationIndex);
            animationIndex++;
            viewHolder.avatarLayer.setAnimation(scaleAnimation);
            scaleAnimation.startNow();
        }

        // The else branch cancels any pending load and shows the default avatar, so a recycled
        // cell does not keep a previous user's picture.
        if (!CommonUtils.isEmpty(radar.getHeadPic())) {
            Glide.with(context).load(radar.getHeadPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new com.ralreno.yrkj.view.CircleTransform(context))
                    .placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default).into(viewHolder.avatar);
        } else {
            Glide.clear(viewHolder.avatar);
            viewHolder.avatar.setImageResource(R.mipmap.avatar_default);
        }
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps on empty slots (uid 0) and on the signed-in user's own avatar, so
                // only other users' pages are opened.
                if(radar.getUid() != UserSession.getInstance().getUserId() && radar.getUid() != 0) {
                    context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", radar.getUid()));
                }
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView avatar;
        RelativeLayout avatarLayer;
    }
}
