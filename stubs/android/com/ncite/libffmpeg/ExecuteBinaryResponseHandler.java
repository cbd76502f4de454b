// Stand-in for libffmpeg's ExecuteBinaryResponseHandler: the callbacks of FFmpeg.execute, all run
// on the main thread; override the ones needed.
package com.ncite.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of ffmpeg's output (its stderr and stdout together). */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with status 0; the message is its whole output. */
    public void onSuccess(String message) {
    }

    /** ffmpeg exited with another status, or could not be started; the message is its output. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
