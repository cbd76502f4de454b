// Stand-in for libffmpeg's FFmpegNotSupportedException: thrown by FFmpeg.loadBinary when this
// device has no ffmpeg binary on its PATH.
package com.ncite.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
