/*
 * Shows another user's photos as square thumbnails a quarter of the screen wide, passed through
 * RoundedTransform with the argument 5. The adapter only displays photos and sets no click
 * handling. Each cell's image view is cached in a ViewHolder kept in the view tag, and every bind
 * starts a Glide load for the current URL.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.rsq.UserDetailRsq;
import com.ralreno.yrkj.view.RoundedTransform;

import java.util.List;

public class UserPhotoAdapter extends BaseAdapter {

    private List<UserDetailRsq.DataBean.PhotoListBean> photos = null;
    private Context context = null;
    private int screenWidth = 0;
    public UserPhotoAdapter(Context context, List<UserDetailRsq.DataBean.PhotoListBean>photos) {
        this.context = context;
        this.photos = photos;
        this.photos = photos;
        // Read once, so all thumbnails use the width the display had when the adapter was built.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserDetailRsq.DataBean.PhotoListBean bean = photos.get(position);
        ViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_image, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.img_view);
            // Example: a 1080 px screen gives 270 x 270 px squares. This reuses the item_image
            // layout from PhotoAdapter but sizes it as a true square.
            viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/4, screenWidth/4));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Loading on every bind replaces any request still pending on a recycled view. The
        // placeholder shows while loading and the error image if the load fails.
        Glide.with(this.context).load(bean.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedTransform(context, 5)).placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg)
                .into(viewHolder.imageView);
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
