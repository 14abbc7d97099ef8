// Plain stand-in for ExoPlayer 2.8's AdaptiveTrackSelection (com.google.android.exoplayer2; the
// served 2.14 lacks ExoPlayerFactory, ExtractorMediaSource.Factory and
// Player.DefaultEventListener). Track choice that would follow the measured bandwidth.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
