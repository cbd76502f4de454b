/*
 * Decides where the app goes at launch. On the first start in a process it asks the server whether
 * an update is needed and may open the update screen. After that, or once the update screen
 * returns OK, it routes to company selection or home depending on whether a user is logged in.
 * Creating the screen also records the previous and current app version codes in the "GENERAL"
 * preferences.
 */
package com.ke.retailheroes.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.responses.CheckVersionResponse;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.general.UpdateAppScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.util.os.AndroidUtils;

import java.util.Hashtable;

/**
 * Initial controller, manages all the logic for the InitialScreen.
 **/

public class InitialController extends BaseController<InitialScreen> {

    /**
     * Request code passed when opening UpdateAppScreen and matched in onActivityResult to resume
     * routing.
     */
    static public final int REQUEST_CODE_UPDATE_APP = 2408;
    /**
     * Static, so it outlives the screen: the version check runs once per process, and later starts
     * go straight to routing.
     */
    static public boolean didConsultAppVersion = false;
    /**
     * Version code stored by the last run, or 0 on a first install when the key is absent.
     */
    public int previousVersion;

    public InitialController(InitialScreen screen) {
        super(screen);
    }

    public void onCreateScreen() {
        SharedPreferences prefs = screen.get().getSharedPreferences("GENERAL", Context.MODE_PRIVATE);
        // Reads the old value before it is overwritten with the current version code.
        previousVersion = prefs.getInt("last_version_code", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_version_code", AndroidUtils.getAppVersionCode(screen.get()));
        // commit writes synchronously, so the new version code is on disk before the screen
        // continues.
        editor.commit();
    }

    public void onStartScreen() {
        Analytics.logEvent(screen.get(), "App", AnalyticsEvent.OPEN, null);
        // The flag is set before the request is sent, so a second start while the request is in
        // flight routes directly.
        if (!didConsultAppVersion) {
            didConsultAppVersion = true;
            this.validateAppVersion();
        } else {
            this.validateLoggedUserFlow();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the update screen continues; any other result leaves the
        // user on this screen.
        if (requestCode == REQUEST_CODE_UPDATE_APP && resultCode == Activity.RESULT_OK) {
            this.validateLoggedUserFlow();
        }
    }

    /**
     * Validates that user's credentials are not corrupted.
     *
     * @return true if there is corrupted data.
     */
    protected boolean validateCorruptedCredentials() {
        // With no logged user there are no stored credentials to check, so nothing counts as
        // corrupted.
        if (Application.getInstance().getLoggedUser() == null) {
            return false;
        }

        UserPreferences prefs = UserPreferences.get();
        try {
            prefs.validateKeysCorruption();
        } catch (ClassCastException e) {
            //The information from the preferences file is corrupt so we must wait until
            // the user logs in again to obtain new credentials and clear the invalid ones.
            prefs.clearCorruptedPrefs();
            UserController.logoutClosure(getScreen());
            // Returning true makes InitialScreen finish right away, since logoutClosure has
            // already taken over navigation.
            return true;
        }

        return false;
    }

    /**
     * This will process the user's stored credentials, and either load the profile or send the
     * user to login screen.
     */
    protected void validateLoggedUserFlow() {
        InitialScreen screen = this.screen.get();
        // Back from the update screen, onStart and onActivityResult both get here: route once.
        if (screen.isFinishing()) return;
        // Without a logged user the flow starts at company selection; with one it opens home and
        // then registers the session and checks device info.
        if (Application.getInstance().getLoggedUser() == null) {
            showScreen(screen, SelectCompanyScreen.class, null);
        } else {
            showScreen(screen, HomeScreen.class, null);
            UserController.registerSession();
            UserController.validateDeviceInfoStatus();
        }
        // The initial screen always finishes after routing, so it is not left in the back stack.
        screen.finish();
    }

    /****************
     * API
     */

    private void validateAppVersion() {
        // The version check is sent with an empty parameter table.
        Hashtable<String, Object> hashtable = new Hashtable<>();
        NetworkFragment.getInstance(screen.get().getSupportFragmentManager())
                .doNetworkOperation(Operation.CHECK_FOR_NEW_VERSIONS, hashtable, new JsonOpCallback<CheckVersionResponse>() {
                    @Override
                    public CheckVersionResponse getParsingModel() {
                        return new CheckVersionResponse();
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<CheckVersionResponse> result) {
                        // The forceUpdate flag is passed on to UpdateAppScreen, and the result
                        // comes back through onActivityResult.
                        if (result.mResultValue.needsUpdate) {
                            Bundle params = new Bundle();
                            params.putBoolean("force_update", result.mResultValue.forceUpdate);
                            showScreen(screen.get(), UpdateAppScreen.class, params, 0, REQUEST_CODE_UPDATE_APP);
                        } else {
                            validateLoggedUserFlow();
                        }
                    }

                    @Override
                    public void processErredResponse(OperationResult result) {
                        // A failed version check does not block entry: the app routes as if no
                        // update were needed.
                        validateLoggedUserFlow();
                    }
                });
    }
}
