// Stand-in for ExoPlayer 2.x's DefaultHttpDataSource: only its default timeouts are used.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSource {

    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

    private DefaultHttpDataSource() {
    }
}
