// Plain stand-in for ExoPlayer 2.8's DefaultRenderersFactory (com.google.android.exoplayer2; the
// served 2.14 lacks ExoPlayerFactory, ExtractorMediaSource.Factory and
// Player.DefaultEventListener). The default renderers.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
