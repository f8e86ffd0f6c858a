/*
 * Shows a dialog with a title and male, female and cancel buttons, built from the dialog_sex
 * layout. Picking male or female passes the fixed string "男" or "女" to the callback's onSubmit and
 * then dismisses; cancel only dismisses. The setters return this so they can be chained before the
 * dialog is shown.
 */
package com.ralreno.yrkj.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.yrkj.R;

/*
 * 性别选择弹窗：男 / 女
 *
 */

public class SexDialog extends BaseDialog {
    private String title = "性别";
    private InputDialog.InputCallback callback = null;

    public SexDialog(Context context) {
        super(context);
    }

    public SexDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SexDialog setCallback(InputDialog.InputCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_sex);
        TextView titleView = (TextView) findViewById(R.id.sex_title_tv);
        Button maleButton = (Button) findViewById(R.id.sex_male_btn);
        Button femaleButton = (Button) findViewById(R.id.sex_female_btn);
        Button cancelButton = (Button) findViewById(R.id.sex_cancel_btn);
        // The title field is read only here, so a setTitle call made after the dialog has been
        // created does not change the shown text.
        titleView.setText(this.title);
        maleButton.setOnClickListener(new SexClickListener("男"));
        femaleButton.setOnClickListener(new SexClickListener("女"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //回传所选性别后关闭弹窗
    private class SexClickListener implements View.OnClickListener {
        private String sex;

        SexClickListener(String sex) {
            this.sex = sex;
        }

        @Override
        public void onClick(View v) {
            // With no callback set, a choice still closes the dialog but reports nothing.
            if (callback != null) {
                callback.onSubmit(this.sex);
            }
            dismiss();
        }
    }
}
