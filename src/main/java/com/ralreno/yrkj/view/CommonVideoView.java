/*
 * Compound video player that wraps MyVideoView with a bottom controller bar (pause button, seek
 * bar, time labels, screen-size button) and a centred play image. initViews inflates the layout
 * after inflation finishes and routes clicks, touches, seek bar changes and player callbacks back
 * to this class. playVideo starts loading with the controls disabled. onPrepared fills in the
 * total time, enables the controls and starts a Timer. Its task posts a message every second, and
 * progressHandler then moves the seek bar on the handler's thread; each seek bar change in turn
 * rewrites the current-time label. Tapping the video slides the controller bar out or back in with
 * a 200 ms animation. The screen button switches the layout params between match-parent and the
 * height saved before going full screen.
 */
package com.ralreno.yrkj.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralreno.yrkj.R;
import com.ralreno.yrkj.util.Analytics;

import java.util.Timer;
import java.util.TimerTask;

public class CommonVideoView extends FrameLayout implements Animator.AnimatorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private FrameLayout viewBox;                // 主容器
    private LinearLayout screenStatusButton;     // 放大或者缩小控制按钮
    private LinearLayout controllerLayout;      // 视频控制栏层
    private LinearLayout pauseButton;            // 暂停播放按钮
    private SeekBar seekBar;                    // 视频播放进度
    private ImageView playImage;
    private MyVideoView   videoView;
    private ImageView    screenStatusImage;     // 放大或者缩小按钮图标
    private ImageView    touchStatusImage;
    private TextView     currentTimeText;       // 当前时间显示
    private TextView     touchTimeText;
    private TextView     totalTimeText;         // 总时间显示
    private ImageView    pauseImage;
    private LinearLayout touchView;
    private ProgressBar  progressBar;           // 视频开始加载之前的等待条


    private float      touchDownX;          // 按下屏幕时的X坐标
    private int        seekStartPosition;   // 按下屏幕时的播放位置
    private Context    context;
    private int        duration;             // 视频时长
    private String     totalTimeString;      // 总时间显示内容

    /**
     * Serves both as the Timer period in milliseconds and as the message what code that
     * progressHandler matches.
     */
    private final int updateInterval = 1000; // 进度更新间隔

    private boolean isNormal         = true;  // 是否为非全屏状态
    private boolean prepared         = false; // 视频准备状态
    private boolean seeking          = false;
    /**
     * Height in pixels captured just before going full screen and restored on exit. 0 means no
     * height has been captured yet.
     */
    private int     normalHeight     = 0;     // 视频原始高度
    private Timer   progressTimer    = null;

    private int     progressRefreshInterval = 1000;
    /**
     * -1 means no seek is pending. On ACTION_UP, onTouch seeks to this position and resets it to
     * -1.
     */
    private int     pendingSeekPosition     = -1;   // 预滑向的位置

    /**
     * Flipped only in onAnimationEnd, so it always describes where the controller bar finished,
     * not where it is heading.
     */
    private boolean controlsShown = true; // 底部的controller是否显示
    /**
     * Set before an animation starts and cleared when it ends. While true, taps on the video start
     * no second animation.
     */
    private boolean animating     = false; // 是否正在做动画

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view. The
     * TimerTask runs on the Timer's own thread, so seek bar updates are posted through here
     * instead of being made directly.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 每秒更新
                case updateInterval:
                    // The bar advances only while playing, so a paused or finished video keeps its
                    // shown position.
                    if (videoView.isPlaying()) {
                        seekBar.setProgress(videoView.getCurrentPosition());
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 播放一个视频
     */
    public void playVideo(String path) {
        // Both controls stay disabled until onPrepared enables them, so nothing can seek before
        // the duration and seek bar maximum are known.
        pauseButton.setEnabled(false);
        seekBar.setEnabled(false);

        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
        Analytics.onEvent(context,"normal_video_start_play");
    }


    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 全屏播放
     */
    public void enterFullScreen() {
        touchStatusImage.setImageResource(R.mipmap.iconfont_exit);
        // Always builds LinearLayout.LayoutParams, so this view expects a LinearLayout parent.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        videoView.requestLayout();
    }

    /**
     * 往常的预览播放
     */
    public void exitFullScreen() {
        // Falls back to 300 px when exitFullScreen runs before any height was captured.
        if (normalHeight == 0) {
            normalHeight = 300;
        }
        touchStatusImage.setImageResource(R.mipmap.iconfont_enter_32);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, normalHeight));
        videoView.requestLayout();
        isNormal = true;
        screenStatusImage.setImageResource(R.mipmap.iconfont_enter_32);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Inflated with no root and attached only by the addView at the end of initViews, after
        // all lookups and listeners are set up.
        View below = LayoutInflater.from(context).inflate(R.layout.common_video_view, null);
        this.viewBox = (FrameLayout) below.findViewById(R.id.viewBox);
        this.screenStatusImage = (ImageView) below.findViewById(R.id.screen_status_img);
        this.videoView = (MyVideoView) below.findViewById(R.id.videoView);  // 放视频位置
        this.pauseButton = (LinearLayout) below.findViewById(R.id.videoPauseBtn);
        this.screenStatusButton = (LinearLayout) below.findViewById(R.id.screen_status_btn);
        this.controllerLayout = (LinearLayout) below.findViewById(R.id.videoControllerLayout);
        this.touchView = (LinearLayout) below.findViewById(R.id.touch_view);
        this.touchStatusImage = (ImageView) below.findViewById(R.id.touchStatusImg);
        this.touchTimeText = (TextView) below.findViewById(R.id.touch_time);
        this.currentTimeText = (TextView) below.findViewById(R.id.videoCurTime);
        this.totalTimeText = (TextView) below.findViewById(R.id.videoTotalTime);
        this.seekBar = (SeekBar) below.findViewById(R.id.videoSeekBar);
        this.playImage = (ImageView) below.findViewById(R.id.videoPlayImg);
        playImage.setVisibility(View.GONE);

        this.pauseImage = (ImageView) below.findViewById(R.id.videoPauseImg);
        this.progressBar = (ProgressBar) below.findViewById(R.id.progressBar);
        pauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        pauseButton.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        screenStatusButton.setOnClickListener(this);
        playImage.setOnClickListener(this);

        videoView.setOnErrorListener(this);
        viewBox.setOnTouchListener(this);
        viewBox.setOnClickListener(this);
        addView(below);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The duration is in milliseconds. For example, 125000 ms splits into {2, 5} and shows as
        // "02:05". Using the same value as the seek bar maximum lets progress map directly to a
        // player position.
        duration = videoView.getDuration();
        final int[] times = splitTime(duration);
        totalTimeText.setText(String.format("%02d:%02d", times[0], times[1]));
        totalTimeString = String.format("%02d:%02d", times[0], times[1]);
        seekBar.setMax(duration);
        progressBar.setVisibility(GONE);
        mediaPlayer.start();
        pauseButton.setEnabled(true);
        seekBar.setEnabled(true);
        pauseImage.setImageResource(R.mipmap.icon_video_pause);
        // 启动进度更新定时器
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        ProgressTask task = new ProgressTask();
        progressTimer.schedule(task, 0, updateInterval);
        // Gates the screen-size button, and tells resume whether to show the loading spinner.
        prepared = true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinds to the start and shows the play image, so the next play starts from 0.
        videoView.seekTo(0);
        seekBar.setProgress(0);
        pauseImage.setImageResource(R.mipmap.icon_video_play);
        playImage.setVisibility(VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Analytics.onEvent(context,"normal_video_player_error");
        // Returning false leaves the error to VideoView's own default handling, after the
        // analytics event is logged.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start X and position are recorded only for a touch that begins during
                // playback.
                if (videoView.isPlaying()) {
                    touchDownX = event.getRawX();
                    Log.d("FilmDetailActivity", "downX" + touchDownX);
                    seekStartPosition = videoView.getCurrentPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pendingSeekPosition != -1) {
                    videoView.seekTo(pendingSeekPosition);
                    touchView.setVisibility(GONE);
                    pendingSeekPosition = -1;
                    // Returns true while the controller is shown. That consumes the up event, so
                    // it does not also become a click on viewBox that would hide the controller.
                    return controlsShown;
                }
                break;
            default:

                break;
        }
        // Returning false lets viewBox's own touch handling go on, so a plain tap reaches onClick.
        return false;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer from posting progress updates once the view leaves the window.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // 启动一个新消息并更新进度
            progressHandler.sendEmptyMessage(updateInterval);
        }
    }

    /**
     * 拆分时间
     */
    private int[] splitTime(int time) {
        // Converts milliseconds to whole minutes and seconds. Minutes are not folded into hours:
        // 3723000 ms gives 3723 s, then 62 min and 3 s, which shows as "62:03".
        int second = time / 1000;
        int minute = second / 60;
        second = second % 60;
        return new int[]{minute, second};
    }

    /**
     * 停止视频播放
     */
    public void pause() {
        // Does nothing when the video is not playing, so the icons stay unchanged.
        if (videoView.isPlaying()) {
            videoView.pause();
            pauseImage.setImageResource(R.mipmap.icon_video_play);
            playImage.setVisibility(VISIBLE);
        }
    }

    /**
     * 继续视频播放
     */
    public void resume() {
        // Before the first prepare, the spinner is shown again; onPrepared hides it once the video
        // is ready.
        if (!prepared) {
            progressBar.setVisibility(VISIBLE);
        }
        videoView.start();
        pauseImage.setImageResource(R.mipmap.icon_video_pause);
        playImage.setVisibility(INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
    /**
     * @return the isNormal
     */
    public boolean getIsNormal() {
        return isNormal;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        // Runs for both slide directions. The same listener handles the hide and the show
        // animations, so one flip per finished animation keeps the state in step.
        controlsShown = !controlsShown;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Called for both user drags and timer updates, so the current-time label follows either
        // source.
        int[] time = splitTime(progress);
        currentTimeText.setText(String.format("%02d:%02d", time[0], time[1]));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing during the drag stops the timer-driven updates from moving the thumb under the
        // user's finger.
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to where the thumb was released and always resumes playback, even if the video was
        // paused before the drag.
        videoView.seekTo(this.seekBar.getProgress());
        videoView.start();
        playImage.setVisibility(INVISIBLE);
        pauseImage.setImageResource(R.mipmap.icon_video_pause);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewBox:
                float currentY = controllerLayout.getY();
                if (!animating && controlsShown) {
                    animating = true;
                    // Moves the bar down by its own height, below its current position. The other
                    // branch moves it back up by the same amount.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(controllerLayout, "y", currentY, currentY + controllerLayout.getHeight());
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(this);
                } else if (!animating) {
                    animating = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(controllerLayout, "y", currentY, currentY - controllerLayout.getHeight());
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(this);
                }
                break;
            case R.id.videoPauseBtn:
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    videoView.start();
                    pauseImage.setImageResource(R.mipmap.icon_video_pause);
                    playImage.setVisibility(INVISIBLE);
                }
                break;
            case R.id.screen_status_btn:
                // Ignored until the video is prepared.
                if (prepared) {
                    if (isNormal) {
                        // The current height must be saved before enterFullScreen replaces the
                        // layout params, so exitFullScreen can restore it.
                        normalHeight = this.getHeight();
                        enterFullScreen();
                        isNormal = false;
                        screenStatusImage.setImageResource(R.mipmap.iconfont_exit);
                    } else {
                        isNormal = true;
                        exitFullScreen();
                        screenStatusImage.setImageResource(R.mipmap.iconfont_enter_32);
                    }
                }
                break;
            case R.id.videoPlayImg:
                videoView.start();
                playImage.setVisibility(INVISIBLE);
                pauseImage.setImageResource(R.mipmap.icon_video_pause);
                break;
        }
    }
}
