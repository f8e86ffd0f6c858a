/*
 * Wraps a PLDroid PLVideoTextureView with a buffering indicator, a cover view and a
 * VideoMediaController. initPlayer runs when inflation finishes and sets player options from the
 * session's VIP flag: non-VIP users get live-streaming mode with delay optimisation. startPlay
 * stores the URL that the completion, error and retry paths reload. The stopped flag, toggled by
 * start and stop, gates error-driven reloads and the retry handler. Completion always reloads the
 * same URL, so playback loops. Errors either schedule a retry 500 ms later through retryHandler or
 * reload at once.
 */
package com.ralreno.yrkj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.media.VideoMediaController;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.HashMap;

public class MediaVideoView extends FrameLayout {
    private PLVideoTextureView videoView;
    private VideoMediaController mediaController;
    private View loadingView;
    private Context context;
    private Toast toast = null;
    private String videoUrl = null;
    private int rotation = 0;
    private int aspectRatioMode = 1;
    private View coverView = null;

    /**
     * Starts true, and only start() clears it. Until start() is called, immediate error reloads
     * and scheduled retries do nothing.
     */
    private boolean stopped = true;

    /**
     * Optional; while it is null, the prepared event is ignored.
     */
    private PreparedCallback preparedCallback = null;

    public void setOnPreparedListener(PreparedCallback preparedCallback) {
        this.preparedCallback = preparedCallback;
    }

    /**
     * Logs the error twice, once plain and once with its code. An invalid URL, 404, empty playlist
     * or unauthorized error stops there. Codes that set isNeedReconnect retry after a delay. All
     * others, including -1 (which shows no toast), set the same path again at once unless stopped.
     * Always returns true.
     */
    private PLMediaPlayer.OnErrorListener onErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            boolean isNeedReconnect = false;
            Analytics.onEvent(context, "model_video_play_error");
            HashMap<String,String> params = new HashMap<>();
            params.put("error_code",""+errorCode);
            Analytics.onEventWithParams(context, "model_video_play_error",params);
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    showToast("Invalid URL !");
                    return true;
                case -875574520:
                    showToast("404 resource not found !");
                    return true;
                case -111:
                    showToast("Connection refused !");
                    break;
                case -110:
                    isNeedReconnect = true;
                    showToast("Connection timeout !");
                    break;
                case -541478725:
                    showToast("Empty playlist !");
                    return true;
                case -11:
                    isNeedReconnect = true;
                    showToast("Stream disconnected !");
                    break;
                case -5:
                    isNeedReconnect = true;
                    showToast("Network IO Error !");
                    break;
                case -825242872:
                    showToast("Unauthorized Error !");
                    return true;
                case -2001:
                    isNeedReconnect = true;
                    showToast("Prepare timeout !");
                    break;
                case -2002:
                    isNeedReconnect = true;
                    showToast("Read frame timeout !");
                    break;
                case -1:
                    break;
                default:
                    showToast("unknown error !");
                    break;
            }
            // This branch ignores stopped, but retryHandler checks it, so a stopped view only
            // shows the reconnect toast and the loading view.
            if (isNeedReconnect) {
                reconnect();
            } else if (!stopped) {

                videoView.setVideoPath(videoUrl);
                videoView.start();
            }
            return true;
        }
    };
    private PLMediaPlayer.OnPreparedListener onPreparedListener = new PLMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(PLMediaPlayer mp) {
            if (preparedCallback != null) {
                preparedCallback.onPrepared();
            }
        }
    };
    private PLMediaPlayer.OnCompletionListener onCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            // Reloads and restarts the same URL whether or not the view is stopped, so finished
            // playback starts over from the beginning.
            videoView.setVideoPath(videoUrl);
            videoView.start();
        }
    };
    /**
     * Bound to the main looper, so retries run on the UI thread whichever thread called reconnect.
     */
    protected Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !stopped) {
                // With no network, another 500 ms retry is scheduled. This repeats until the
                // network is back (then the URL is reloaded) or stop() is called.
                if (!CommonUtils.isNetworkAvailable(context)) {
                    reconnect();
                } else {
                    videoView.setVideoPath(videoUrl);
                    videoView.start();
                }
            }
        }
    };

    public MediaVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public MediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MediaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public MediaVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public interface PreparedCallback {
        void onPrepared();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPlayer();
    }

    private void initPlayer() {
        View view = LayoutInflater.from(context).inflate(R.layout.media_video_layer, null);
        addView(view);
        videoView = (PLVideoTextureView) view.findViewById(R.id.VideoView);
        loadingView = view.findViewById(R.id.LoadingView);
        // The player shows and hides this view while buffering. It is made visible here so it also
        // covers the time before the first frame.
        videoView.setBufferingIndicator(loadingView);
        loadingView.setVisibility(View.VISIBLE);

        coverView = view.findViewById(R.id.CoverView);
        videoView.setCoverView(coverView);
        AVOptions options = new AVOptions();
        // The VIP flag is read once, at inflation, so a later change to VIP status does not
        // reconfigure this player.
        final boolean isLiveStreaming = !UserSession.getInstance().isVip();
        options.setInteger("timeout", 10000);
        options.setInteger("get-av-frame-timeout", 10000);
        options.setInteger("live-streaming", isLiveStreaming ? 1 : 0);
        if (isLiveStreaming) {
            options.setInteger("delay-optimization", 1);
        }

        options.setInteger("mediacodec", 1);
        options.setInteger("start-on-prepared", 0);
        videoView.setAVOptions(options);
        mediaController = new VideoMediaController(context, false, isLiveStreaming);

        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnCompletionListener(onCompletionListener);
        videoView.setOnErrorListener(onErrorListener);
        // The controller's screen button cycles the aspect ratio instead of changing the screen
        // size.
        mediaController.setScreenChangeListener(new VideoMediaController.ScreenChangeListener() {
            @Override
            public void onScreenChange() {
                toggleAspectRatio();
            }
        });
    }


    public void startPlay(String videoUrl) {
        this.videoUrl = videoUrl;
        videoView.setVideoPath(this.videoUrl);
        videoView.start();
        Analytics.onEvent(context, "model_video_start_play");
    }

    public void stop() {
        toast = null;
        videoView.pause();
        stopped = true;
    }

    public void start() {
        stopped = false;
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }

    public void rotate() {
        // Steps by 90 and wraps at 360: 0, 90, 180, 270, then back to 0.
        rotation = (rotation + 90) % 360;
        videoView.setDisplayOrientation(rotation);
    }

    public void toggleAspectRatio() {
        // Starts at 1, so the first call selects 2, and later calls go 3, 4, 0, 1. The toast
        // follows the value the player reports back, not the one requested.
        aspectRatioMode = ++aspectRatioMode % 5;
        videoView.setDisplayAspectRatio(aspectRatioMode);
        switch (videoView.getDisplayAspectRatio()) {
            case 0:
                showToast("原始比例");
                break;
            case 1:
                showToast("适应显示");
                break;
            case 2:
                showToast("全屏显示");
                break;
            case 3:
                showToast("16 : 9 ");
                break;
            case 4:
                showToast("4 : 3 ");
                break;
            default:
                break;
        }
    }

    private void showToast(String text) {
        CommonUtils.showToast(context, text);
    }


    private void reconnect() {
        showToast("正在重连...");
        loadingView.setVisibility(View.VISIBLE);
        // Clears any queued retry first, so repeated errors leave only one retry pending, 500 ms
        // from the latest call.
        retryHandler.removeCallbacksAndMessages(null);
        retryHandler.sendMessageDelayed(retryHandler.obtainMessage(1), 500);
    }
}
