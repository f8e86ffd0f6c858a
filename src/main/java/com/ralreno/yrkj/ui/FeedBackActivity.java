/*
 * Collects free-text feedback and submits it with the current session key through
 * ApiService.submitReport. The back button only closes the screen. The confirm button runs
 * submitFeedback, which checks the text, sends it, and on success shows a dialog that closes the
 * activity once confirmed.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.util.CommonUtils;

public class FeedBackActivity extends BaseActivity {


    private EditText contentInput = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        Button backButton = (Button) this.findViewById(R.id.back_btn);
        Button confirmBtn = (Button) this.findViewById(R.id.confirm_btn);
        contentInput = (EditText) this.findViewById(R.id.et_name);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

    }

    private void submitFeedback() {
        // Trimming makes input of only spaces or line breaks count as empty, so it shows a toast
        // and sends nothing.
        if (contentInput.getText().toString().trim().equals("")) {
            CommonUtils.showToast(this, "请输入反馈内容");
        } else {
            // The text is sent as typed, untrimmed, so leading and trailing whitespace reaches the
            // server.
            ApiService.submitReport(this, UserSession.getInstance().getSessionKey(), contentInput.getText()
                    .toString(), new Listeners.ReportListener() {
                @Override
                public void onSuccess(BaseRsq rsq) {
                    final TipDialog dialog = new TipDialog(FeedBackActivity.this);
                    dialog.setMode(1);
                    dialog.setTitle("提示");
                    dialog.setMessage("提交反馈成功");
                    dialog.setOkText("确定");
                    // Both cancel paths are switched off, so the OK button is the only way out of
                    // the dialog, and pressing it always finishes the activity.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setOkListener(new TipDialog.TipCallback() {
                        @Override
                        public void onConfirm() {
                            FeedBackActivity.this.finish();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onFailure(String errMsg) {
                    // The server's errMsg is not shown. The screen stays open with the text
                    // intact, so the user can submit again.
                    CommonUtils.showToast(FeedBackActivity.this, "提交反馈失败");

                }

            });


        }


    }
}
