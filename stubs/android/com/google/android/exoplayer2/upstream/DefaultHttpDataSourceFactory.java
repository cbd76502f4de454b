// Stand-in for ExoPlayer 2.x's DefaultHttpDataSourceFactory: the player stand-in reads media itself
// (MediaMetadataRetriever, else the MP4 header), not through data sources, so nothing is kept.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}
