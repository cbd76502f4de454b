// Stand-in for ExoPlayer 2.x's DefaultBandwidthMeter: the player stand-in reads a file only for
// its duration, so there is no bandwidth to measure.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements TransferListener {
}
