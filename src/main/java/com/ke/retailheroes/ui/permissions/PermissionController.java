/*
 * Gates the app on the gallery permissions: continuing closes the permission screen when they are
 * already held, otherwise it asks the system for them and leaves the screen's result callback to
 * finish the flow.
 */
package com.ke.retailheroes.ui.permissions;

import androidx.core.app.ActivityCompat;

import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.os.AndroidUtils;

public class PermissionController extends BaseController {


    public static void onClickContinue(PermissionScreen screen) {
        if (hasAppRequiredPermissions(screen)) {
            onPermissionOk(screen);
        }
    }

    public static boolean hasAppRequiredPermissions(PermissionScreen screen) {
        // Returns false right after firing the request, so onClickContinue does nothing more until
        // the user answers the system dialog.
        if (!AndroidUtils.hasPermissions(screen, Constants.GALLERY_PERMISSIONS)) {

            // 4660 is the request code checked in PermissionScreen.onRequestPermissionsResult
            ActivityCompat.requestPermissions(screen, Constants.GALLERY_PERMISSIONS, 4660);

            return false;

        }
        return true;
    }

    public static void onPermissionOk(PermissionScreen permissionScreen) {
        permissionScreen.finish();
    }
}
