// Plain stand-in for ExoPlayer 2.8's Player (com.google.android.exoplayer2; the served 2.14 lacks
// ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). A media engine
// is not rebuilt here: see SimpleExoPlayer.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }

    abstract class DefaultEventListener implements EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
