/*
 * Builds a bottom control bar for the player from a half-transparent horizontal strip holding a
 * play/pause button and a full-screen button. The player passes in its MediaPlayerControl through
 * setMediaPlayer, and the play button toggles it between start and pause. show() does not change
 * visibility; it only relabels the play button from the player's current state. setAnchorView
 * attaches the bar to the bottom of the anchor, and the full-screen button reports through
 * ScreenChangeListener.
 */
package com.ralreno.yrkj.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pili.pldroid.player.IMediaController;

/**
 * Control bar at the bottom of the player: a play/pause toggle and a full-screen button.
 */
public class VideoMediaController extends FrameLayout implements IMediaController {
    /**
     * Null until setMediaPlayer is called, and every use checks for that first.
     */
    private IMediaController.MediaPlayerControl player = null;
    private ScreenChangeListener screenChangeListener = null;
    private Button playButton;

    public interface ScreenChangeListener {
        void onScreenChange();
    }

    // The bar has no seek bar or fast-forward buttons, so neither flag changes it.
    public VideoMediaController(Context context, boolean useFastForward, boolean isLiveStreaming) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // ARGB value: alpha 0x80 over black, so the video shows through the bar.
        bar.setBackgroundColor(0x80000000);
        playButton = new Button(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive before a player is set do nothing at all.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // Refreshes the label so it matches the state the toggle just set.
                show();
            }
        });
        Button screenButton = new Button(context);
        screenButton.setText("全屏");
        screenButton.setTextColor(Color.WHITE);
        screenButton.setBackgroundColor(Color.TRANSPARENT);
        screenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (screenChangeListener != null) {
                    screenChangeListener.onScreenChange();
                }
            }
        });
        // Weight 1 with zero width gives the play button all the width the full-screen button does
        // not take.
        bar.addView(playButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(screenButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // No player exists yet at this point, so the label starts as "播放".
        show();
    }

    public void setScreenChangeListener(ScreenChangeListener screenChangeListener) {
        this.screenChangeListener = screenChangeListener;
    }

    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
        this.player = player;
        show();
    }

    @Override
    public void setAnchorView(View view) {
        // The bar is added only once, and only when the anchor is a ViewGroup. A second call, or a
        // non-ViewGroup anchor, leaves it where it is.
        if (getParent() == null && view instanceof ViewGroup) {
            ((ViewGroup) view).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    @Override
    public void show() {
        // Shows "暂停" while playing, and "播放" when paused or when no player is set.
        playButton.setText(player != null && player.isPlaying() ? "暂停" : "播放");
    }
}
