// Stand-in for libffmpeg's ProgressCalculator: turns ffmpeg's output lines into a percentage of
// the video's duration, from the "time=HH:MM:SS.xx" of its progress lines.
package com.ncite.libffmpeg.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProgressCalculator {

    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d{1,2}):(\\d{1,2}(?:\\.\\d+)?)");

    // The last percentage, returned for lines that carry no time.
    private static int lastProgress;

    private ProgressCalculator() {
    }

    /**
     * 0 to 100, e.g. "frame=  42 ... time=00:00:05.00 bitrate=..." against 20000 ms gives 25.
     * A line without a time (header, summary) gives the last percentage again; ffmpeg's banner
     * line ("ffmpeg version ...") that opens each run starts again from 0.
     */
    public static synchronized int calcProgress(String message, int videoLengthInMillis) {
        if (message == null) return lastProgress;
        if (message.startsWith("ffmpeg version")) {
            lastProgress = 0;
            return lastProgress;
        }
        Matcher matcher = TIME.matcher(message);
        if (!matcher.find() || videoLengthInMillis <= 0) return lastProgress;
        double seconds = Integer.parseInt(matcher.group(1)) * 3600
                + Integer.parseInt(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3));
        int progress = (int) (seconds * 1000 * 100 / videoLengthInMillis);
        lastProgress = Math.max(0, Math.min(100, progress));
        return lastProgress;
    }
}
