/*
 * Holds the static actions behind the edit-profile screen: choosing a picture source, starting the
 * camera or gallery once permissions are held, and saving. Saving validates the changed fields
 * through EditProfileScreen and collects email and bio into request parameters. It uploads a
 * changed picture separately. On a successful UPDATE_USER_INFO response it copies the screen's
 * values into the logged-in User, persists it and closes the screen. Each method reads and writes
 * state held on the screen passed in.
 */
package com.ke.retailheroes.ui.profile.editprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.contentprovider.CameraContentProvider;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.ui.base.BaseController;

import java.io.InputStream;
import java.util.Hashtable;

public class EditProfileController extends BaseController {

    public static void onClickEditProfilePic(EditProfileScreen caller) {
        final EditProfileScreen screen = caller;
        AlertDialog.Builder builder = new AlertDialog.Builder(caller);
        builder.setTitle(R.string.select_image_title);
        builder.setItems(R.array.array_upload_image_source, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Item positions follow the order of R.array.array_upload_image_source: 0 opens
                // the camera and 1 the gallery; any other position does nothing.
                switch (item) {
                    case 0:
                        // Camera clicked
                        EditProfileController.startCameraActivity(screen);
                        break;
                    case 1:
                        // Gallery clicked
                        EditProfileController.startGalleryActivity(screen);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    public static void onClickSaveProfile(EditProfileScreen caller) {
        final EditProfileScreen screen = caller;
        Hashtable<String, Object> params = new Hashtable<>();
        // The user id is always sent; the other keys are added only for fields whose watchers
        // flagged a change and that pass validation.
        params.put("userId", screen.getUserId_2());

        boolean hasProfileDataChanged = false;

        if (screen.hasMailChanged) {
            if (EditProfileScreen.isValidEmail(screen.getEmail())) {
                params.put("email", screen.getEmail());
                hasProfileDataChanged = true;
            } else {
                // An invalid field stops the whole save here, before any picture upload or network
                // call; the validator has already set the error on the field.
                return;
            }
        }

        if (screen.hasAboutChanged) {
            if (EditProfileScreen.isValidAbout(screen.getAbout())) {
                params.put("bio", screen.getAbout());
                hasProfileDataChanged = true;
            } else {
                return;
            }
        }

        // The picture upload is its own request and does not depend on hasProfileDataChanged; if
        // only the picture changed, its success callback alone closes the screen.
        if (EditProfileScreen.hasImageChanged) {
            InputStream imageStream = screen.getImageStream(screen.getImageUrl());
            // A picture that cannot be read is not uploaded.
            if (imageStream != null) {
                screen.uploadImage(imageStream);
            } else {
                screen.showToast(R.string.camera_error_getting_image);
            }
        }

        // With only userId in params there is nothing to update, so no request is sent. When both
        // the picture and the data changed, two requests are in flight and either success callback
        // finishes the screen.
        if (hasProfileDataChanged) {
            NetworkFragment.getInstance(screen.getSupportFragmentManager()).
                    doNetworkOperation(Operation.UPDATE_USER_INFO, params, new JsonOpCallback() {
                        @Override
                        public void showWaitingMessage() {
                            screen.showWaitingMessage();
                        }

                        @Override
                        public void hideWaitingMessage() {
                            screen.hideWaitingMessage();
                        }

                        @Override
                        public void processErredResponse(OperationResult result) {
                            screen.showErrorMessage(result.resMessage);
                        }

                        @Override
                        public void processSuccessfulResponse(OperationResult result) {
                            updateLocalDatabase(screen);
                            screen.showToast(screen.getString(R.string.data_updated));
                            screen.finish();
                        }
                    });
        }
    }

    /**
     * Writes the screen's current picture URL, email and about text into the cached logged-in User
     * and calls update on it, so later reads of that user see the edited values.
     */
    protected static void updateLocalDatabase(EditProfileScreen caller) {
        User user = Application.getInstance().getLoggedUser();
        user.setUserPicture(caller.getImageUrl());
        user.setEmail(caller.getEmail());
        user.setAboutMe(caller.getAbout());
        user.update();
    }


    protected static void startGalleryActivity(EditProfileScreen caller) {
        EditProfileScreen screen = caller;
        // When the permission is missing, hasGalleryPermission requests it and returns false, so
        // no picker opens on this tap and the user must choose again.
        if (screen.hasGalleryPermission()) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            caller.startActivityForResult(galleryIntent, EditProfileScreen.GALLERY_ACTIVITY);
        }
    }

    protected static void startCameraActivity(EditProfileScreen caller) {
        EditProfileScreen screen = caller;
        if (screen.hasCameraPermission()) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo is written to the location given by CameraContentProvider.CONTENT_URI; the
            // screen's onActivityResult then looks for it in the app files directory rather than
            // in the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, CameraContentProvider.CONTENT_URI);
            caller.startActivityForResult(takePictureIntent, EditProfileScreen.CAMERA_ACTIVITY);
        }
    }

}
