// Plain stand-in for ExoPlayer 2.8's RenderersFactory (com.google.android.exoplayer2; the served
// 2.14 lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). What
// would make the player's renderers.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
