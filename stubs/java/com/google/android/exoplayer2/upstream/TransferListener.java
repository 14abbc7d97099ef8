// Plain stand-in for ExoPlayer 2.8's TransferListener (com.google.android.exoplayer2; the served
// 2.14 lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). What
// would be told of bytes read.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
