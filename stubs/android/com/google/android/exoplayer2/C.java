// Stand-in for ExoPlayer 2.x's C (constants): only the value the player stand-in reports for an
// unknown duration.
package com.google.android.exoplayer2;

public final class C {

    /** Reported by getDuration while the duration is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
