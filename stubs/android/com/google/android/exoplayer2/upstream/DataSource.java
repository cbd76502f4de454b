// Stand-in for ExoPlayer 2.x's DataSource: only its Factory type is used, to build media sources.
// The player stand-in reads media itself (MediaMetadataRetriever, else the MP4 header), not through
// data sources.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
