/*
 * Text-entry dialog. Callers set the title, confirm text and callback through chained setters,
 * then call show. onCreate, which runs during the first show, builds the view and wires the
 * buttons, and show then applies the title. Confirming with non-empty text passes it to the
 * callback and closes the dialog; empty text only shows a toast.
 */
package com.ralreno.yrkj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.yrkj.R;
import com.ralreno.yrkj.util.CommonUtils;

/*
 * 用来作自定义的输入弹窗
 *
 */

public class InputDialog extends AlertDialog{
    //对textView的设置标题
    private TextView titleView = null;
    //弹窗标题
    private String title = "提示";
    /**
     * May stay null; confirming then just closes the dialog.
     */
    private InputCallback callback = null;
    private EditText editText = null;
    //是否只允许输入数字
    private boolean numericOnly = false;
    //默认文本
    private String defaultText = "";
    //确认按钮文字
    private String okText = "确认";

    //弹窗全屏设置
    public InputDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }

    //使外界可以设置输入的标题 和 确认键名字
    public InputDialog setTitle(String title) {
        this.title = title;

        return this;
    }

    /**
     * Read in onCreate, so it must be set before the first show to reach the button.
     */
    public InputDialog setOkText(String okText) {
        this.okText = okText;

        return this;
    }

    //设置输入回调
    public InputDialog setCallback(InputCallback callback) {
        this.callback = callback;

        return this;
    }

    //dialog显示
    @Override
    public void show() {
        super.show();
        // Done after super.show because titleView is only looked up in onCreate, which the first
        // show runs.
        this.titleView.setText(this.title);
        if (this.numericOnly) {
            this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_layer);
        this.editText =  findViewById(R.id.et_name);
        this.titleView =  findViewById(R.id.title_tv);
        Button cancelButton =  findViewById(R.id.cancel);
        Button okButton =  findViewById(R.id.ok);
        //点击取消关闭弹窗
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //文本框键入后
        okButton.setText(this.okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; text made only of spaces is passed on.
                if (editText.getText().toString().equals("")) {
                    CommonUtils.showToast(getContext(), "请输入内容");
                } else {
                    if (callback != null) {
                        callback.onSubmit(editText.getText().toString());
                    }
                    dismiss();
                }
            }
        });
        //允许弹出输入法并始终显示软键盘
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Keeps the soft keyboard shown whenever this window has focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    //输入完成回调
    public interface InputCallback {
        void onSubmit(String content);
    }
}
