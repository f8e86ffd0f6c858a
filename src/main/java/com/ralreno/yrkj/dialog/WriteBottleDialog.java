/*
 * Dialog for writing a drift bottle message. Its hint shows the diamond cost from AppConfig.
 * Confirming non-empty text passes it to the callback and closes the dialog, and the close button
 * just dismisses it.
 */
package com.ralreno.yrkj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.util.CommonUtils;

public class WriteBottleDialog extends AlertDialog {
    /**
     * Must be set before the confirm button is pressed, since onClick calls it without a null
     * check.
     */
    private WriteBottleCallback callback = null;
    private EditText contentEdit = null;

    public WriteBottleDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }

    public WriteBottleDialog setCallback(WriteBottleCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show; outside touches then leave the dialog open.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.write_bottle_layer);
        this.contentEdit = findViewById(R.id.content_edit);
        Button okButton = findViewById(R.id.ok_btn);
        Button closeButton = findViewById(R.id.close_btn);

        // AppConfig.bottleCost is read once when the view is built; later changes show only in a
        // new dialog.
        this.contentEdit.setHint("写点心情给打鱼的妹子们吧（消耗" + AppConfig.bottleCost + "颗钻石）");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; text made only of spaces is sent on.
                if (contentEdit.getText().toString().equals("")) {
                    CommonUtils.showToast(getContext(), "请输入内容");
                } else {
                    // The callback runs before dismiss, so it can still read the dialog's state.
                    callback.onSubmit(contentEdit.getText().toString());
                    dismiss();
                }
            }
        });
        //允许弹出输入法
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    /**
     * Receives the entered text, which is never empty.
     */
    public interface WriteBottleCallback {
        void onSubmit(String content);
    }
}
