// Stand-in for ExoPlayer 2.x's ExoPlaybackException: the error the player stand-in passes to
// Player.EventListener.onPlayerError when its media source cannot be opened.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
