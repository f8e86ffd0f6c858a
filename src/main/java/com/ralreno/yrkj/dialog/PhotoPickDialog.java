/*
 * Asks whether a photo should come from the camera or the gallery. Both choice buttons share one
 * click handler that passes the tapped button's view id to the listener and closes the dialog. The
 * caller tells the two choices apart by comparing that id with btn_take_photo and btn_pick_photo.
 * Cancel closes without notifying anyone.
 */
package com.ralreno.yrkj.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralreno.yrkj.R;

/*
 * 选择照片来源：拍照或相册
 *
 */

public class PhotoPickDialog extends BaseDialog {
    private PhotoPickListener listener = null;

    public PhotoPickDialog(Context context) {
        super(context);
    }

    public PhotoPickDialog setPhotoPickListener(PhotoPickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_photo_pick);
        Button takeButton = (Button) findViewById(R.id.btn_take_photo);
        Button pickButton = (Button) findViewById(R.id.btn_pick_photo);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel_pick);
        //回传所点按钮的id，再关闭弹窗
        View.OnClickListener pickClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPick(v.getId());
                }
                dismiss();
            }
        };
        takeButton.setOnClickListener(pickClick);
        pickButton.setOnClickListener(pickClick);
        // Cancel never reaches the listener, so the caller gets no call when the user backs out.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface PhotoPickListener {
        void onPick(int id);
    }
}
