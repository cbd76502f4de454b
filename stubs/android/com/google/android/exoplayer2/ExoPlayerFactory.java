// Stand-in for ExoPlayer 2.x's ExoPlayerFactory: creates the SimpleExoPlayer stand-in.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
