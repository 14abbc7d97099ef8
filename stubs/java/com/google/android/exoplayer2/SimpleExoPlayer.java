// Plain stand-in for ExoPlayer 2.8's SimpleExoPlayer (com.google.android.exoplayer2; the served
// 2.14 lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). A
// player of media is an engine not rebuilt here: it keeps what it is told (the source, play-when-
// ready, repeat mode) and plays nothing, so it stays idle and tells its listeners of no change.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource source;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void stop() {
        source = null;
    }

    public void release() {
        source = null;
        listeners.clear();
    }
}
