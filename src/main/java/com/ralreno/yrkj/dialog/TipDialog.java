/*
 * Prompt dialog with two layouts: mode 1 shows a single confirm button, and mode 0 shows a menu
 * layer with cancel and a second confirm button. Texts and listeners are set through chained
 * setters before the first show; onCreate copies them into the views, and show switches the
 * buttons by mode. Each button runs its listener, if one is set, and then dismisses the dialog.
 */
package com.ralreno.yrkj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yrkj.R;

/*
 * 用来设置提示弹窗
 *
 */

public class TipDialog extends AlertDialog {
    //两个模式 确认与取消
    private int mode = 1;
    //标题
    private TextView titleView = null;
    //显示
    private TextView messageView = null;
    //确认
    private Button okButton = null;
    //确认 (模式0 时与取消一起显示的确认按钮)
    private Button okButton2 = null;
    //取消
    private Button cancelButton = null;
    //菜单布局
    private LinearLayout menuLayer = null;
    //取消监听器
    private TipCallback cancelListener = null;
    //确认监听
    private TipCallback okListener = null;
    //弹窗标题
    private String title = "提示";
    //提示弹窗信息
    private String message = "";
    //取消字
    private String cancelText = "取消";
    //确认字
    private String okText = "确认";

    //弹窗设置样式
    public TipDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }

    //设置模式
    public TipDialog setMode(int mode) {
        this.mode = mode;

        return this;
    }

    //根据模式切换按钮
    @Override
    public void show() {
        super.show();
        // Runs after super.show because the views are only found in onCreate, which the first show
        // runs.
        if (this.mode == 1) {
            //模式1
            this.menuLayer.setVisibility(View.GONE);
            this.okButton.setVisibility(View.VISIBLE);
        } else if (this.mode == 0) {
            //模式0
            this.menuLayer.setVisibility(View.VISIBLE);
            this.okButton.setVisibility(View.GONE);
        }
    }

    //设置属性
    public TipDialog setMessage(String message) {
        this.message = message;

        return this;
    }

    /**
     * This String overload returns the dialog for chaining and does not call the base setTitle.
     */
    public TipDialog setTitle(String title) {
        this.title = title;

        return this;
    }

    public TipDialog setOkText(String okText) {
        this.okText = okText;
        return this;
    }

    /**
     * Shared by both confirm buttons, so either mode runs the same callback.
     */
    public TipDialog setOkListener(TipCallback okListener) {
        this.okListener = okListener;
        return this;
    }

    public TipDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * Called through TipCallback.onConfirm, the same method the confirm listener uses.
     */
    public TipDialog setCancelListener(TipCallback cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    //弹窗使用时的具体操作
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.app_tip_layer);
        this.titleView = (TextView) findViewById(R.id.title_view);
        this.okButton = (Button) findViewById(R.id.ok_button);
        this.okButton2 = (Button) findViewById(R.id.ok_button2);
        this.cancelButton = (Button) findViewById(R.id.cancel_button);
        this.menuLayer = (LinearLayout) findViewById(R.id.menu_layer);
        this.messageView = (TextView) findViewById(R.id.msg_textview);
        //安卓按键的反馈监听
        this.okButton.setOnClickListener(new ButtonClickListener());
        this.cancelButton.setOnClickListener(new ButtonClickListener());
        this.okButton2.setOnClickListener(new ButtonClickListener());
        //按键文字的传递
        this.titleView.setText(this.title);
        this.cancelButton.setText(this.cancelText);
        this.okButton.setText(this.okText);
        this.okButton2.setText(this.okText);
        this.messageView.setText(this.message);
    }

    //按钮点击回调
    public interface TipCallback {
        void onConfirm();
    }

    //按钮点击监听，点击后关闭弹窗
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id to pick the listener.
            switch (v.getId()) {
                case R.id.cancel_button:
                    if (cancelListener != null) {
                        cancelListener.onConfirm();
                    }
                    break;
                case R.id.ok_button2:
                    if (okListener != null) {
                        okListener.onConfirm();
                    }
                    break;
                case R.id.ok_button:
                    if (okListener != null) {
                        okListener.onConfirm();
                    }
                    break;
            }
            // Reached for every click, so each button closes the dialog after its callback.
            dismiss();
        }
    }
}
