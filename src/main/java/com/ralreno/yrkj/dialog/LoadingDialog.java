/*
 * Full-screen loading dialog with an optional message. showMessage stores the text and shows the
 * dialog, show puts a non-empty message on the view, and hide closes the dialog with dismiss.
 */
package com.ralreno.yrkj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralreno.yrkj.R;

/*
 * 加载弹窗
 *
 */
public class LoadingDialog extends AlertDialog {
    private Context context = null;

    private TextView messageView = null;

    private String message = "";

    public LoadingDialog(Context context) {
        super(context, R.style.FullWidthDialog);
        this.context = context;
    }

    /*
     * 对加载弹窗传递信息
     * @param message   显示的文字
     */
    public void showMessage(String message) {
        this.message = message;
        show();
    }

    /*
     * 加载弹窗显示
     */
    @Override
    public void show() {
        super.show();
        // An empty message leaves the layout's own text; a message once set stays for later shows
        // until replaced.
        if (!message.equals("")) {
            messageView.setText(message);
        }
    }

    /*
    * 加载弹窗销毁
    */
    @Override
    public void hide() {
        // Calls dismiss instead of only hiding, so the dialog window is removed.
        dismiss();
    }

    /*
     * 使dialog全屏设置
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_custom_loading);
        this.messageView = (TextView) findViewById(R.id.text_tv);
        Window dialogWindow = this.getWindow();
        // Touches outside do not close the dialog.
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Both sizes are MATCH_PARENT, so the window fills the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

    }
}
