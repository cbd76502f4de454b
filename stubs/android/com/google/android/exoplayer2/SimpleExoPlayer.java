// Stand-in for ExoPlayer 2.x's SimpleExoPlayer. A player is a renderer, so this one decodes and
// shows nothing: it keeps the media source, the position (advancing with elapsed time while
// playing), the duration (read with android.media.MediaMetadataRetriever where it can be, else
// from the MP4's moov/mvhd box, else C.TIME_UNSET), playWhenReady and the seek parameters, and
// tells its listeners, on the main thread, of STATE_BUFFERING while the source is read,
// STATE_READY, and STATE_ENDED when the position reaches the duration. A local file that does not
// exist ends in onPlayerError and STATE_IDLE.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnded();
        }
    };

    private MediaSource mediaSource;
    private SeekParameters seekParameters = SeekParameters.EXACT;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    // The position was positionMs at the elapsed-realtime clock's anchorMs.
    private long positionMs;
    private long anchorMs;
    // Bumped by every prepare, stop and release, so that a late read of an older source is dropped.
    private int generation;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Reads the duration of the source on a background thread: STATE_BUFFERING until then,
     * STATE_READY after (or onPlayerError and STATE_IDLE if a local file is missing).
     */
    public synchronized void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        fixPosition();
        if (resetPosition) positionMs = 0;
        durationMs = C.TIME_UNSET;
        final int preparation = ++generation;
        setState(STATE_BUFFERING);
        final Uri uri = mediaSource.getUri();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                IOException error = null;
                try {
                    duration = readDuration(uri);
                } catch (IOException e) {
                    duration = C.TIME_UNSET;
                    error = e;
                }
                onSourceRead(preparation, duration, error);
            }
        }, "SimpleExoPlayer:source").start();
    }

    private synchronized void onSourceRead(int preparation, long duration, IOException error) {
        if (preparation != generation) return;
        if (error != null) {
            final ExoPlaybackException exception = new ExoPlaybackException(error);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : listeners) listener.onPlayerError(exception);
                }
            });
            setState(STATE_IDLE);
            return;
        }
        durationMs = duration;
        if (durationMs != C.TIME_UNSET) positionMs = Math.min(positionMs, durationMs);
        anchorMs = SystemClock.elapsedRealtime();
        setState(STATE_READY);
        checkEnded();
    }

    /** The duration in ms from the retriever, else from the MP4's header, else C.TIME_UNSET. */
    private long readDuration(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(uri.getPath());
                if (!file.isFile()) throw new FileNotFoundException(file.getPath());
                retriever.setDataSource(file.getAbsolutePath());
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) return Long.parseLong(duration.trim());
        } catch (RuntimeException e) {
            // The retriever cannot read this source (no media framework where this runs, e.g. on the JVM).
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Not an error: a source whose duration is unknown may still be playable.
        try (InputStream in = open(uri)) {
            return mvhdDuration(new DataInputStream(new BufferedInputStream(in)), Long.MAX_VALUE);
        } catch (IOException | RuntimeException e) {
            return C.TIME_UNSET;
        }
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) return new FileInputStream(uri.getPath());
        if ("http".equals(scheme) || "https".equals(scheme)) return new URL(uri.toString()).openStream();
        return context.getContentResolver().openInputStream(uri);
    }

    /** Walks the MP4 boxes in the next length bytes, into moov, to mvhd's duration in ms. */
    private static long mvhdDuration(DataInputStream in, long length) throws IOException {
        long read = 0;
        while (read + 8 <= length) {
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            String name = new String(type, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = length - read; // to the end
            }
            if (size < header) return C.TIME_UNSET;
            if (name.equals("moov")) return mvhdDuration(in, size - header);
            if (name.equals("mvhd")) {
                int version = in.readUnsignedByte();
                skip(in, 3 + (version == 1 ? 16 : 8)); // flags, creation and modification times
                long scale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return scale > 0 ? duration * 1000 / scale : C.TIME_UNSET;
            }
            skip(in, size - header);
            read += size;
        }
        return C.TIME_UNSET;
    }

    private static void skip(InputStream in, long n) throws IOException {
        for (long k; n > 0; n -= k) {
            k = in.skip(n);
            if (k <= 0) {
                if (in.read() < 0) throw new EOFException();
                k = 1;
            }
        }
    }

    public synchronized void setSeekParameters(SeekParameters seekParameters) {
        this.seekParameters = seekParameters == null ? SeekParameters.EXACT : seekParameters;
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        fixPosition();
        this.playWhenReady = playWhenReady;
        notifyState();
        scheduleEndCheck();
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /** A seek at the end goes back to STATE_READY through STATE_BUFFERING. */
    @Override
    public synchronized void seekTo(int windowIndex, long positionMs) {
        long position = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) position = Math.min(position, durationMs);
        this.positionMs = position;
        anchorMs = SystemClock.elapsedRealtime();
        if (playbackState == STATE_ENDED && (durationMs == C.TIME_UNSET || position < durationMs)) {
            setState(STATE_BUFFERING);
            setState(STATE_READY);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) listener.onSeekProcessed();
            }
        });
        scheduleEndCheck();
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public synchronized long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) position += SystemClock.elapsedRealtime() - anchorMs;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    /** Keeps the position and playWhenReady; the source must be prepared again to play. */
    @Override
    public synchronized void stop() {
        fixPosition();
        generation++;
        mainHandler.removeCallbacks(endCheck);
        setState(STATE_IDLE);
    }

    /** No callback is made after this. */
    @Override
    public synchronized void release() {
        fixPosition();
        generation++;
        mainHandler.removeCallbacks(endCheck);
        listeners.clear();
        mediaSource = null;
        playbackState = STATE_IDLE;
    }

    private boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    private void fixPosition() {
        positionMs = getCurrentPosition();
        anchorMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (playbackState == state) return;
        fixPosition();
        playbackState = state;
        notifyState();
        scheduleEndCheck();
    }

    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = playbackState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    private void scheduleEndCheck() {
        mainHandler.removeCallbacks(endCheck);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            mainHandler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private synchronized void checkEnded() {
        if (playbackState == STATE_READY && durationMs != C.TIME_UNSET && getCurrentPosition() >= durationMs) {
            setState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }
}
