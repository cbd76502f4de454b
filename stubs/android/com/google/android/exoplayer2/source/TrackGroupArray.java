// Stand-in for ExoPlayer 2.x's TrackGroupArray: only a type in the Player.EventListener signature;
// the player stand-in selects no tracks and never reports them.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
