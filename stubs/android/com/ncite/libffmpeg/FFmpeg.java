// Stand-in for libffmpeg's FFmpeg, which ships an ffmpeg binary for the device and runs it. This
// one runs the machine's own ffmpeg (found on the PATH, e.g. Debian's package ffmpeg) with the
// arguments given, on a background thread, one command at a time; the handlers are called on the
// main thread.
package com.ncite.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ncite.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.ncite.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Process process;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /**
     * Throws when no ffmpeg is on the PATH; otherwise runs "ffmpeg -version" in the background and
     * reports onSuccess if it exits with 0, else onFailure.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final File binary = findBinary();
        if (binary == null) throw new FFmpegNotSupportedException("No ffmpeg binary on the PATH");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean runs;
                try {
                    Process version = new ProcessBuilder(binary.getPath(), "-version").redirectErrorStream(true).start();
                    drain(version);
                    runs = version.waitFor() == 0;
                } catch (IOException e) {
                    runs = false;
                } catch (InterruptedException e) {
                    runs = false;
                    Thread.currentThread().interrupt();
                }
                final boolean success = runs;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) handler.onSuccess();
                        else handler.onFailure();
                        handler.onFinish();
                    }
                });
            }
        }, "FFmpeg:load").start();
    }

    /**
     * Runs ffmpeg with cmd as its arguments. Each output line goes to onProgress; exit status 0
     * ends in onSuccess, anything else in onFailure, both with the whole output, then onFinish.
     */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("An ffmpeg command is already running; only one at a time");
        }
        File binary = findBinary();
        List<String> command = new ArrayList<>();
        command.add(binary != null ? binary.getPath() : "ffmpeg");
        command.addAll(Arrays.asList(cmd));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        final Process started;
        try {
            started = new ProcessBuilder(command).redirectErrorStream(true).start();
            started.getOutputStream().close();
        } catch (final IOException e) {
            finish(handler, false, String.valueOf(e.getMessage()));
            return;
        }
        process = started;
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                    String line;
                    // readLine also splits at the carriage returns of ffmpeg's progress lines.
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String message = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(message);
                            }
                        });
                    }
                    success = started.waitFor() == 0;
                } catch (IOException e) {
                    output.append(e.getMessage());
                    success = false;
                } catch (InterruptedException e) {
                    started.destroy();
                    success = false;
                    Thread.currentThread().interrupt();
                }
                synchronized (FFmpeg.this) {
                    if (process == started) process = null;
                }
                finish(handler, success, output.toString());
            }
        }, "FFmpeg:execute").start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return process != null && process.isAlive();
    }

    /** Ends the running command, which then reports onFailure. */
    public synchronized boolean killRunningProcesses() {
        if (!isFFmpegCommandRunning()) return false;
        process.destroy();
        return true;
    }

    private void finish(final ExecuteBinaryResponseHandler handler, final boolean success, final String output) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) handler.onSuccess(output);
                else handler.onFailure(output);
                handler.onFinish();
            }
        });
    }

    private static void drain(Process process) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            while (reader.readLine() != null) {
                // discard
            }
        }
    }

    /** The first executable "ffmpeg" in the PATH's directories, or null. */
    private static File findBinary() {
        String path = System.getenv("PATH");
        if (path == null) return null;
        for (String dir : path.split(File.pathSeparator)) {
            if (dir.isEmpty()) continue;
            File candidate = new File(dir, "ffmpeg");
            if (candidate.isFile() && candidate.canExecute()) return candidate;
        }
        return null;
    }
}
