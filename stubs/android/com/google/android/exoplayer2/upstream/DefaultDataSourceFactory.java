// Stand-in for ExoPlayer 2.x's DefaultDataSourceFactory: the player stand-in reads media itself
// (MediaMetadataRetriever, else the MP4 header), not through data sources, so nothing is kept.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
    }
}
