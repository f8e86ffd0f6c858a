/*
 * Plays one video whose path comes from the launching intent and, for users the shared session
 * does not mark as VIP, stops playback after a free-watch delay with a prompt that either opens
 * the VIP page or closes the screen. Playback starts in onCreate. Once the player reports it is
 * prepared, a delayed empty message is queued on the handler, and dispatching it shows the prompt
 * while the activity is still active. Pause and resume stop and restart the video, and each resume
 * also refreshes the session's account fields, including the VIP flag that the prepared check
 * reads.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.AccountRsq;
import com.ralreno.yrkj.util.UiHelper;
import com.ralreno.yrkj.view.MediaVideoView;

public class ModelPlayerActivity extends BasePlayerActivity {
    private Button backButton = null;
    private String videoPath = null;
    private MediaVideoView videoView = null;
    private Button rotateButton = null;
    /**
     * Guards the delayed prompt: onDestroy sets it false, so a message already being dispatched
     * does not open a dialog on a finished screen.
     */
    private boolean isActive = true;
    /**
     * Passed on to the VIP page. The -1 start value is always replaced in onCreate, which falls
     * back to 1 when the intent has no "type" extra.
     */
    private int videoType = -1;

    /**
     * Any message reaching this handler triggers the prompt, whatever its code. Only message 0 is
     * ever sent, and onDestroy removes it.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (isActive) {
                showVipDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_video_texture);

        isActive = true;

        videoPath = getIntent().getStringExtra("videoPath");
        videoType = getIntent().getIntExtra("type", 1);
        videoView = (MediaVideoView) findViewById(R.id.media_video);
        backButton = (Button) findViewById(R.id.back_btn);

        rotateButton = (Button) findViewById(R.id.rotate_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.rotate();
            }
        });


        videoView.startPlay(videoPath);
        videoView.setOnPreparedListener(new MediaVideoView.PreparedCallback() {
            @Override
            public void onPrepared() {
                // non-VIP users get the VIP prompt after a delay
                if (!UserSession.getInstance().isVip()) {
                    handler.sendEmptyMessageDelayed(0, AppConfig.freeWatchMillis);
                }
            }
        });


    }


    private void showVipDialog() {
        // Playback is stopped first so the video does not keep running behind the prompt.
        videoView.stop();
        final TipDialog dialog = new TipDialog(this);
        dialog.setMode(0);
        dialog.setMessage("VIP会员无限制观看视频");
        dialog.setCancelText("下次再说");
        dialog.setOkText("成为VIP");
        dialog.setCanceledOnTouchOutside(false);
        // Neither outside taps nor the back key close the dialog, so the user must pick a button,
        // and both buttons finish the activity.
        dialog.setCancelable(false);
        dialog.setOkListener(new TipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                UiHelper.openVipPage(ModelPlayerActivity.this, videoType);
                finish();
            }
        });
        dialog.setCancelListener(new TipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });

        dialog.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        videoView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
        refreshAccountInfo();
    }


    private void refreshAccountInfo() {
        ApiService.getAccount(this, UserSession.getInstance().getSessionKey(), new Listeners.AccountRsqListener() {
            @Override
            public void onSuccess(AccountRsq rsq) {
                UserSession.getInstance().setCharms(rsq.getData().getCharms());
                UserSession.getInstance().setRichs(rsq.getData().getRichs());
                UserSession.getInstance().setJewelCount(rsq.getData().getDiamonds());
                UserSession.getInstance().setWorths(rsq.getData().getWorths());
                // This VIP flag is the value onPrepared checks, so a change reported by the server
                // takes effect the next time a video is prepared.
                UserSession.getInstance().setVip(rsq.getData().isVip());
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        handler.removeMessages(0);
        videoView.release();
    }
}
