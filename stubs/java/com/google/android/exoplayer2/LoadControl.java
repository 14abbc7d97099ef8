// Plain stand-in for ExoPlayer 2.8's LoadControl (com.google.android.exoplayer2; the served 2.14
// lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). What would
// decide how much media is buffered.
package com.google.android.exoplayer2;

public interface LoadControl {
}
