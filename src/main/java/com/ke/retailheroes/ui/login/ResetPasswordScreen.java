/*
 * Password-recovery screen. It binds its views, clears any session, and asks
 * ResetPasswordController to show the company branding. The Continue action goes through the
 * controller, which calls back showResetOk or showResetError when the request ends. The screen
 * starts with the input form showing; a successful reset swaps the form for a confirmation panel,
 * while an error keeps the form open for another try.
 */
package com.ke.retailheroes.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.ui.base.BaseScreen;

public class ResetPasswordScreen extends BaseScreen {

    public TextView mTxtHelloCompany;
    public ImageView mImageViewLogo;
    public TextView mTextResetError;
    public EditText mEmailResetField;
    public LinearLayout mResetOk;
    public TextInputLayout mInputLayout;
    public RelativeLayout mButtonContainer;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set and views are bound before the controller call, because setCompanyLogo
        // writes to those views at once.
        super.onCreate(savedInstanceState);

        hideActionBar();
        setStatusBarColor(R.color.colorAccentDark);

        setContentView(R.layout.scr_recover_password, false);

        bindViews();

        // -- reset existing session if any --
        Application.getInstance().logout();

        ResetPasswordController.onCreateScreen(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The logout also runs on each start, not only on first creation, so returning from
        // another screen clears the session again.
        ResetPasswordController.onStartScreen(this);
    }

    @Override
    protected void bindViews() {
        mTxtHelloCompany = (TextView)this.findViewById(R.id.login_txt_hellocompany);
        mImageViewLogo = (ImageView)findViewById(R.id.login_company_logo);



        mTextResetError = (TextView)findViewById(R.id.recover_password_txt_error);
        mEmailResetField = (EditText)findViewById(R.id.recover_password_txt_password);
        mResetOk = (LinearLayout)findViewById(R.id.recover_password_ok);
        mInputLayout = (TextInputLayout)findViewById(R.id.reset_Password_Input);
        mButtonContainer = (RelativeLayout)findViewById(R.id.reset_Password_Button);


    }

    /**
     * ================ Actions  ==============
     */

    public void setCompanyLogo(String logoUrl, String companyName) {

        // A non-empty logo URL shows the image through Glide, with the bundled logo as placeholder
        // and fallback. Otherwise the company name shows as text.
        if(logoUrl != null && !logoUrl.isEmpty()) {
            mImageViewLogo.setVisibility(View.VISIBLE);
            mTxtHelloCompany.setVisibility(View.GONE);

            Glide.with(this)
                    .load(logoUrl)
                    .placeholder(R.drawable.im_wesay_logo_w)
                    .fallback(R.drawable.im_wesay_logo_w)
                    .into(mImageViewLogo);
        }
        else
        {
            mImageViewLogo.setVisibility(View.GONE);
            mTxtHelloCompany.setVisibility(View.VISIBLE);
            setCompanyName(companyName);
        }
    }

    public void setCompanyName(String name){
        mTxtHelloCompany.setText(name);
    }
    /**
     * Leaves the input and button visible, so the user can fix the address and send again.
     */
    public void showResetError(String message){
        mTextResetError.setText(message);
        mTextResetError.setVisibility(View.VISIBLE);
    }

    public void showResetOk()
    {

        // Hides the keyboard, the error, the input field and the send button, and shows the
        // success panel, so the request cannot be sent again from this state.
        hideKeyboard();
        mTextResetError.setVisibility(View.GONE);
        mInputLayout.setVisibility(View.GONE);
        mButtonContainer.setVisibility(View.GONE);
        mResetOk.setVisibility(View.VISIBLE);
    }


    public String getResetField() {

        // Returned untrimmed, so any spaces the user typed are sent with the address.
        return mEmailResetField.getText().toString();

    }


    public void onClickContinue(View view) {
        ResetPasswordController.onClickReset(this);
    }

    public void onClickBack(View view) {
        onBackPressed();
    }


}
