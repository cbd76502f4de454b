/*
 * Drives the profile picture step. The edit action offers camera or gallery, each started for a
 * result that the screen handles under CAMERA_ACTIVITY or GALLERY_ACTIVITY, after which the screen
 * stores the chosen image location in imageUrl. Saving uploads the image read from imageUrl and
 * then continues as skipping does, opening the video step only when no video is recorded.
 */
package com.ke.retailheroes.ui.profile.editprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.ke.retailheroes.R;
import com.ke.retailheroes.contentprovider.CameraContentProvider;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.AndroidUtils;

public class CompleteProfilePictureController extends BaseController<CompleteProfilePictureScreen> {

   /**
    * Set by the screen only after a preview has loaded, which is also when save is enabled;
    * onClickSaveProfile reads it.
    */
   public String imageUrl;

   /**
    * Request codes that the screen's onActivityResult compares against. Only the camera value is
    * checked explicitly; any other code is handled as a gallery pick.
    */
   protected static final int CAMERA_ACTIVITY = 0;
   protected static final int GALLERY_ACTIVITY = 1;

   public CompleteProfilePictureController(CompleteProfilePictureScreen screen) {
      super(screen);
   }

   /**
    * Shows an alert dialog for the user to select the source (camera or gallery) of the image.
    */
   public void onClickEditProfilePic() {
      AlertDialog.Builder selectImageDialog = new AlertDialog.Builder(getScreen());
      selectImageDialog.setTitle(R.string.select_image_title);
      selectImageDialog.setItems(R.array.array_upload_image_source, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            switch(which) {
               case 0: //camera
                  startCameraActivity();
                  break;
               case 1: //gallery
                  startGalleryActivity();
                  break;
               default:
                  break;
            }
         }
      });
      selectImageDialog.show();
   }

   public void onClickSaveProfile() {
      final CompleteProfilePictureScreen caller = getScreen();

      UserController.uploadUserImage(caller, ImageUtils.getImageStream(caller, imageUrl),
              new JsonOpCallback(caller) {
                 @Override
                 public void processSuccessfulResponse(OperationResult result) {
                    caller.showToast(R.string.updated_image);
                    // Navigation happens only from the success callback.
                    skipToNext();
                 }
              });
   }

   public void skipToNext() {
      Bundle params = getScreen().getIntentParams();

      // A missing PARAM_PROFILE_VIDEO reads as 0, so a user with no video is sent to the video
      // confirm step with recording enabled. The picture screen finishes in both cases.
      if(params.getLong("PARAM_PROFILE_VIDEO") == 0) {
         params.putInt("PARAM_LAYOUT_ID", R.layout.scr_profile_complete_profile_video_confirm);
         params.putInt("VIDEO_PURPOSE", Constants.VIDEO_UPLOAD_PROFILE_VIDEO);
         params.putBoolean("PARAM_ENABLE_RECORD_AGAIN", true);
         showScreen(getScreen(), CompleteProfileVideoScreen.class, params);
      }

      getScreen().finish();
   }

   protected void startGalleryActivity() {
      // The gallery opens only when the permission check passes; the request code lets the screen
      // match the permission callback.
      if (AndroidUtils.hasGalleryPermission(getScreen(), CompleteProfilePictureScreen.REQUEST_GALLERY_PERMISSION_CALLBACK)) {
         Intent intent = new Intent(Intent.ACTION_PICK,
                 MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
         getScreen().startActivityForResult(intent, GALLERY_ACTIVITY);
      }
   }

   protected void startCameraActivity() {
      if (AndroidUtils.hasCameraPermission(getScreen(), CompleteProfilePictureScreen.REQUEST_CAMERA_PERMISSION_CALLBACK)) {
         Intent cameraGetImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // With EXTRA_OUTPUT, the camera app writes the capture to the given URI and the result
         // intent may carry no data, so the screen checks for a saved file instead.
         cameraGetImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, CameraContentProvider.CONTENT_URI);
         getScreen().startActivityForResult(cameraGetImageIntent, CAMERA_ACTIVITY);
      }
   }

}
