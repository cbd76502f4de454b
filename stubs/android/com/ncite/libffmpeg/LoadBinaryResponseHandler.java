// Stand-in for libffmpeg's LoadBinaryResponseHandler: the callbacks of FFmpeg.loadBinary, all run
// on the main thread; override the ones needed.
package com.ncite.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    /** The ffmpeg binary was found and runs. */
    public void onSuccess() {
    }

    /** The ffmpeg binary was found but does not run. */
    public void onFailure() {
    }

    public void onFinish() {
    }
}
