// Stand-in for ExoPlayer 2.x's DefaultBandwidthMeter: nothing is downloaded through the player
// stand-in, so there is no bandwidth to measure.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements TransferListener {
}
