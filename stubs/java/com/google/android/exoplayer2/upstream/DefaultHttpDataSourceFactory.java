// Plain stand-in for ExoPlayer 2.8's DefaultHttpDataSourceFactory (com.google.android.exoplayer2;
// the served 2.14 lacks ExoPlayerFactory, ExtractorMediaSource.Factory and
// Player.DefaultEventListener). Media read over HTTP with a user agent and timeouts.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
            int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
    }
}
