/*
 * Greets a newly registered user by name and offers either the terms page or the way on to login.
 * The SignUpUser and the IS_CONFIRMED flag come from the intent params. Back is disabled, so the
 * user leaves only through one of the two buttons.
 */
package com.ke.retailheroes.ui.login.SignUp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.Serializables.SignUpUser;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.login.LoginScreen;
import com.ke.retailheroes.ui.login.TermsController;
import com.ke.retailheroes.ui.login.TermsScreen;

@SuppressWarnings("ConstantConditions")
public class SignUpSuccess extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.login_sign_up_success);
        bindViews();
    }

    @Override
    protected void bindViews() {
        SignUpUser signUpUser= (SignUpUser) getIntentParams().getSerializable("SIGN_UP_USER");
        TextView txtWelcome = (TextView) findViewById(R.id.welcome_user_name);
        txtWelcome.setText(getString(R.string.welcome_name,signUpUser.getName()));
        // Bundle.getBoolean gives false for a missing key, as on the EmailSentScreen path, and the
        // layout's own message then stays.
        if(getIntentParams().getBoolean("IS_CONFIRMED")){
            ((TextView)findViewById(R.id.txt_confirm_message)).setText(getString(R.string.ready_to_login));
        }
        findViewById(R.id.terms_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("terms_url_flag", TermsController.TERMS_URL_FLAG);
                // Sends only terms_url_flag, so TermsController finds no accepted_terms_flag and
                // keeps the accept button; the new task clears this sign-up stack.
                BaseController.showScreen(Application.getInstance(), TermsScreen.class, b, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            }
        } );
        final SignUpSuccess screen = this;
        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards these params, which still hold SIGN_UP_USER, to LoginScreen.
                BaseController.showScreen(screen, LoginScreen.class, screen.getIntentParams(), Intent.FLAG_ACTIVITY_CLEAR_TOP );
            }
        });
    }

    /**
     * Left empty so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
