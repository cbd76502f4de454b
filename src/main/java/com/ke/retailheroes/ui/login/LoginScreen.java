/*
 * Login form for a chosen company. onCreate builds the layout, binds the views and logs out before
 * handing control to LoginController, which fills in the company branding. The controller reads
 * the typed credentials through the getters, reports errors back through the setters, and the
 * click methods forward each user action to it.
 */
package com.ke.retailheroes.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.ui.base.BaseScreen;

/**
 * Screen to login
 *
 **/

public class LoginScreen extends BaseScreen {

    //region Views

    public TextView mTxtHelloCompany;
    /**
     * Kept private; the controller reads the typed text only through getUsername and getPassword.
     */
    private EditText mFieldUsername;
    private EditText mFieldPassword;
    public ImageView mImageViewLogo;
    public TextView mTextLoginError;

    //endregion

    //region Life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setStatusBarColor(R.color.colorAccentDark);
        // The views must exist before bindViews, and bindViews must run before the controller,
        // which writes to those views.
        setContentView(R.layout.scr_login_login, false);
        bindViews();
        // Logs out on creation as well as on every start through the controller, so a login always
        // begins with no user.
        Application.getInstance().logout();
        LoginController.onCreateScreen(this);
    }

    public void hideRegistrationActions(){
        // Hides the whole registration layout with GONE, removing its space from the form.
        findViewById(R.id.lyt_registration).setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoginController.onStartScreen(this);
    }

    //endregion

    //region Public Methods
    @Override
    protected void bindViews() {
        mTxtHelloCompany = (TextView) findViewById(R.id.login_txt_hellocompany);
        mFieldUsername = (EditText) findViewById(R.id.login_txt_username);
        mFieldPassword = (EditText) findViewById(R.id.login_txt_password);
        mImageViewLogo = (ImageView) findViewById(R.id.login_company_logo);
        mTextLoginError = (TextView) findViewById(R.id.login_txt_error);
    }

    public void setCompanyLogo(String url, String companyName) {
        // A non-empty logo URL shows the image and hides the greeting text; a null or empty URL
        // shows the company name instead.
        if (url != null && !url.isEmpty()) {
            mImageViewLogo.setVisibility(View.VISIBLE);
            mTxtHelloCompany.setVisibility(View.GONE);
            // The placeholder shows while the logo loads, and the fallback shows if the URL turns
            // out to be null at load time.
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.im_wesay_logo_w)
                    .fallback(R.drawable.im_wesay_logo_w)
                    .into(mImageViewLogo);
        } else {
            mImageViewLogo.setVisibility(View.GONE);
            mTxtHelloCompany.setVisibility(View.VISIBLE);
            setCompanyName(companyName);
        }
    }

    public void setCompanyName(String name) {
        mTxtHelloCompany.setText(name);
    }

    public void setUsernameFieldError(String error){
        // setError shows the message on the field itself, next to the input.
        mFieldUsername.setError(error);
    }

    public void setPasswordFieldError(String error){
        mFieldPassword.setError(error);
    }

    public void showLoginError(String error){
        // The error view is made visible here, and nothing in this class hides it again.
        mTextLoginError.setText(error);
        mTextLoginError.setVisibility(View.VISIBLE);
    }

    public String getUsername() {
        // Returns the text as typed, with no trimming, so spaces alone count as non-empty.
        return mFieldUsername.getText().toString();
    }

    public String getPassword() {
        return mFieldPassword.getText().toString();
    }

    public void onClickContinue(View view) {
        // Every click method hands the screen to LoginController, which holds the logic.
        LoginController.onClickLogin(this);
    }

    public void onClickForgotPassword(View view) {
        LoginController.onClickForgotPassword(this);
    }

    public void onClickSignUp(View view) {
        LoginController.onClickSignUp(this);
    }

    public void onClickBack(View view) {
        // Behaves like the system back button.
        onBackPressed();
    }
    //endregion

}
