// Stand-in for ExoPlayer 2.x's SeekParameters: the two presets the screens pass to
// SimpleExoPlayer.setSeekParameters. The player stand-in keeps them but, having no decoder and so
// no key frames, always seeks to the exact position.
package com.google.android.exoplayer2;

public final class SeekParameters {

    /** Seek to the exact position asked for. */
    public static final SeekParameters EXACT = new SeekParameters(0, 0);
    /** Seek to the nearest key frame, as far away as needed. */
    public static final SeekParameters CLOSEST_SYNC = new SeekParameters(Long.MAX_VALUE, Long.MAX_VALUE);

    public final long toleranceBeforeUs;
    public final long toleranceAfterUs;

    private SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }
}
