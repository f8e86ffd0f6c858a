// Stand-in for the Pili video player SDK's PLMediaPlayer: a player that decodes nothing.
package com.pili.pldroid.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Nothing is opened or decoded, so unlike the SDK player no network or decoding error can ever
 * arrive: any non-empty path prepares on the next main-loop turn, start only sets a playing flag
 * once prepared, and stop or a new data source clears both flags and cancels a pending prepare.
 */
public class PLMediaPlayer {
    /** Reported through OnErrorListener for a null or empty path. */
    public static final int ERROR_CODE_INVALID_URI = -2;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource = null;
    private boolean prepared = false;
    private boolean playing = false;
    private OnPreparedListener onPreparedListener = null;
    private OnCompletionListener onCompletionListener = null;
    private OnErrorListener onErrorListener = null;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(dataSource)) {
                if (onErrorListener != null) {
                    onErrorListener.onError(PLMediaPlayer.this, ERROR_CODE_INVALID_URI);
                }
                return;
            }
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(PLMediaPlayer.this);
            }
        }
    };

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setDataSource(String path) {
        stop();
        dataSource = path;
    }

    /** Reports prepared (or an error for an empty path) on the main thread. */
    public void prepareAsync() {
        handler.removeCallbacks(prepareTask);
        handler.post(prepareTask);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (prepared) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        handler.removeCallbacks(prepareTask);
        prepared = false;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stands in for the stream reaching its end: playback stops and completion is reported. */
    public void completePlayback() {
        if (!prepared) {
            return;
        }
        playing = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }
}
