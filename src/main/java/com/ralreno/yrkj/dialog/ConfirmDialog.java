package com.ralreno.yrkj.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.yrkj.R;

/*
 * 确认弹窗：标题(可选)、内容、取消与确认按钮
 *
 */

public class ConfirmDialog extends BaseDialog {
    //模式0 取消与确认两个按钮，模式1 只有确认按钮
    private int mode = 0;
    private String title = null;
    private String message = null;
    private String cancelText = "取消";
    private String confirmText = "确认";
    private ConfirmDialogListener confirmListener = null;
    private ConfirmDialogListener cancelListener = null;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ConfirmDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmDialogListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public ConfirmDialog setCancelListener(ConfirmDialogListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_confirm);
        TextView titleView = (TextView) findViewById(R.id.confirm_title_tv);
        TextView messageView = (TextView) findViewById(R.id.confirm_message_tv);
        Button cancelButton = (Button) findViewById(R.id.confirm_cancel_btn);
        Button okButton = (Button) findViewById(R.id.confirm_ok_btn);
        //没有标题或内容时不占位置
        if (this.title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(this.title);
        }
        if (this.message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(this.message);
        }
        cancelButton.setVisibility(this.mode == 1 ? View.GONE : View.VISIBLE);
        cancelButton.setText(this.cancelText);
        okButton.setText(this.confirmText);
        //监听器先执行，再关闭弹窗
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onConfirm();
                }
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    //按钮点击回调，确认与取消共用
    public interface ConfirmDialogListener {
        void onConfirm();
    }
}
