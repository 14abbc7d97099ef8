// Plain stand-in for ExoPlayer 2.8's MediaSource (com.google.android.exoplayer2; the served 2.14
// lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). A source
// of media to play.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
