/*
 * Waits for a newly registered user to confirm their e-mail, polling the server and moving to
 * SignUpSuccess once the answer says verified. The SignUpUser read from the intent supplies the
 * username, e-mail and company id for both the poll and the resend request. Polling starts in
 * onResume with one immediate check, then a self-rescheduling runnable every 3 seconds on the
 * handler. onStop removes that runnable, so checks run only while the screen is visible. Back, by
 * button or system key, returns to LoginScreen.
 */
package com.ke.retailheroes.ui.login.SignUp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.ke.retailheroes.R;
import com.ke.retailheroes.Serializables.SignUpUser;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.login.LoginScreen;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailSentScreen extends BaseScreen {

    private SignUpUser user;
    /**
     * Shared by onResume, onStop and the runnable itself, so removing verifyUser here stops the
     * whole poll chain.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setStatusBarColor(R.color.colorAccentDark);
        setContentView(R.layout.scr_sign_up_sent_email);
        bindViews();
        user = (SignUpUser)getIntentParams().getSerializable("SIGN_UP_USER");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUserVerified();
        // Removing before posting keeps a single pending runnable when onResume runs again;
        // without it each resume would start another 3-second chain.
        handler.removeCallbacks(verifyUser);
        handler.postDelayed(verifyUser, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling once the screen is hidden; onResume restarts it.
        handler.removeCallbacks(verifyUser);
    }


    @Override
    protected void bindViews() {

    }

    public void onClickBack(View view) {
        BaseController.showScreen(this, LoginScreen.class,
                getIntentParams(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

    /**
     * Asks the server to send the verification e-mail again for this user's e-mail and company id;
     * success only shows a short toast.
     */
    public void onClickResendEmail(View view) {
        final EmailSentScreen screen = this;
        NetworkFragment networkFragment = NetworkFragment.getInstance(getSupportFragmentManager());

        Hashtable<String,Object> params =  new Hashtable<>();
        params.put("email",user.getEmail());
        params.put("companyId",user.getCompanyId());

        networkFragment.doNetworkOperation(Operation.RESEND_VERIFICATION_EMAIL, params, new JsonOpCallback(this){
            @Override
            public JsonModel getParsingModel() {
                return super.getParsingModel();
            }

            @Override
            public void processSuccessfulResponse(OperationResult result) {
                super.processSuccessfulResponse(result);
                Toast.makeText(screen.getBaseContext(),getResources().getString(R.string.check_email),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        onClickBack(null);
    }

    private void isUserVerified(){
        NetworkFragment networkFragment = NetworkFragment.getInstance(getSupportFragmentManager());

        Hashtable<String,Object> params =  new Hashtable<>();
        params.put("username", user.getUsername());
        params.put("companyId",user.getCompanyId());

        final EmailSentScreen screen = this;
        networkFragment.doNetworkOperation(Operation.IS_USER_VERIFIED, params, new JsonOpCallback<VerifiedUserResponse>(this){
                    @Override
                    public VerifiedUserResponse getParsingModel() {
                        return new VerifiedUserResponse();
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<VerifiedUserResponse> result) {
                        // When not yet verified nothing happens here; the next runnable tick asks
                        // again.
                        if(result.mResultValue.isVerified){
                            // Passes this screen's intent params on, so SignUpSuccess gets the
                            // same SIGN_UP_USER, then finishes this screen.
                            BaseController.showScreen(getBaseContext(), SignUpSuccess.class,
                                    getIntentParams(), Intent.FLAG_ACTIVITY_NEW_TASK);
                            screen.finish();
                        }
                    }

                    // Left empty, as are the waiting-message hooks below, so a failed poll shows
                    // nothing from this screen and the next tick simply retries.
                    @Override
                    public void processErredResponse(OperationResult result) {
                    }

                    @Override
                    public void showWaitingMessage() {
                    }

                    @Override
                    public void hideWaitingMessage() {
                    }
                }
        );
    }

    /**
     * Holds the one field the poll reads, filled from the response key of the same name with false
     * given as the last argument to retrieveBoolean.
     */
    private class VerifiedUserResponse extends JsonModel{
        public boolean isVerified;

        @Override
        public void retrieveData(JSONObject jsonObject) throws JSONException {
            isVerified = retrieveBoolean(jsonObject, "isVerified", false);
        }
    }

    /**
     * Reposts itself before checking, so a check runs every 3 seconds until onStop or the next
     * onResume removes it.
     */
    private final Runnable verifyUser = new Runnable() {
        public void run() {
            handler.postDelayed(this, 3000);
            isUserVerified();
        }
    };
}
