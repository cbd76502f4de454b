/*
 * Shows the logged-in user's name, email, about text and picture for editing, and keeps the edit
 * state that EditProfileController reads when saving. The views, the user, the picture URL and
 * hasImageChanged are static, so the controller's static helpers and setUserProfilePic reach the
 * screen from the latest onCreate, which resets them. Text watchers are attached after the fields
 * are filled; they flag each edited field and enable Save. Picture picks arrive through
 * onActivityResult, which records the new URI and redraws the avatar. Validation helpers show
 * their errors directly on the fields.
 */
package com.ke.retailheroes.ui.profile.editprofile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.AndroidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EditProfileScreen extends BaseScreen {

    /**
     * Requested together as one group by hasCameraPermission before the camera intent is started.
     */
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] GALLERY_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Request codes for the permission dialogs. They differ from CAMERA_ACTIVITY and
     * GALLERY_ACTIVITY, which are the activity-result codes checked in onActivityResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CALLBACK = 0x1234;
    private static final int REQUEST_GALLERY_PERMISSION_CALLBACK = 0x1235;

    protected static final int CAMERA_ACTIVITY = 0;
    protected static final int GALLERY_ACTIVITY = 1;

    protected static EditText mNameEditText;
    protected static EditText mLastNameEditText;
    protected static EditText mMailEditText;
    protected static EditText mAboutEditText;
    protected static ImageView mProfileImageView;
    protected static TextView mSaveTextView;

    protected static User user;
    protected static String imageUrl;

    protected static boolean hasImageChanged;

    public String uploadedImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hideActionBar();
        setStatusBarColor(R.color.colorBackgroundGray);
        setContentView(R.layout.scr_profile_edit_profile, false);
        user = Application.getInstance().getLoggedUser();
        imageUrl = user.getUserPicture();
        hasImageChanged = false; // static: a picture picked in an earlier edit is not uploaded again
        bindViews();
        setUserProfilePic();
    }

    @Override
    protected void bindViews() {
        mNameEditText = (EditText) findViewById(R.id.edit_profile_name);
        mLastNameEditText = (EditText) findViewById(R.id.edit_profile_last_name);
        mMailEditText = (EditText) findViewById(R.id.edit_profile_mail);
        mAboutEditText = (EditText) findViewById(R.id.edit_profile_hobbies);
        mProfileImageView = (ImageView) findViewById(R.id.edit_profile_pic);
        mSaveTextView = (TextView) findViewById(R.id.edit_profile_save);

        // Save starts disabled and is only enabled through enableSave, which runs when a field is
        // edited or a new picture is chosen.
        mSaveTextView.setEnabled(false);

        // The fields are filled before the watchers are added below, so loading the stored values
        // does not mark anything as changed or enable Save.
        mNameEditText.setText(user.getFirstName());
        mLastNameEditText.setText(user.getLastName());
        mMailEditText.setText(user.getEmail());
        mAboutEditText.setText(user.getAboutMe());

        mNameEditText.addTextChangedListener(nameTextWatcher);
        mLastNameEditText.addTextChangedListener(lastNameWatcher);
        mMailEditText.addTextChangedListener(mailTextWatcher);
        mAboutEditText.addTextChangedListener(aboutTextWatcher);

        mMailEditText.clearFocus();
        mAboutEditText.clearFocus();

        findViewById(R.id.edit_profile_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEditProfilePic(v);
            }
        });
    }

    // Called when the user clicks the cancel button
    public void onClickCancel(View view) {
        finish();
    }

    // Called when the user clicks the profile picture
    public void onClickEditProfilePic(View view) {
        EditProfileController.onClickEditProfilePic(this);
    }

    // Called when the user clicks the save button
    public void onClickSaveProfile(View view) {
        EditProfileController.onClickSaveProfile(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            String filePathUri;
            // Only CAMERA_ACTIVITY is checked explicitly; every other OK result, GALLERY_ACTIVITY
            // included, is treated as a gallery pick and read from the intent's data URI.
            if (requestCode == CAMERA_ACTIVITY) {
                File imageFile = new File(getFilesDir(), "cameraFileImage.jpg");

                if (imageFile.exists()) {
                    filePathUri = "file://" + imageFile.getAbsolutePath();
                } else {
                    Toast.makeText(getBaseContext(), R.string.camera_error_getting_image, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {

                if (data != null && data.getData() != null) {
                    filePathUri = data.getData().toString();
                } else {
                    Toast.makeText(getBaseContext(), R.string.camera_error_getting_image, Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // setImageUrl flags the picture as changed and enables Save; the avatar then reloads
            // from the new URI.
            setImageUrl(filePathUri);
            setUserProfilePic();
        }
    }

    /**
     * Sends the stream through UserController.uploadUserImage with no waiting indicator. On
     * success it shows a toast and closes the screen; on failure it shows the server message and
     * the screen stays open.
     */
    public void uploadImage(InputStream imageStream) {

        UserController.uploadUserImage(this, imageStream, new JsonOpCallback() {

            @Override
            public void showWaitingMessage() {

            }

            @Override
            public void hideWaitingMessage() {

            }

            @Override
            public void processErredResponse(OperationResult result) {
                showToast(result.resMessage);
            }

            @Override
            public void processSuccessfulResponse(OperationResult result) {
                showToast(getString(R.string.updated_image));
                finish();
            }
        });
    }


    public InputStream getImageStream(String imagePath) {
        InputStream imageStream;
        try {
            imageStream = getContentResolver().openInputStream(Uri.parse(imagePath.toString()));
        } catch (IOException e1) {
            try {
                imageStream = new FileInputStream(imagePath.toString());
            } catch (IOException e2) {
                e2.printStackTrace();
                e1.printStackTrace();
                imageStream = null;
            }
        }

        return imageStream;
    }

    public static void setUserProfilePic() {
        // Uses the static imageUrl and mProfileImageView, so it draws into the view bound by the
        // latest onCreate. The URL goes through ImageUtils.transformForAvatarWithSize with 300
        // before Glide loads it. The placeholder shows while loading, and also when the value
        // given to Glide is null.
        if (imageUrl != null) {
            String urlToUse = ImageUtils.transformForAvatarWithSize(imageUrl, 300);
            Glide.with(mProfileImageView.getContext())
                    .load(urlToUse)
                    .placeholder(R.drawable.im_user_placeholder)
                    .fallback(R.drawable.im_user_placeholder)
                    .into(mProfileImageView);
        }
    }


    /**
     * Returns true only when every camera permission is held. Otherwise it starts the system
     * request and returns false at once, without waiting for the user's answer.
     */
    protected boolean hasCameraPermission() {
        if (!AndroidUtils.hasPermissions(this, CAMERA_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION_CALLBACK);
            return false;
        }

        return true;
    }

    protected boolean hasGalleryPermission() {
        if (!AndroidUtils.hasPermissions(this, GALLERY_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, GALLERY_PERMISSIONS, REQUEST_GALLERY_PERMISSION_CALLBACK);
            return false;
        }

        return true;
    }

    /**
     * Stores the URL in the static field read by setUserProfilePic and getImageUrl, and sets
     * hasImageChanged so the next save uploads the picture.
     */
    public void setImageUrl(String url) {
        hasImageChanged = true;
        EditProfileScreen.imageUrl = url;
        enableSave();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    protected String getEmail() {
        return mMailEditText.getText().toString();
    }

    protected String getAbout() {
        return mAboutEditText.getText().toString();
    }

    protected Long getUserId_2() {
        return user.getId();
    }

    /**
     * Validates the email against the current user's company rule. When the company requires an
     * email, the text must match Patterns.EMAIL_ADDRESS, so an empty field fails. Otherwise an
     * empty field passes and any other text must match. Each failure sets an error on the email
     * field before returning false.
     */
    public static final boolean isValidEmail(String email) {
        if (user.getCompany().getRegistrationRequiresEmail()) {
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                return true;
            } else {
                String error = Application.getInstance().getBaseContext().getString(R.string.error_not_valid_email);
                setMailErrorMessage(error);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(email)) {
                return true;
            } else if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                return true;
            } else {
                String error = Application.getInstance().getBaseContext().getString(R.string.error_not_valid_email);
                setMailErrorMessage(error);
                return false;
            }
        }
    }

    /**
     * Accepts empty text only when the stored about text is also empty, so clearing an existing
     * bio fails. Otherwise the length must be 9 to 254 characters: "gardening" (9) passes and
     * "football" (8) fails. A failure sets an error on the about field.
     */
    public static final boolean isValidAbout(String about) {
        if (TextUtils.isEmpty(about) && TextUtils.isEmpty(user.getAboutMe())) {
            return true;
        } else if (about.length() > 8 && about.length() < 255) {
            return true;
        } else {
            String error = Application.getInstance().getBaseContext().getString(R.string.error_not_valid_about);
            setAboutErrorMessage(error);
            return false;
        }
    }

    /**
     * Nothing disables Save again once it is enabled; the color change marks it as active.
     */
    protected void enableSave() {
        mSaveTextView.setEnabled(true);
        mSaveTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.userProfileTextHeaders));
    }

    protected static void setMailErrorMessage(String errorMessage) {
        mMailEditText.setError(errorMessage);
    }

    protected static void setAboutErrorMessage(String errorMessage) {
        mAboutEditText.setError(errorMessage);
    }


    // *********************************************************************************
    // Listener for EditText changes

    protected boolean hasNameChanged;
    /**
     * These change flags are set by the watchers below on the first edit of each field and are not
     * reset while the screen lives. The controller reads the mail and about flags to decide which
     * fields to validate and send.
     */
    protected boolean hasLastNameChanged;
    protected boolean hasMailChanged;
    protected boolean hasAboutChanged;

    /**
     * onTextChanged fires for any edit, even one that restores the original text, so a flag means
     * the field was touched, not that its value differs.
     */
    TextWatcher nameTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hasNameChanged = true;
            enableSave();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher lastNameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hasLastNameChanged = true;
            enableSave();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher mailTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hasMailChanged = true;
            enableSave();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher aboutTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            hasAboutChanged = true;
            enableSave();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
