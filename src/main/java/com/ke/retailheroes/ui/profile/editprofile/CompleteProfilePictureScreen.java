/*
 * Activity for the profile picture step. It shows either a prompt to pick an image or a preview of
 * the chosen one, forwards taps to its controller, and receives the camera or gallery result. A
 * result becomes the upload source only if the preview loads; at that point the controller's
 * imageUrl is set and save is enabled.
 */
package com.ke.retailheroes.ui.profile.editprofile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.images.ImageUtils;

import java.io.File;
import java.io.IOException;

public class CompleteProfilePictureScreen extends BaseScreen {

   private CompleteProfilePictureController controller;
   protected View mLytSelectImage;
   protected View mLytChosenImage;
   protected ImageView mProfileImageView;
   protected TextView mSaveTextView;

   /**
    * Passed to the permission helpers so that camera and gallery permission responses can be told
    * apart.
    */
   public static final int REQUEST_CAMERA_PERMISSION_CALLBACK = 4660;
   public static final int REQUEST_GALLERY_PERMISSION_CALLBACK = 4661;

   @Override
   protected void onCreate(Bundle savedState) {
      super.onCreate(savedState);

      hideActionBar();
      setStatusBarColor(R.color.userProfileStatusBar);
      setContentView(R.layout.scr_profile_complete_profile_picture, false);

      controller = new CompleteProfilePictureController(this);

      bindViews();
   }

   @Override
   protected void bindViews() {
      mLytSelectImage = findViewById(R.id.lyt_select_picture);
      mLytChosenImage = findViewById(R.id.lyt_chosen_picture);
      mProfileImageView = findViewById(R.id.img_pic);
      mSaveTextView = findViewById(R.id.edit_profile_save);
      // Stays disabled until onActivityResult confirms a usable image; nothing here turns it off
      // again.
      mSaveTextView.setEnabled(false);

      // Both the picture area and the edit button open the same source dialog.
      View btnProfilePic = findViewById(R.id.edit_profile_pic);
      btnProfilePic.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onClickEditProfilePic(v);
         }
      });
      View btnEdit = findViewById(R.id.btn_edit);
      btnEdit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onClickEditProfilePic(v);
         }
      });
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      controller.onDestroy();
      controller = null;
   }

   @Override
   public void onBackPressed() {

   }

   public void onClickSkip(View v) {
      controller.skipToNext();
   }

   public void onClickEditProfilePic(View v) {
      controller.onClickEditProfilePic();
   }

   public void onClickContinue(View v) {
      controller.onClickSaveProfile();
   }

   protected void enableSave() {
      mSaveTextView.setEnabled(true);
      mSaveTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.softBlue));
      mSaveTextView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.clearButtonBlue));
   }

   public void setUserProfilePic(String imageUrl) {
      // The two layouts are always toggled as a pair. A null URL or an IOException while decoding
      // shows the picker again, which onActivityResult reads as failure.
      if(imageUrl != null) {
         try {
            // The helper builds the preview bitmap from the URI and may throw the IOException
            // handled below.
            Bitmap bitmap = ImageUtils.handleSamplingAndRotationBitmap(this, Uri.parse(imageUrl));
            mProfileImageView.setImageBitmap(bitmap);

            mLytChosenImage.setVisibility(View.VISIBLE);
            mLytSelectImage.setVisibility(View.GONE);
         } catch (IOException e) {
            e.printStackTrace();
            mLytChosenImage.setVisibility(View.GONE);
            mLytSelectImage.setVisibility(View.VISIBLE);
         }
      } else {
         mLytChosenImage.setVisibility(View.GONE);
         mLytSelectImage.setVisibility(View.VISIBLE);
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)


   {
      super.onActivityResult(requestCode, resultCode, data);
      // A cancelled or failed pick does nothing and keeps the previous image and save state.
      if (resultCode == RESULT_OK) {
         String imageUrl;
         //if camera
         if (requestCode == CompleteProfilePictureController.CAMERA_ACTIVITY) {
            File imageFile = new File(getFilesDir(),
                    "cameraFileImage.jpg");
            if (!imageFile.exists()) {
               Toast.makeText(getBaseContext(), R.string.camera_error_getting_image,
                       Toast.LENGTH_LONG).show();
               return;
            } else {
               imageUrl = "file://" + imageFile.getAbsolutePath();
            }
         } else {
            //Otherwise, it's from a gallery
            if (data == null || data.getData() == null) {
               // Any other request code with RESULT_OK is treated as a gallery pick, whose content
               // URI comes from the result intent.
               Toast.makeText(getBaseContext(), R.string.camera_error_getting_image,
                       Toast.LENGTH_LONG).show();
               return;
            }
            imageUrl = data.getData().toString();
         }

         // Shows the preview; only if it loaded, stores the URL for upload and enables save.
         setUserProfilePic(imageUrl);
         // A decode failure shows the same toast as a missing image and leaves imageUrl and the
         // save button unchanged.
         if (mLytChosenImage.getVisibility() != View.VISIBLE) {
            Toast.makeText(getBaseContext(), R.string.camera_error_getting_image,
                    Toast.LENGTH_LONG).show();
            return;
         }
         controller.imageUrl = imageUrl;
         enableSave();
      }
   }
}
