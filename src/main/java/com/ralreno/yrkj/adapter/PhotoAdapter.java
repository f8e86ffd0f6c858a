/*
 * Shows the current user's photos in a four-column grid, where an entry flagged with isAddBtn is
 * drawn as an add tile instead of a photo. A photo can show a delete button. Pressing it shows the
 * activity's loading dialog and calls ApiService.deletePhoto with the session key. On success the
 * bean is removed from the shared list and the grid refreshes; on failure the dialog is dismissed
 * and a toast is shown. Taps on the add tile go to the caller's OnAddClickListener, so choosing a
 * new image happens outside this adapter. A BaseActivity is required because its loading dialog is
 * used.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.PhotoListRsq;
import com.ralreno.yrkj.util.CommonUtils;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private List<PhotoListRsq.DataBean.ListBean> photos = null;
    private BaseActivity activity = null;
    private int screenWidth = 0;
    /**
     * Stays null until setAddClickListener is called; taps on the add tile are ignored until then.
     */
    private OnAddClickListener addClickListener = null;

    public interface OnAddClickListener {
        void onAddClick();
    }

    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public PhotoAdapter(BaseActivity activity, List<PhotoListRsq.DataBean.ListBean> photos) {
        this.activity = activity;
        this.photos = photos;
        screenWidth = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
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
        final PhotoListRsq.DataBean.ListBean photo = photos.get(position);
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_image, null);
            itemHolder = new ItemHolder();
            itemHolder.imageView = (ImageView) convertView.findViewById(R.id.img_view);
            itemHolder.addButton = (ImageView) convertView.findViewById(R.id.add_btn);
            itemHolder.deleteButton = (Button) convertView.findViewById(R.id.delete_btn);
            // Example: a 1080 px screen gives tiles 270 px wide and 270 - 3 = 267 px tall. The add
            // tile gets the same size so both kinds line up in the grid.
            itemHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4 - 3));
            itemHolder.addButton.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4 - 3));
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // Each branch sets the visibility of all three views, because a recycled cell may
        // previously have been the other kind of tile.
        if (!photo.isAddBtn()) {
            itemHolder.addButton.setVisibility(View.GONE);
            itemHolder.imageView.setVisibility(View.VISIBLE);
            if (!CommonUtils.isEmpty(photo.getSmallPic())) {
                Glide.with(this.activity).load(photo.getSmallPic()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg).into(itemHolder.imageView);

            }
            if (photo.isShowDeleteBtn()) {
                itemHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                itemHolder.deleteButton.setVisibility(View.GONE);
            }
        } else {
            itemHolder.addButton.setVisibility(View.VISIBLE);
            itemHolder.imageView.setVisibility(View.GONE);
            itemHolder.deleteButton.setVisibility(View.GONE);
        }

        // The delete listener is attached to every cell, including the add tile, where the button
        // is hidden and so cannot be pressed.
        itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getLoadingDialog().showMessage("删除中...");
                // The reply arrives asynchronously. The captured photo bean, not the position,
                // decides what is removed, so the right entry goes even if the list shifted while
                // the request ran.
                ApiService.deletePhoto(activity, photo.getPhotoId(), UserSession.getInstance().getSessionKey(), new Listeners.DeletePhotoListener() {
                    @Override
                    public void onSuccess(BaseRsq rsq) {
                        activity.getLoadingDialog().dismiss();
                        // The bean is removed before notifyDataSetChanged so the refresh already
                        // sees the shorter list.
                        photos.remove(photo);
                        CommonUtils.showToast(activity, "删除成功");
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure the list is left unchanged; only the dialog is dismissed and
                        // the user is told.
                        activity.getLoadingDialog().dismiss();
                        CommonUtils.showToast(activity, "删除失败");
                    }
                });
            }
        });
        itemHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addClickListener != null) {
                    addClickListener.onAddClick();
                }
            }
        });
        return convertView;
    }

    class ItemHolder {
        ImageView imageView;
        ImageView addButton;
        Button deleteButton;
    }

}
