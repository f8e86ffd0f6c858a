/*
 * Plays one video and shows its comment thread, taking the video URL, video id and receiver id
 * from the launching Intent. onCreate binds the views first and then starts two independent
 * requests. The comment request fills a list that the adapter shares. The video detail request
 * either plays the URL or shows a blocking diamond dialog that always ends the screen. One click
 * listener routes buttons by view id to gifts, the receiver's page, comment sending and
 * forbidding, and a flag keeps at most one comment request in flight.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.CommentAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.dialog.GiftDialog;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.CommentListRsq;
import com.ralreno.yrkj.rsq.VideoDetailRsq;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.DebugLog;
import com.ralreno.yrkj.util.UiHelper;
import com.ralreno.yrkj.view.CommonVideoView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends BaseActivity {

    private CommonVideoView videoView = null;
    private String videoUrl = "";

    /**
     * Read from the "videoId" extra and stays 0 when the extra is absent; it is sent with every
     * detail, comment and forbid request.
     */
    private int videoId = 0;

    private TextView commentCountText = null;
    private ListView commentList = null;
    /**
     * The adapter holds this exact list instance, so it is only cleared and refilled, never
     * reassigned; a new list object would leave the adapter showing stale rows.
     */
    private List<CommentListRsq.DataBean.ListBean> comments = new ArrayList<CommentListRsq.DataBean.ListBean>();
    private CommentAdapter commentAdapter = null;
    private EditText inputEdit = null;

    private int recUid = 0; // 接收人id

    /**
     * True from the moment a comment request is sent until either of its callbacks runs, so
     * repeated taps on send during a slow request are ignored.
     */
    private boolean sending = false;

    private TextView userPageBtn = null;
    private TextView titleText = null;
    private TextView forbidBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playr);

        Intent intent = getIntent();

        this.videoUrl = intent.getStringExtra("url");
        this.videoId = intent.getIntExtra("videoId", 0);
        this.recUid = intent.getIntExtra("recuid", 0);

        // Views must be bound before the two requests below start, because their callbacks write
        // to titleText, videoView and the comment adapter.
        initViews();
        loadComments();
        loadVideoDetail();
    }

    private void loadVideoDetail() {
        ApiService.getVideoDetail(this, UserSession.getInstance().getSessionKey(),
                videoId, this.recUid, new Listeners.VideoDetailRsqListener() {
                    @Override
                    public void onSuccess(VideoDetailRsq rsq) {
                        titleText.setText(rsq.getData().getUser().getNick());
                        // The server's view flag alone decides playback: when it is false the URL
                        // is never played and the diamond dialog takes over the screen.
                        if(rsq.getData().isView()) {
                            Analytics.onEvent(VideoPlayActivity.this, "play_video");
                            videoView.playVideo(videoUrl);
                        } else {
                            showDiamondDialog();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        CommonUtils.showToast(VideoPlayActivity.this, "获取视频资源失败");
                    }
                });
    }

    private void showDiamondDialog() {
        TipDialog confirmDialog = new TipDialog(this);
        confirmDialog.setMode(0);
        confirmDialog.setTitle("您的钻石用完啦！");
        confirmDialog.setMessage("每次播放视频消耗一颗钻石，每天签到即可获得钻石，您还可以充值获得钻石，或是成为VIP无限量查看视频！");
        confirmDialog.setCancelText("下次再说");
        confirmDialog.setOkText("去充值");
        // Touch-outside and back-key dismissal are both turned off, so the only ways out are the
        // two buttons, and each of them finishes this activity.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.setOkListener(new TipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                UiHelper.openDiamondPage(VideoPlayActivity.this, 3);
                finish();
            }
        });
        confirmDialog.setCancelListener(new TipDialog.TipCallback(){
            @Override
            public void onConfirm() {
                finish();
            }
        });
        confirmDialog.show();
    }

    private void loadComments() {
        ApiService.getCommentList(this, UserSession.getInstance().getSessionKey(),
                videoId, new Listeners.CommentListRsqListener() {
                    @Override
                    public void onSuccess(CommentListRsq rsq) {
                        showComments(rsq);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Failures are only logged; the list and the count keep whatever they
                        // showed before.
                        DebugLog.print("getCommentList fail");
                    }
                });
    }

    private void showComments(CommentListRsq rsq) {
        // The count comes from the server's total, not from the list size; a total of 12 renders
        // as "（12条评论）".
        commentCountText.setText(String.format("（%d条评论）", rsq.getData().getTotalCount()));
        comments.clear();
        comments.addAll(rsq.getData().getList());
        commentAdapter.notifyDataSetChanged();
    }

    private void initViews() {

        forbidBtn = (TextView) findViewById(R.id.forbid_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        userPageBtn = (TextView) findViewById(R.id.user_page_btn);
        Button backBtn = (Button) findViewById(R.id.back_btn);
        Button giftBtn = (Button) findViewById(R.id.gif_btn);
        commentCountText = (TextView) findViewById(R.id.comment_tv);
        videoView = (CommonVideoView) findViewById(R.id.common_videoView);
        Button sendBtn = (Button) findViewById(R.id.send_btn);
        inputEdit = (EditText) findViewById(R.id.context_edit);
        commentList = (ListView) findViewById(R.id.swipe_target);

        commentAdapter = new CommentAdapter(this, comments);
        commentList.setAdapter(commentAdapter);

        // A separate ButtonClickListener per button works because the listener holds no state and
        // switches only on the clicked view's id.
        giftBtn.setOnClickListener(new ButtonClickListener());
        userPageBtn.setOnClickListener(new ButtonClickListener());
        sendBtn.setOnClickListener(new ButtonClickListener());
        backBtn.setOnClickListener(new ButtonClickListener());
        forbidBtn.setOnClickListener(new ButtonClickListener());

        // The forbid button is visible only when the session's user id equals one of these two
        // fixed ids; for every other user it is hidden with GONE so it takes no space.
        if(UserSession.getInstance().getUserId() != 581000 && UserSession.getInstance().getUserId() != 581001) {
            forbidBtn.setVisibility(View.GONE);
        } else {
            forbidBtn.setVisibility(View.VISIBLE);
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.gif_btn:
                    showGiftDialog();
                    break;
                case R.id.user_page_btn:
                    // Opens the receiver's profile with recUid, the same id that is passed to the
                    // detail, gift and comment requests.
                    Intent intent = new Intent(VideoPlayActivity.this,
                            UserPageActivity.class)
                            .putExtra("uid", recUid);
                    startActivity(intent);
                    break;
                case R.id.forbid_btn:
                    forbidVideo();
                    break;
                case R.id.send_btn:
                    sendComment();
                    break;
                default:
                    break;
            }
        }
    }

    private void showGiftDialog() {
        GiftDialog giftDialog = new GiftDialog(this, recUid);
        giftDialog.show();
    }

    private void forbidVideo() {
        // The result is reported only by toast; nothing on this screen changes after a successful
        // forbid.
        ApiService.forbidVideo(this, UserSession.getInstance().getSessionKey(),
                videoId, new Listeners.ForbidVideoListener() {
                    @Override
                    public void onSuccess(BaseRsq rsq) {
                        CommonUtils.showToast(VideoPlayActivity.this, "禁用成功");
                    }

                    @Override
                    public void onFailure(String error) {
                        CommonUtils.showToast(VideoPlayActivity.this, "禁用失败，请重新尝试");
                    }
                });
    }

    private void sendComment() {
        // Empty input shows a prompt and sends nothing; non-empty input while a send is still
        // pending is dropped without any message.
        if (CommonUtils.isEmpty(inputEdit.getText().toString())) {
            CommonUtils.showToast(this, "请输入评论");
        } else if(!sending){
            sending = true;
            ApiService.sendComment(this,
                    UserSession.getInstance().getSessionKey(),
                    videoId, inputEdit.getText().toString(), recUid, new Listeners.SendCommentListener() {
                        @Override
                        public void onSuccess(BaseRsq rsq) {
                            Analytics.onEvent(VideoPlayActivity.this, "send_comment");
                            sending = false;
                            CommonUtils.showToast(VideoPlayActivity.this, "提交评论成功");
                            // Clearing the box and reloading the comments shows the new comment
                            // together with the server's updated total.
                            inputEdit.setText("");
                            loadComments();
                        }

                        @Override
                        public void onFailure(String error) {
                            sending = false;
                            CommonUtils.showToast(VideoPlayActivity.this, "提交评论失败");
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键监听

        boolean result;

        //全屏时按返回键先退出全屏
        if(keyCode == KeyEvent.KEYCODE_BACK && !videoView.getIsNormal()){//全屏模式
            videoView.exitFullScreen();//退出全屏
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground and continues through
        // videoView.resume in onResume.
        this.videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.videoView.resume();
    }
}
