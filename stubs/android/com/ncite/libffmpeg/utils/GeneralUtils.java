// Stand-in for libffmpeg's GeneralUtils: the permission check CompressController makes before
// ffmpeg reads the video and writes its output to external storage.
package com.ncite.libffmpeg.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class GeneralUtils {

    private GeneralUtils() {
    }

    /**
     * True below Android M (install-time permissions); from M on, true only if the app holds both
     * the read and the write external storage permission.
     */
    public static boolean checkForPermissionsMAndAbove(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
