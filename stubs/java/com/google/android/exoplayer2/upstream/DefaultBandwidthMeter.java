// Plain stand-in for ExoPlayer 2.8's DefaultBandwidthMeter (com.google.android.exoplayer2; the
// served 2.14 lacks ExoPlayerFactory, ExtractorMediaSource.Factory and
// Player.DefaultEventListener). What would measure the bandwidth.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
