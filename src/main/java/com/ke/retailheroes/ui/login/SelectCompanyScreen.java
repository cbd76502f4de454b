/*
 * Entry screen where the user types a company domain. The Continue button and the keyboard's send
 * action both call SelectCompanyController.onClickContinue. Back closes this screen. Views are
 * bound before the controller's create hook, so a LOGIN_AGAIN message can show right away.
 */
package com.ke.retailheroes.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;

public class SelectCompanyScreen extends BaseScreen {


    public EditText mCompanyDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        hideActionBar();
        setStatusBarColor(R.color.colorAccentDark);
        setContentView(R.layout.scr_login_selectcompany, false);

        bindViews();




        SelectCompanyController.onCreateScreen(this);
    }

    @Override
    protected void bindViews() {

        mCompanyDomain = (EditText)findViewById(R.id.selectcompany_company);
        mCompanyDomain.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action on the keyboard submits. Returning false lets the system's
                // default handling of the action continue as well.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClickContinue(mCompanyDomain);
                }
                return false;
            }
        });

    }

    /**
     * Screen actions
     */

    public void setCompanyFieldError(String message)
    {
        // The controller calls this method through its name string "setCompanyFieldError", so the
        // name must stay the same.
        mCompanyDomain.setError(message);
    }

    public String getCompanyName()
    {
        // Returns the raw text, which the controller sends as the "domain" parameter.
        return mCompanyDomain.getText().toString();
    }

    public void onClickContinue(View view) {
        SelectCompanyController.onClickContinue(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity directly instead of using the base back behaviour.
        finish();
    }
}
