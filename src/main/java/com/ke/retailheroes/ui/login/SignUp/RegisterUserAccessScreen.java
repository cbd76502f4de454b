/*
 * Collects the e-mail, username and password for a sign-up under a chosen company and shows that
 * company's logo or name. The Company and the SignUpUser come from the intent. onClickContinue
 * copies the trimmed fields into that SignUpUser and hands it to RegisterUserInfoController. Each
 * public validator sets an error on its field when it fails. registrationSuccessful picks the next
 * screen by whether the company requires an e-mail.
 */
package com.ke.retailheroes.ui.login.SignUp;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.Serializables.SignUpUser;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.login.RegisterUserInfoController;

public class RegisterUserAccessScreen extends BaseScreen {

    public TextView mTxtHelloCompany;
    public ImageView mImageViewLogo;
    private EditText emailEditText;
    private EditText userNameEditText;
    private EditText passwordEditText;
    private Company company;
    private SignUpUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setStatusBarColor(R.color.colorAccentDark);
        setContentView(R.layout.scr_login_register_acess, false);
        // Both values must be read before bindViews, which uses company for the logo and for the
        // e-mail field's visibility.
        company = (Company) getIntentParams().getSerializable("Company");
        user = (SignUpUser) getIntentParams().getSerializable("SIGN_UP_USER");
        bindViews();
    }

    @Override
    protected void bindViews() {
        mTxtHelloCompany = (TextView) findViewById(R.id.login_txt_hellocompany);
        mImageViewLogo = (ImageView) findViewById(R.id.login_company_logo);
        setCompanyLogo(company.getLogo_url(), company.getName());
        emailEditText = (EditText) findViewById(R.id.registercode_email);
        userNameEditText = (EditText) findViewById(R.id.registercode_user);
        passwordEditText = (EditText) findViewById(R.id.registercode_password);

        //The email field is shown only when the company requires it for registration.
        if(company.getRegistrationRequiresEmail()){
            emailEditText.setVisibility(View.VISIBLE);
        }else{
            emailEditText.setVisibility(View.GONE);
        }

    }

    /**
     * A non-empty url shows the logo and hides the greeting text; a null or empty url shows the
     * company name instead. Glide gets the same drawable as placeholder and fallback.
     */
    public void setCompanyLogo(String url, String companyName) {
        if (url != null && !url.isEmpty()) {
            mImageViewLogo.setVisibility(View.VISIBLE);
            mTxtHelloCompany.setVisibility(View.GONE);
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

    public void setCompanyName(String companyName) {
        mTxtHelloCompany.setText(companyName);
    }

    public void onClickContinue(View view) {
        // Each field is trimmed before being stored; the e-mail is copied even when its field is
        // hidden.
        user.setEmail(emailEditText.getText().toString().trim());
        user.setUsername(userNameEditText.getText().toString().trim());
        user.setPassword(passwordEditText.getText().toString().trim());
        RegisterUserInfoController.onClickContinue(this,user);
    }

    public void onClickBack(View view){
        onBackPressed();
    }

    /**
     * With e-mail required, the user goes on to wait for verification on EmailSentScreen with the
     * same params; otherwise IS_CONFIRMED is added so SignUpSuccess can choose its message.
     */
    public void registrationSuccessful(boolean isConfirmed){
        if(company.getRegistrationRequiresEmail()){
            BaseController.showScreen(this,EmailSentScreen.class, getIntentParams());
        }else{
            Bundle bundle = getIntentParams();
            bundle.putBoolean("IS_CONFIRMED", isConfirmed);
            BaseController.showScreen(this,SignUpSuccess.class, bundle);
        }
    }

    public final boolean isValidEmail(String email) {
        boolean returnValue = true;
        if(company.getRegistrationRequiresEmail() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            returnValue = false;
            setEmailFieldError(getString(R.string.user_info_invalid_email));
        }
        return returnValue;
    }

    /**
     * Length is checked on the trimmed text, the digit rule on the text as given. Example: "abc1"
     * fails on size, "abcdefgh" fails for lacking a digit, "abcdefg1" passes. Only the first
     * failing rule sets its error.
     */
    public final boolean isValidPassword(String password) {
        String pwd = password.trim();
        if (pwd.length() < 8) {
            setPasswordFieldError(getString(R.string.user_info_password_size));
            return false;
        }
        if (password.matches(".*\\d+.*")) {
            return true;
        }
        setPasswordFieldError(getString(R.string.user_info_password_error_number));
        return false;
    }

    /**
     * Needs 4 to 20 characters, checked before format, then letters and digits in groups joined by
     * single underscores. "john_doe" passes, "abc" gets the size error, "_john" and "jo__hn" get
     * the format error.
     */
    public final boolean isValidUserName(String user) {
        int userSize = user.length();
        if (4 <= userSize && userSize <= 20) {
            if (user.matches("^[A-Za-z0-9]+(?:[_][A-Za-z0-9]+)*$")) {
                return true;
            }
            setUsernameFieldError(getString(R.string.user_info_name_error_format));
            return false;
        }
        setUsernameFieldError(getString(R.string.user_info_name_error_size));
        return false;
    }

    public void setUsernameFieldError(String error){
        userNameEditText.setError(error);
    }

    public void setPasswordFieldError(String error){
        passwordEditText.setError(error);
    }

    public void setEmailFieldError(String error){
        emailEditText.setError(error);
    }

}
