/*
 * Shows the change-password form, checks the new password as it is typed, and hands the submit tap
 * to ChangePasswordController. Text watchers on the new and confirmation fields call the
 * error-setting isValidPassword overload after each edit. On submit, the controller uses the
 * getters, the error setters, isSamePassword and the boolean overload. A password passes when its
 * trimmed length is at least 8 and it contains a digit.
 */
package com.ke.retailheroes.ui.changepassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;

public class ChangePasswordScreen extends BaseScreen {

    protected EditText mOldPassword;
    protected EditText mNewPassword;
    protected EditText mConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden and the layout set before bindViews, which needs the inflated
        // views. The base onCreate runs last, after the fields are bound.
        hideActionBar();
        setContentView(R.layout.scr_change_password);

        bindViews();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindViews() {
        mOldPassword = findViewById(R.id.change_old_password);
        mNewPassword = findViewById(R.id.change_new_password);
        mConfirmPassword = findViewById(R.id.change_confirm_password);

        mNewPassword.addTextChangedListener(newPasswordTextWatcher);
        mConfirmPassword.addTextChangedListener(confirmPasswordTextWatcher);
    }

    public void onClickChangePassword(View v){
        ChangePasswordController.onClickChangePassword(this);
    }

    public void onClickCancel(View v) {
        finish();
    }

    protected String getOldPassword() {
        return getStringValue(mOldPassword);
    }

    protected String getNewPassword() {
        return getStringValue(mNewPassword);
    }

    protected String getConfirmPassword() {
        return getStringValue(mConfirmPassword);
    }

    protected void setOldPasswordError(String message) {
        mOldPassword.setError(message);
    }

    protected void setNewPasswordError(String message) {
        mNewPassword.setError(message);
    }

    protected void setConfirmPasswordError(String message) {
        mConfirmPassword.setError(message);
    }

    /**
     * Compares the raw texts and, on a mismatch, puts the same error on both fields. For example,
     * "abc12345" against "abc1234" fails and flags both.
     */
    protected boolean isSamePassword() {
        boolean isValid;

        String newPassword = getNewPassword();
        String confirmPassword = getConfirmPassword();

        isValid = newPassword.equals(confirmPassword);

        if(!isValid){
            setConfirmPasswordError("La dos contraseñas no coinciden");
            setNewPasswordError("La dos contraseñas no coinciden");
        }

        return isValid;
    }

    /**
     * Runs after each edit of the new-password field, so its error appears while typing rather
     * than only on submit.
     */
    final TextWatcher newPasswordTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            isValidPassword(s.toString(), mNewPassword);
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };

    final TextWatcher confirmPasswordTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            isValidPassword(s.toString(), mConfirmPassword);
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };

    /**
     * Sets at most one error and checks length before digits. "abc" gets the size message,
     * "abcdefgh" (8 characters, no digit) gets the number message, and "abcdefg1" gets none.
     * Length is measured after trimming, so "  abc1  " counts as 4.
     */
    public final void isValidPassword(final String password, TextView textView) {
        if (password.trim().length() < 8) {
            textView.setError(getString(R.string.user_info_password_size));
        } else if (!password.matches(".*\\d+.*")) {
            textView.setError(getString(R.string.user_info_password_error_number));
        }
    }

    /**
     * Applies the same rules as the overload above but only returns the result and touches no
     * view. The controller uses this one on submit.
     */
    public final boolean isValidPassword(final String password) {
        if (password.trim().length() < 8) {
            return false;
        } else if (!password.matches(".*\\d+.*")) {
            return false;
        }

        return true;
    }
}
