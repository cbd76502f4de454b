/*
 * Shows the permission layout and turns the continue tap and the system's permission answer into
 * calls on PermissionController. The screen closes only through onPermissionOk, and a refusal
 * leaves it open with a toast asking the user to enable the permissions.
 */
package com.ke.retailheroes.ui.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.os.AndroidUtils;

public class PermissionScreen extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_permission);

    }

    protected void bindViews() {
    }

    public void onClickContinue(View view) {
        PermissionController.onClickContinue(this);
    }

    /**
     * Without a call to super.onBackPressed the back key doesn't close this screen, so leaving it
     * depends on the permissions being granted.
     */
    public void onBackPressed() {
        overridePendingTransition(0, 0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // request code used by PermissionController when asking for the gallery permissions
        if (requestCode == 4660) {

            if (checkPermission(permissions, grantResults)) {
                // The grant is confirmed once more against the system before the screen is closed;
                // both refusal paths show the same toast.
                if (AndroidUtils.hasPermissions(this, permissions)) {
                    PermissionController.onPermissionOk(this);
                } else {
                    Toast.makeText(this, "Necesitas habilitar los permisios para continuar", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Necesitas habilitar los permisios para continuar", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private boolean checkPermission(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length <= 0 && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
