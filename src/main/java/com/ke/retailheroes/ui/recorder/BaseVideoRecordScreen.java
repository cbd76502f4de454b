/*
 * Shared base for screens that take a video from the gallery or a media picker and send it to the
 * editing preview. onActivityResult puts the chosen item into the screen's intent params as
 * VIDEO_URL and calls EditVideoController.startPreview with REQUEST_VIDEO_GALLERY_COMPRESS. When
 * that preview returns OK, its data is passed back to this screen's caller and the screen
 * finishes. The static hasPermission requests the gallery permissions when they are missing, and
 * onRequestPermissionsResult continues into RecorderController.onPermissionOk once they are
 * granted. Upload and save events get their own progress dialog, and any other event is handled by
 * BaseScreen.
 */
package com.ke.retailheroes.ui.recorder;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.io.events.UploadVideoEvent;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.editscreen.EditVideoController;
import com.ke.retailheroes.util.os.AndroidUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class BaseVideoRecordScreen extends BaseScreen {

    /**
     * Holds the dialog opened for Upload or SaveVideo; hideWaitingMessageForEvent dismisses the
     * one most recently shown.
     */
    private ProgressDialog progressDialog;

    /**
     * Request codes that come back through onActivityResult and onRequestPermissionsResult; they
     * must stay distinct so each switch and if picks the right branch.
     */
    public static final int OPEN_MEDIA_PICKER = 1599;
    public static final int REQUEST_VIDEO_GALLERY = 2;
    public static final int REQUEST_VIDEO_GALLERY_COMPRESS = 3;
    public static final int REQUEST_GALLERY_PERMISSION_CALLBACK = 0x1234;

    /**
     * The same array is passed to the permission check and to the runtime request, so one system
     * prompt covers all three.
     */
    private static final String[] GALLERY_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    // Purpose of the video record screen
    public int videoPurpose;

    @Override
    protected void bindViews() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not RESULT_OK are ignored for every request code, and the screen stays
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // The edit preview succeeded, so its result data is relayed unchanged to whoever
                // started this screen.
                case REQUEST_VIDEO_GALLERY_COMPRESS:
                    setResult(RESULT_OK, data);
                    finish();
                    break;

                case OPEN_MEDIA_PICKER: {

                    // Return list of selected Media
                    ArrayList<String> selectionResult = data.getStringArrayListExtra("result");
                    // Only the first selected item is used, even when the picker returns several;
                    // an empty list only shows a toast.
                    if (!selectionResult.isEmpty()) {
                        // The screen's own params are reused, so the preview receives them plus
                        // the chosen VIDEO_URL.
                        Bundle intentParams = getIntentParams();
                        intentParams.putString("VIDEO_URL", selectionResult.get(0));
                        EditVideoController.startPreview(this, intentParams, REQUEST_VIDEO_GALLERY_COMPRESS);
                    } else {
                        Toast.makeText(this, "No realizaste ninguna selección", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case REQUEST_VIDEO_GALLERY:
                    Bundle intentParams = getIntentParams();
                    // The gallery returns a single URI, and its string form becomes VIDEO_URL.
                    intentParams.putString("VIDEO_URL", data.getData().toString());
                    EditVideoController.startPreview(this, intentParams, REQUEST_VIDEO_GALLERY_COMPRESS);
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onSuccess(boolean isOk) {
    }

    @Override
    public void showWaitingMessageForEvent(UIEvent event) {
        // Events are compared by identity, so only these two exact UploadVideoEvent values open
        // the local dialog.
        if (event == UploadVideoEvent.Upload) {
            progressDialog = ProgressDialog.show(this, getString(R.string.uploadvideo_title), getString(R.string.uploadvideo_message));
        } else if (event == UploadVideoEvent.SaveVideo) {
            progressDialog = ProgressDialog.show(this, getString(R.string.uploadvideo_saving_title), getString(R.string.uploadvideo_message));
        } else {
            super.showWaitingMessageForEvent(event);
        }
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
        if (event == UploadVideoEvent.Upload || event == UploadVideoEvent.SaveVideo) {
            progressDialog.dismiss();
        } else {
            super.hideWaitingMessageForEvent(event);
        }
    }

    /**
     * Returns null when neither opening attempt succeeds, after printing both stack traces.
     */
    public InputStream getVideoStream(final String videoPath) {
        InputStream is = null;
        // The path is tried first as a content URI; on IOException the same string is opened as a
        // plain file path.
        try {
            ContentResolver contentResolver = getContentResolver();
            is = contentResolver.openInputStream(Uri.parse(videoPath.toString()));
        } catch (IOException e) {
            try {
                is = new FileInputStream(videoPath.toString());
            } catch (IOException e2) {
                e2.printStackTrace();
                e.printStackTrace();
            }
        }

        return is;
    }

    /**
     * Returns true only if the permissions are already held. Otherwise it starts the runtime
     * request and returns false, so the caller must wait for onRequestPermissionsResult instead of
     * continuing.
     */
    public static boolean hasPermission(RecorderScreen screen) {

        boolean hasPermission = AndroidUtils.hasPermissions(screen, GALLERY_PERMISSIONS);
        // Asks for permissions
        if (!hasPermission) {
            ActivityCompat.requestPermissions(screen, GALLERY_PERMISSIONS, REQUEST_GALLERY_PERMISSION_CALLBACK);
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_GALLERY_PERMISSION_CALLBACK) {

            // grantResults follows the order of GALLERY_PERMISSIONS, so index 2 is the
            // WRITE_EXTERNAL_STORAGE result.
            if (grantResults.length > 0
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                // The whole returned permission list is checked again before the recorder flow
                // continues; a denial shows the same toast as the outer branch.
                if (AndroidUtils.hasPermissions(this, permissions)) {
                    RecorderController.onPermissionOk(this);
                } else {
                    Toast.makeText(this, "Necesitas habilitar los permisios para subir de galeria", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Necesitas habilitar los permisios para subir de galeria", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
