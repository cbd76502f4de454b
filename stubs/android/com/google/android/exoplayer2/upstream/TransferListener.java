// Stand-in for ExoPlayer 2.x's TransferListener: only a type in the data source factory
// constructors; nothing reports transfers in the stand-in.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
