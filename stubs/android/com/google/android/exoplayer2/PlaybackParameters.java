// Stand-in for ExoPlayer 2.x's PlaybackParameters: only a type in the Player.EventListener
// signature; the player stand-in always plays at normal speed and never reports a change.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
