// Stand-in for ExoPlayer 2.x's TrackSelectionArray: only a type in the Player.EventListener
// signature; the player stand-in selects no tracks and never reports them.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
