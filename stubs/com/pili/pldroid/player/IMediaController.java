// Stand-in for the Pili video player SDK's media controller interface taken by setMediaController.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {
    interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();
    }

    void setMediaPlayer(MediaPlayerControl player);

    /** Called with the player view; the controller places itself on it. */
    void setAnchorView(View view);

    /** Called when the play state changes, so the controller can show it. */
    void show();
}
