package com.ke.retailheroes.ui.thumbnailselector;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.HashMap;

/**
 * Thumbnails of a video at a chosen moment, rather than the first frame only.
 */
public class ThumbnailUtils {

    private static final int MINI_MAX_SIDE = 512;
    private static final int MICRO_SIDE = 96;

    /**
     * The frame nearest to timeSec of the video at path (a file path, a content URI or an http(s)
     * URL), sized for kind: MediaStore.Video.Thumbnails.MICRO_KIND gives a 96x96 square, any other
     * kind keeps the aspect with the longer side at most 512 px. Null when no frame can be read.
     */
    public static Bitmap createVideoThumbnail(String path, int kind, double timeSec) {
        if (path == null) {
            return null;
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("content://") || path.startsWith("file://")) {
                retriever.setDataSource(Application.getInstance(), Uri.parse(path));
            } else if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            long timeUs = (long) (timeSec * 1000000L);
            frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            LogUtils.w("ThumbnailUtils", "No frame for " + path + ": " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
        if (frame == null) {
            return null;
        }

        if (kind == MediaStore.Video.Thumbnails.MICRO_KIND) {
            return android.media.ThumbnailUtils.extractThumbnail(frame, MICRO_SIDE, MICRO_SIDE,
                    android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int max = Math.max(width, height);
        if (max > MINI_MAX_SIDE) {
            float scale = (float) MINI_MAX_SIDE / max;
            frame = Bitmap.createScaledBitmap(frame, Math.round(width * scale), Math.round(height * scale), true);
        }
        return frame;
    }
}
