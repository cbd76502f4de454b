package com.ke.retailheroes.util.os;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ke.retailheroes.BuildConfig;
import com.ke.retailheroes.ui.recorder.BaseVideoRecordScreen;

/**
 * Device helpers: runtime permissions, app version, screen metrics, the store page and the system
 * video gallery.
 */
public class AndroidUtils {

    /**
     * Screen classes returned by getScreenSize, in increasing order of room.
     */
    public static final int SCREEN_SIZE_SMALL = 1;
    public static final int SCREEN_SIZE_MEDIUM = 2;
    public static final int SCREEN_SIZE_LONG = 3;

    /**
     * Display density of the last screen passed to setDensity (1 until then).
     */
    public static float density = 1;

    private static final String[] GALLERY_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True only when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When reading the gallery is not granted, asks for it (the answer arrives in the activity's
     * onRequestPermissionsResult with requestCode) and returns false.
     */
    public static boolean hasGalleryPermission(Activity activity, int requestCode) {
        return hasOrRequest(activity, GALLERY_PERMISSIONS, requestCode);
    }

    /**
     * Same as hasGalleryPermission, for taking a picture with the camera app.
     */
    public static boolean hasCameraPermission(Activity activity, int requestCode) {
        return hasOrRequest(activity, CAMERA_PERMISSIONS, requestCode);
    }

    private static boolean hasOrRequest(Activity activity, String[] permissions, int requestCode) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : BuildConfig.VERSION_CODE;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w("AndroidUtils", "No package info for " + context.getPackageName());
            return null;
        }
    }

    /**
     * Opens this app's page in the Play Store app, or in the browser when the store is missing.
     */
    public static void sendToThisAppStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens the system gallery to pick a video; the result comes back to the activity as
     * BaseVideoRecordScreen.REQUEST_VIDEO_GALLERY.
     */
    public static void openGalery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        activity.startActivityForResult(intent, BaseVideoRecordScreen.REQUEST_VIDEO_GALLERY);
    }

    /**
     * On Huawei devices the system gallery may not list every video: the first time this warns the
     * user and returns false, so the caller does not open the gallery yet. Otherwise true.
     */
    public static boolean ifHuaweiAlert(Activity activity) {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        SharedPreferences prefs = activity.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        if (prefs.getBoolean("HUAWEI_ALERT_SHOWN", false)) {
            return true;
        }
        prefs.edit().putBoolean("HUAWEI_ALERT_SHOWN", true).apply();
        new AlertDialog.Builder(activity)
                .setMessage("En algunos equipos Huawei la galería no muestra todos los videos. Si no encuentras tu video, búscalo desde la app de archivos.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return false;
    }

    /**
     * SCREEN_SIZE_SMALL for small screens, SCREEN_SIZE_LONG for screens notably taller than wide
     * (the system's "long" layout), SCREEN_SIZE_MEDIUM otherwise.
     */
    public static int getScreenSize(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            return SCREEN_SIZE_SMALL;
        }
        if ((configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
            return SCREEN_SIZE_LONG;
        }
        return SCREEN_SIZE_MEDIUM;
    }

    /**
     * Height of the display in pixels.
     */
    public static int getHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setDensity(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
    }
}
