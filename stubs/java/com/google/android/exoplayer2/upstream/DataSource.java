// Plain stand-in for ExoPlayer 2.8's DataSource (com.google.android.exoplayer2; the served 2.14
// lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). Where
// media bytes would be read from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
