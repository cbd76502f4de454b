package com.ke.retailheroes.util.os;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Helpers for util/file/SaveInfo: the app key declared in the manifest and a permission check.
 */
public class CommonUtil {

    /**
     * The application meta-data "APP_KEY" of the manifest; null when it is not declared.
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object key = info.metaData.get("APP_KEY");
                if (key != null) {
                    return key.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w("CommonUtil", "No application info for " + context.getPackageName());
        }
        return null;
    }

    public static boolean checkPermissions(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
