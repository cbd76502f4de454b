// Stand-in for ExoPlayer 2.x's Timeline: only a type in the Player.EventListener signature; the
// player stand-in plays a single item and never reports a timeline.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
