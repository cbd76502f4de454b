package com.ke.retailheroes.ui.login.SignUp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.login.RegisterUserInfoScreen;

/**
 * First sign-up step, opened from the login screen. It greets the user on behalf of the company
 * and passes the login params (with the "Company" extra) on to the next step.
 */
public class InitialSignUpScreen extends BaseScreen {

    private TextView mTxtCompany;
    private ImageView mImgLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setStatusBarColor(R.color.colorAccentDark);
        setContentView(R.layout.scr_login_initial_signup, false);
        bindViews();

        // The login screen always passes the "Company" it was opened with.
        Company company = (Company) getIntentParams().getSerializable("Company");
        setCompanyLogo(company.getLogo_url(), company.getName());
    }

    @Override
    protected void bindViews() {
        mTxtCompany = findViewById(R.id.signup_txt_company);
        mImgLogo = findViewById(R.id.signup_company_logo);
    }

    /**
     * Same rule as the other sign-up screens: the logo when there is one, the name otherwise.
     */
    public void setCompanyLogo(String logoUrl, String companyName) {
        if (logoUrl != null && !logoUrl.isEmpty()) {
            mImgLogo.setVisibility(View.VISIBLE);
            mTxtCompany.setVisibility(View.GONE);
            Glide.with(this)
                    .load(logoUrl)
                    .placeholder(R.drawable.im_wesay_logo_w)
                    .fallback(R.drawable.im_wesay_logo_w)
                    .into(mImgLogo);
        } else {
            mImgLogo.setVisibility(View.GONE);
            mTxtCompany.setVisibility(View.VISIBLE);
            mTxtCompany.setText(companyName);
        }
    }

    /**
     * The onClick* methods are public with a View parameter so layout XML can bind them.
     */
    public void onClickContinue(View view) {
        BaseController.showScreen(this, RegisterUserInfoScreen.class, getIntentParams());
    }

    public void onClickBack(View view) {
        onBackPressed();
    }
}
