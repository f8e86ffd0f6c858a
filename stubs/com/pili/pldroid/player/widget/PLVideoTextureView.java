// Stand-in for the Pili video player SDK's PLVideoTextureView: a renderer that decodes nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Wraps one stub PLMediaPlayer and, unlike the SDK view, draws no video: it only shows or hides
 * the cover and buffering views and asks the media controller to show. start prepares once, and
 * the player's prepared callback hides the cover and starts playing; a pause before that cancels
 * the prepare, and after stopPlayback start does nothing until setVideoPath is called again.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final PLMediaPlayer player = new PLMediaPlayer();
    // False until a path is set, and again after stopPlayback.
    private boolean pathSet = false;
    private boolean preparing = false;
    private AVOptions avOptions = null;
    private View bufferingIndicator = null;
    private View coverView = null;
    private IMediaController mediaController = null;
    private PLMediaPlayer.OnPreparedListener onPreparedListener = null;
    private PLMediaPlayer.OnCompletionListener onCompletionListener = null;
    private PLMediaPlayer.OnErrorListener onErrorListener = null;
    private int displayAspectRatio = 1;
    private int displayOrientation = 0;

    public PLVideoTextureView(Context context) {
        super(context);
        listenToPlayer();
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenToPlayer();
    }

    private void listenToPlayer() {
        player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                endPreparing();
                setVisible(coverView, false);
                mp.start();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                showState();
            }
        });
        player.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                endPreparing();
                return onErrorListener != null && onErrorListener.onError(mp, errorCode);
            }
        });
        player.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                showState();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    public void setAVOptions(AVOptions options) {
        // Nothing is decoded, so the options are only kept.
        avOptions = options;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        endPreparing();
        player.setDataSource(path);
        pathSet = true;
        setVisible(coverView, true);
        showState();
    }

    /** Prepares the path if needed (buffering indicator shown meanwhile), then plays. */
    @Override
    public void start() {
        if (!pathSet) {
            return;
        }
        if (player.isPrepared()) {
            player.start();
            showState();
        } else if (!preparing) {
            preparing = true;
            setVisible(bufferingIndicator, true);
            player.prepareAsync();
        }
    }

    @Override
    public void pause() {
        if (preparing) {
            // Paused before it was prepared: the next start prepares again.
            player.stop();
            endPreparing();
        }
        player.pause();
        showState();
    }

    public void stopPlayback() {
        endPreparing();
        player.stop();
        pathSet = false;
        setVisible(coverView, true);
        showState();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Stands in for the stream reaching its end: reports completion through the listener. */
    public void completePlayback() {
        player.completePlayback();
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    /**
     * Only stored: with nothing rendered, unlike the SDK view, neither this nor the aspect ratio
     * changes what is shown.
     */
    public void setDisplayOrientation(int degree) {
        displayOrientation = degree;
    }

    private void endPreparing() {
        preparing = false;
        setVisible(bufferingIndicator, false);
    }

    private void showState() {
        if (mediaController != null) {
            mediaController.show();
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
