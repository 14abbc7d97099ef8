// Plain stand-in for ExoPlayer 2.8's LoopingMediaSource (com.google.android.exoplayer2; the served
// 2.14 lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener).
// Another source, played again and again.
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }
}
