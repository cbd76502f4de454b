/*
 * Activity for the profile data step: it edits email and bio, prefilled from launch extras, and
 * hands save and skip to its controller. Text watchers keep hasMailChanged and hasAboutChanged in
 * step with the fields and turn the save button on or off. The controller reads those flags and
 * calls isValidEmail and isValidAbout before sending. The watchers are attached in bindViews
 * before bindData sets the prefilled text, so prefilled values already count as changed.
 */
package com.ke.retailheroes.ui.profile.editprofile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.ui.base.BaseScreen;

public class CompleteProfileDataScreen extends BaseScreen {

   private CompleteProfileDataController controller;
   protected EditText mMailEditText;
   protected EditText mAboutEditText;
   protected TextView mSaveTextView;
   protected boolean hasMailChanged, hasAboutChanged;

   @Override
   protected void onCreate(Bundle savedState) {
      super.onCreate(savedState);

      hideActionBar();
      setStatusBarColor(R.color.userProfileStatusBar);
      setContentView(R.layout.scr_profile_complete_profile_data, false);

      controller = new CompleteProfileDataController(this);

      bindViews();
      bindData();
   }

   @Override
   protected void bindViews() {
      mMailEditText = findViewById(R.id.edit_profile_mail);
      mAboutEditText = findViewById(R.id.edit_profile_hobbies);
      mSaveTextView = findViewById(R.id.edit_profile_save);
      // Save starts disabled and is turned on only by a watcher, once a field holds enough text.
      mSaveTextView.setEnabled(false);

      mMailEditText.addTextChangedListener(mailTextWatcher);
      mAboutEditText.addTextChangedListener(aboutTextWatcher);

      mMailEditText.clearFocus();
      mAboutEditText.clearFocus();
   }

   public void bindData() {
      String userEmail = getIntentParams().getString("PARAM_EMAIL");
      String userAbout = getIntentParams().getString("PARAM_ABOUT_ME");

      if(userEmail != null){
         mMailEditText.setText(userEmail);
      }
      if(userAbout != null){
         mAboutEditText.setText(userAbout);
      }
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

   public void onClickContinue(View v) {
      controller.onClickSaveProfile();
   }

   TextWatcher mailTextWatcher = new TextWatcher() {  //this is what enables/disables save button

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
         // Any non-empty email counts as changed; its format is checked only when saving.
         if (s.length() > 0) {
            hasMailChanged = true;
            enableSave();
         } else {
            hasMailChanged = false;
            disableSave();
         }
      }
   };

   TextWatcher aboutTextWatcher = new TextWatcher() {  //this is what enables/disables save button

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
         // The bio counts as changed only from 9 characters on; trimming it to 8 clears the flag
         // and may disable save.
         if (s.length() > 8) {
            hasAboutChanged = true;
            enableSave();
         } else {
            hasAboutChanged = false;
            disableSave();
         }
      }
   };

   public final boolean isValidEmail(String target) {
      // When the company requires an email, an empty field fails the pattern and is rejected.
      // Otherwise an empty field is accepted, and only a non-empty value must match.
      if (Application.getInstance().getLoggedUser().getCompany().getRegistrationRequiresEmail()) {
         if (Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            return true;
         } else {
            setMailErrorMessage(Application.getInstance().getBaseContext().getString(R.string.error_not_valid_email));
            return false;
         }
      } else {
         if (TextUtils.isEmpty(target)) {
            return true;
         } else if (Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            return true;
         } else {
            setMailErrorMessage(Application.getInstance().getBaseContext().getString(R.string.error_not_valid_email));
            return false;
         }
      }
   }

   public final boolean isValidAbout(String target) {
      if (TextUtils.isEmpty(target)) {
         return true;
      } else if (target.length() > 8 && target.length() < 255) {
         return true;
      } else {
         setAboutErrorMessage(Application.getInstance().getBaseContext().getString(R.string.error_not_valid_about));
         return false;
      }
   }

   protected String getEmail() {
      return mMailEditText.getText().toString();
   }

   protected String getAbout() {
      return mAboutEditText.getText().toString();
   }

   protected void disableSave() {
      // Save is turned off only when both flags are clear, so emptying the email leaves it on
      // while the bio still qualifies.
      if(!hasAboutChanged && !hasMailChanged) {
         mSaveTextView.setEnabled(false);
         mSaveTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.btnBoxTextDisabled));
         mSaveTextView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.btnBoxBackgroundDisabled));
      }
   }

   protected void enableSave() {
      mSaveTextView.setEnabled(true);
      mSaveTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.softBlue));
      mSaveTextView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.clearButtonBlue));
   }

   protected void setMailErrorMessage(String error) {
      mMailEditText.setError(error);
   }

   protected void setAboutErrorMessage(String error) {
      mAboutEditText.setError(error);
   }
}
