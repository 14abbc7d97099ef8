// Plain stand-in for ExoPlayer 2.8's TrackSelector (com.google.android.exoplayer2; the served 2.14
// lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). What would
// pick the tracks to play.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
