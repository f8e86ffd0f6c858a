/*
 * Shows a grid of gifts with icon, name and price, and lets the user pick one. The selected state
 * lives in the gift beans themselves through isSelect and setSelect, so a caller holding the same
 * list can read which gift was picked. A tap clears every flag, sets the tapped gift's flag and
 * calls notifyDataSetChanged. That rebinds all visible cells, so the selection background moves to
 * the tapped gift.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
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
import com.ralreno.yrkj.rsq.GifRsq;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private Context context = null;
    private List<GifRsq.DataBean.GiftListBean> gifts = null;
    public GiftAdapter(Context context, List<GifRsq.DataBean.GiftListBean> gifts) {
        this.context = context;
        this.gifts = gifts;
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
        // Final so the click listener acts on this row's gift, not on whatever the recycled view
        // shows later.
        final GifRsq.DataBean.GiftListBean gift = gifts.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_gif, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.selectBg = (ImageView)convertView.findViewById(R.id.select_bg);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.name_tv);
            viewHolder.priceText = (TextView)convertView.findViewById(R.id.price_tv);
            viewHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
        // so rebinding a cell reuses the cached icon.
        Glide.with(this.context).load(gift.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg)
                .into(viewHolder.icon);
        viewHolder.nameText.setText(gift.getName());
        viewHolder.priceText.setText(gift.getPrice()+"钻石");
        // Visibility is set in both branches because a recycled cell may still show the previous
        // gift's selection background.
        if(gift.isSelect()) {
            viewHolder.selectBg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectBg.setVisibility(View.GONE);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop walks the whole list, not only the visible cells, so an off-screen
                // selection is cleared too. Example: with three gifts and the second selected,
                // tapping the first sets all three to false and then the first to true. After the
                // refresh, only the first cell shows the background.
                for(int i = 0;i<gifts.size();i++) {
                    gifts.get(i).setSelect(false);
                }
                gift.setSelect(true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView priceText;
        ImageView selectBg;
        RelativeLayout itemLayout;
    }
}
