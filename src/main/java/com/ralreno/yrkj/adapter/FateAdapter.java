/*
 * Binds a list of user entries into grid cells, each showing a cover picture, nickname, age, click
 * count and a verification badge. The constructor reads the screen width once. getView uses that
 * width to size each newly inflated cell to half the screen wide, so two cells fill a row. Child
 * views of an inflated cell are looked up once and kept in a ViewHolder stored as the view's tag,
 * so recycled cells skip findViewById. Tapping either the cover or the avatar area opens
 * UserPageActivity with the entry's uid.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.rsq.FateRsq;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.util.CommonUtils;

import java.util.List;

public class FateAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's later changes to this list show up after
     * notifyDataSetChanged; a null list is treated as empty by getCount.
     */
    private List<FateRsq.DataBean.ListBean> items = null;
    private Context context = null;
    private int screenWidth = 0;


    public FateAdapter(Context context, List<FateRsq.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
        // Read only at construction, so every cell this adapter builds uses the width the display
        // had at that moment.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the entry, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners below capture the entry of this row.
        final FateRsq.DataBean.ListBean item = items.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_square, null);
            viewHolder = new ViewHolder();
            viewHolder.coverIcon = (ImageView) convertView.findViewById(R.id.cover_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.likeText = (TextView) convertView.findViewById(R.id.like_tv);
            viewHolder.ageText = (TextView) convertView.findViewById(R.id.age_tv);
            viewHolder.authIcon = (ImageView)convertView.findViewById(R.id.auth_icon);
            viewHolder.avatarBg = (RelativeLayout) convertView.findViewById(R.id.avatar_bg);
            viewHolder.mainLayer = (RelativeLayout) convertView.findViewById(R.id.main_layer);
            // Example: a 1080 px screen gives 1080/2 = 540 px wide and (int)(540 * 1.1) = 594 px
            // tall. The halving is integer division done before the multiplication.
            viewHolder.mainLayer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/2, (int)(screenWidth / 2 * 1.1)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The else branch cancels any pending Glide request on the recycled view and sets the
        // default picture. Without it, a cell reused for an entry with no head picture would keep,
        // or later receive, the previous entry's image.
        if (!CommonUtils.isEmpty(item.getUser().getHeadPic())) {
            Glide.with(context).load(item.getUser().getHeadPic()).placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg).into(viewHolder.coverIcon);
        } else {
            Glide.clear(viewHolder.coverIcon);
            viewHolder.coverIcon.setImageResource(R.mipmap.default_bg);
        }
        viewHolder.ageText.setText(item.getUser().getAge()+"岁");
        viewHolder.nameText.setText(item.getUser().getNick());
        // String concatenation turns the count into text, so setText treats it as characters
        // rather than as a resource id.
        viewHolder.likeText.setText(item.getVideo().getClicks()+"");
        // Listeners are replaced on every bind, so a recycled cell always opens the entry it
        // currently shows.
        viewHolder.coverIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", item.getUser().getUid()));
            }
        });
        viewHolder.avatarBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", item.getUser().getUid()));
            }
        });
        // Both branches set visibility because a recycled cell keeps whatever state its previous
        // entry left.
        if(item.getUser().isAuth())
            viewHolder.authIcon.setVisibility(View.VISIBLE);
        else
            viewHolder.authIcon.setVisibility(View.GONE);
        return convertView;
    }


    class ViewHolder {
        ImageView coverIcon;
        RelativeLayout mainLayer;
        TextView nameText;
        TextView ageText;
        TextView likeText;
        ImageView authIcon;
        RelativeLayout avatarBg;

    }
}
