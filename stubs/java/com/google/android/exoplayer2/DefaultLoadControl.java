// Plain stand-in for ExoPlayer 2.8's DefaultLoadControl (com.google.android.exoplayer2; the served
// 2.14 lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). The
// default buffering.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
