// Stand-in for libffmpeg's FFmpegCommandAlreadyRunningException: thrown by FFmpeg.execute while
// an earlier command still runs.
package com.ncite.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
