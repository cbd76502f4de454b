/*
 * Compresses a user-picked video with an FFmpeg command, optionally trimming it first, and relays
 * the library's callbacks to two caller interfaces. prepare must come first: it resolves the URI
 * to a file path, decides whether work is needed, reads the duration, builds the command and loads
 * the binary, reporting through PrepareCompressorCallback. compress should follow
 * onPreparedNeeded; it stores the CompressListener and runs the command, whose start, progress,
 * success and failure reach that listener. msec, outputMsec, command and appname carry state
 * between these steps, while onDestroy or the dialog's negative button kill a running command.
 */
package com.ke.retailheroes.controller;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ke.retailheroes.R;
import com.ke.retailheroes.util.os.LogUtils;
import com.ncite.libffmpeg.ExecuteBinaryResponseHandler;
import com.ncite.libffmpeg.FFmpeg;
import com.ncite.libffmpeg.LoadBinaryResponseHandler;
import com.ncite.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.ncite.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.ncite.libffmpeg.utils.GeneralUtils;
import com.ncite.libffmpeg.utils.ProgressCalculator;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CompressController {
    /**
     * Filled by injection, but prepare replaces it with FFmpeg.getInstance(context) before any
     * use.
     */
    @Inject
    FFmpeg ffmpeg;
    private static int MIN_FILE_SIZE = 10;   // size in MB from which a video gets compressed
    CompressListener listener;
    /**
     * Only created by prepareProgressDialog; while it is null the handler does nothing.
     */
    public ProgressDialog progressDialog;
    private final int STOP_TRANSCODING_MSG = -1;  // for stoping progress
    /**
     * Last percentage computed in onProgress, and 0 until the first progress message arrives.
     */
    private int progress;  // keep a reference to handle the progress
    /**
     * Built in prepare and run by compress, so prepare has to be called first.
     */
    String[] command;
    /**
     * msec is the input duration in milliseconds read in prepare; timeCalculator and outputMsec
     * both scale it.
     */
    int width, height, msec;
    /**
     * Example: with msec 61,500, start 0.1 and end 0.9, round(6,150) gives 6 s and round(55,350)
     * gives 55 s, so outputMsec is (55 - 6) * 1000 = 49,000.
     */
    int outputMsec;  // length of the output: the trim window, or msec when not trimming
    Context context;
    /**
     * App name, used both as the output folder name and as the log tag.
     */
    String appname;

    /**
     * startLimit and endLimit are fractions of the duration; 0 and 1 mean the whole video, and any
     * other pair means the video is trimmed.
     */
    public void prepare(Context context, String url, double startLimit, double endLimit, final PrepareCompressorCallback callback) {
        this.context = context;
        this.appname = context.getString(R.string.app_name);

        // The content URI is resolved to a file path first, because both the size check and
        // ffmpeg's -i need a path.
        String filePath = getRealPathFromURI(context, Uri.parse(url));
        // Returns true when the file is at least MIN_FILE_SIZE MB, so here it means large enough
        // to compress.
        boolean isValidSize = sizeValidator(context, filePath);
        boolean isLimitPresent = startLimit != 0 | endLimit != 1;
        // compression is only skipped for small videos that are not trimmed
        if (!isValidSize & !isLimitPresent) {
            callback.onPreparedNotNeeded();
            return;
        }
        // Output goes to a folder named after the app at the root of external storage.
        String root = Environment.getExternalStorageDirectory().getPath() + File.separator + appname + File.separator;
        File folder = new File(root);

        if (!folder.exists()) {
            folder.mkdir();
        }

        // The file name is fixed, so with -y each run overwrites the previous output.
        String outputPath = root + "out" + ".mp4";
        // get video duration
        Uri uri = Uri.fromFile(new File(filePath));
        // MediaPlayer.create returns null when it cannot open the file; that is reported as an
        // error and preparation stops.
        MediaPlayer mp = MediaPlayer.create(context, uri);
        if (mp == null) {
            callback.onError();
            return;
        }
        msec = mp.getDuration();
        // Released at once, since it is only needed for the duration.
        mp.release();
        if (GeneralUtils.checkForPermissionsMAndAbove(context))
            System.out.println("tiene permisos");
        else
            System.out.println("no tiene permisos");
        // check if is trimming or not and pass the right ffmpeg command
        boolean needToTrimming = startLimit != 0 | endLimit != 1;
        // ffmpeg gets the trim window in whole seconds (timeCalculator), so the output is that long.
        outputMsec = needToTrimming ? (int) (TimeUnit.MILLISECONDS.toSeconds(Math.round(msec * endLimit))
                - TimeUnit.MILLISECONDS.toSeconds(Math.round(msec * startLimit))) * 1000 : msec;

        // Both commands re-encode to H.264 baseline with stereo AAC audio and faststart. The
        // trimming one adds -ss and -to after the input, as whole-second times from
        // timeCalculator, so they apply to the output.
        command = needToTrimming ? new String[]{"-y", "-i", filePath, "-async", "1", "-c:v", "libx264", "-crf", "23", "-profile:v", "baseline", "-preset", "ultrafast",
                "-ss", timeCalculator(startLimit), "-to", timeCalculator(endLimit),
                "-level", "3.0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-ac", "2", "-b:a", "128k", "-movflags", "faststart", outputPath}
                :
                new String[]{"-y", "-i", filePath, "-async", "1", "-c:v", "libx264", "-crf", "23", "-profile:v", "baseline", "-preset", "ultrafast",
                        "-level", "3.0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-ac", "2", "-b:a", "128k", "-movflags", "faststart", outputPath};

        ffmpeg = FFmpeg.getInstance(context);
        // The result arrives through callback rather than as a return value.
        loadFFMpegBinary(callback);
    }


    /**
     * The listener is stored before executing, because every execute callback reports to it.
     */
    public void compress(CompressListener listenerCompressor) {
        this.listener = listenerCompressor;
        execFFmpegBinary();
    }

    /**
     * Maps the load result onto the prepare callback: success goes to onPreparedNeeded, and
     * failure or an unsupported device goes to onError.
     */
    private void loadFFMpegBinary(final PrepareCompressorCallback readyCallback) {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    LogUtils.w("CompressController", "Got failure message while initiating Ffmpeg library");
                    readyCallback.onError();
                }

                @Override
                public void onSuccess() {
                    Log.i("CompressController", "FFMPEG Library prepared ok");
                    readyCallback.onPreparedNeeded();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            readyCallback.onError();
        }
    }

    /**
     * If another command is already running, the exception is logged and reported to the listener
     * as an error.
     */
    private void execFFmpegBinary() {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.i(appname, s);
                    // ffmpeg's failure output is passed to the listener as the error message.
                    listener.onVideoCompressedWithError(s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(appname, "Finished command : ffmpeg " + command);
                    listener.onVideoCompressedWithSuccess();
                }

                @Override
                public void onProgress(String message) {
                    // ffmpeg's time output is turned into a percentage of outputMsec, the length
                    // of the output.
                    progress = ProgressCalculator.calcProgress(message, outputMsec);
                    listener.setProgressPercentage(progress);
                }

                @Override
                public void onStart() {
                    Log.d(appname, "Started command : ffmpeg " + command);
                    listener.onStartCompress();
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.i(appname, e.toString());
            listener.onVideoCompressedWithError(e.toString());
        }
    }

    /**
     * Builds a 0 to 100 horizontal dialog; the negative button stops the command through handler,
     * while the neutral button only hides the dialog and compression goes on.
     */
    private void prepareProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.device_progressDialog_title);
        progressDialog.setMax(100);
        progressDialog.setMessage("Compresi\u00f3n en progreso");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // Back presses cannot close it; only the two buttons can.
        progressDialog.setCancelable(false);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(STOP_TRANSCODING_MSG);
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Minimizar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Kills the command only if one is running; ffmpeg can be null when neither injection nor
     * prepare has set it.
     */
    public void onDestroy() {
        if (ffmpeg != null && ffmpeg.isFFmpegCommandRunning()) {
            ffmpeg.killRunningProcesses();
        } else {
            Log.i("wesay", "command ffmpeg is not running");
        }
    }

    /**
     * Created without a Looper, so it is bound to the Looper of the thread that constructs the
     * controller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null) {
                // Any message closes the dialog, but only STOP_TRANSCODING_MSG also kills the
                // command.
                progressDialog.dismiss();
                if (msg.what == STOP_TRANSCODING_MSG) {

                    ffmpeg.killRunningProcesses();

                }
            }
        }
    };

    /**
     * Turns a fraction of msec into HH:MM:SS and drops milliseconds. Example: msec 3,725,400 at
     * 0.5 gives 1,862,700 ms, which is 0 h, 31 min and 2.7 s, so the result is "00:31:02".
     */
    public String timeCalculator(double percentage) {
        int msecTimeline = (int) Math.round(msec * percentage);

        int hours = (int) TimeUnit.MILLISECONDS.toHours(msecTimeline);

        // Hours and then minutes are subtracted, so each smaller unit holds only the remainder.
        msecTimeline -= TimeUnit.HOURS.toMillis(hours);

        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(msecTimeline);

        msecTimeline -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(msecTimeline);

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    private String getNewVideoSize(int width, int height) {
        String s = "s";
        return s;
    }

    /**
     * Size is counted in whole megabytes by integer division: 10,485,759 bytes counts as 9, below
     * the minimum of 10, so false. A missing file has length 0 and also gives false.
     */
    public static boolean sizeValidator(Context context, String path) {
        File video = new File(path);
        long fileSize = video.length() / (1024 * 1024);
        if (fileSize < MIN_FILE_SIZE) {
            return false;
        } else {
            return true;
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Resolves a URI to a filesystem path. It returns "" before KitKat when no row is found, null
     * when a content query finds no row, and the URI string itself when no case applies.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {

        boolean KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // Before KitKat the path is read from the MediaStore DATA column of the URI itself.
        if (!KITKAT) {

            String filePath = "";

            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().
                    query(contentUri, projection, null, null, null);


            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.
                            getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(column_index);
                }
                cursor.close();
            } else {
                LogUtils.w("CompressController", "NULL cursor for < KITKAT and URI: " + contentUri);
                FirebaseCrashlytics.getInstance().log("getRealPathFromURI:  NULL cursor for < KITKAT and URI: " + contentUri);
            }
            return filePath;

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, contentUri)) {

                // ExternalStorageProvider
                if (isExternalStorageDocument(contentUri)) {
                    // Document ids have the form volume:relative path, so "primary:DCIM/a.mp4"
                    // maps to the external storage directory plus "/DCIM/a.mp4".
                    final String docId3 = DocumentsContract.getDocumentId(contentUri);
                    final String[] split = docId3.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                        // look for a mounted, non-emulated volume whose uuid matches the document type
                        for (StorageVolume volume : sm.getStorageVolumes()) {
                            boolean mounted = Environment.MEDIA_MOUNTED.equals(volume.getState())
                                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(volume.getState());
                            boolean primaryEmulated = volume.isPrimary() && volume.isEmulated();

                            if (mounted && !primaryEmulated && volume.getUuid() != null && volume.getUuid().equals(type)) {
                                // Example: the id "1A2B-3C4D:Movies/a.mp4" on a volume with that
                                // uuid gives "/storage/1A2B-3C4D/Movies/a.mp4". If no volume
                                // matches, or the device is below N, control reaches the final
                                // return of the URI string.
                                return "/storage/" + volume.getUuid() + "/" + split[1];
                            }
                        }
                    }

                    // Downloads
                } else if (isDownloadsDocument(contentUri)) {
                    final String id = DocumentsContract.getDocumentId(contentUri);
                    // The download id is parsed as a long; a non-numeric id falls through to the
                    // raw URI string.
                    try {
                        final Uri contentUri2 = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                        return getDataColumn(context, contentUri2, null, null);
                    } catch (NumberFormatException e) {
                        LogUtils.w("CompressController", "Non-numeric download id for URI: " + contentUri);
                    }
                    // MediaProvider
                } else if (isMediaDocument(contentUri)) {
                    final String docId2 = DocumentsContract.getDocumentId(contentUri);
                    final String[] split = docId2.split(":");
                    final String type = split[0];

                    Uri contentUri2 = null;
                    // The part of the id before the colon picks the MediaStore collection, and the
                    // part after it is the row matched by _id.
                    if ("image".equals(type)) {
                        contentUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{
                            split[1]
                    };

                    return getDataColumn(context, contentUri2, selection, selectionArgs);
                }
            } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
                // Content URIs that are not documents are queried directly for _data.
                return getDataColumn(context, contentUri, null, null);
            } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                // A file URI already carries the path.
                return contentUri.getPath();
            }
        }


        return contentUri.toString();
    }

    /**
     * Reads the _data column of the first matching row, or returns null if the cursor is null or
     * empty; finally closes the cursor on every path, including the early return.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Matches on the URI authority; a null authority gives false, because equals is called on the
     * literal.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * prepare reports its outcome here: onPreparedNotNeeded for a small untrimmed video,
     * onPreparedNeeded once the command is built and the binary has loaded, and onError for the
     * failure paths shown.
     */
    public interface PrepareCompressorCallback {
        public void onPreparedNotNeeded();
        public void onPreparedNeeded();
        public void onError();
    }
}
