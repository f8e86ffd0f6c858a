/*
 * Collects report text from the user. A listener set before showing receives the typed content
 * when Submit is tapped, and the dialog then closes. Cancel closes without notifying. onCreate
 * clears the alt-focusable input flag so the soft keyboard can open for the text field.
 */
package com.ralreno.yrkj.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ralreno.yrkj.R;

/*
 * 举报弹窗，输入举报内容后提交
 *
 */

public class ReportDialog extends BaseDialog {
    private ReportSubmitListener listener = null;

    public ReportDialog(Context context) {
        super(context);
    }

    public ReportDialog setReportSubmitListener(ReportSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_report);
        final EditText contentEdit = (EditText) findViewById(R.id.report_content_et);
        Button cancelButton = (Button) findViewById(R.id.report_cancel_btn);
        Button submitButton = (Button) findViewById(R.id.report_submit_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //内容是否为空由调用方检查
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text goes out as entered, including an empty string. The dialog closes
                    // in every case, even with no listener.
                    listener.onSubmit(contentEdit.getText().toString());
                }
                dismiss();
            }
        });
        //允许弹出输入法
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public interface ReportSubmitListener {
        void onSubmit(String content);
    }
}
