/*
 * Drives the login screen through static methods that take the screen as a parameter. The Company
 * chosen earlier must be in the screen's intent params under "Company", because creation, login
 * and the response parsing all read it from there. Opening the screen and starting it both log
 * out, so each attempt begins with no user. A successful login stores the user, tags push
 * messaging with the company domain and opens home in a fresh task.
 */
package com.ke.retailheroes.ui.login;

import android.content.Intent;

import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.notifications.PushMessaging;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.login.SignUp.InitialSignUpScreen;

import java.util.Hashtable;

public class LoginController extends BaseController {

    //region Public

    public static void onCreateScreen(LoginScreen screen) {
        Application.didShowSplashScreen = false;
        // Throws if the "Company" extra is missing, so every screen that opens LoginScreen must
        // pass it.
        Company company = (Company) screen.getIntentParams().getSerializable("Company");
        screen.setCompanyLogo(company.getLogo_url(), company.getName());
        // Companies that do not allow in-app registration get the sign-up actions hidden.
        if (!company.getCompanyEnablesAppRegistration()) {
            screen.hideRegistrationActions();
        }
    }

    public static void onStartScreen(LoginScreen screen) {
        // Both branches call logout, so any stored user is cleared on every start of the login
        // screen.
        if (Application.getInstance().getLoggedUser() != null) {
            Application.getInstance().logout();
        } else {
            Application.getInstance().logout();
        }
    }

    public static void onClickLogin(LoginScreen screen) {
        // Fields are checked in order and the method stops at the first empty one, so the password
        // is checked only once the username passes.
        if (!validateNonEmpty(screen, screen.getUsername(), "setUsernameFieldError", "Ingresa un nombre de usuario")) {
            return;
        }
        if (!validateNonEmpty(screen, screen.getPassword(), "setPasswordFieldError", "Ingresa tu contraseña")) {
            return;
        }
        Company company=(Company)screen.getIntentParams().getSerializable("Company");
        loginUser(screen, screen.getUsername(), screen.getPassword(),company.getId());
    }

    public static void onClickForgotPassword(LoginScreen screen) {
        // The same intent params are forwarded, which keeps the Company available on the next
        // screen.
        showScreen(screen, ResetPasswordScreen.class, screen.getIntentParams());
    }

    public static void onClickSignUp(LoginScreen screen) {
        Analytics.logEvent(screen, AnalyticsEvent.CLIC_NO_ACCOUNT, null);
        showScreen(screen, InitialSignUpScreen.class, screen.getIntentParams());
    }

    //endregion

    //region Private Methods

    /**
     * API Call that receives the users login credentials and validates them in the API.
     *
     * @param caller the Screen LoginScreen who performs the API call.
     */
    private static void loginUser(final LoginScreen caller, String userName, String companyPassword, long company_id) {
        Hashtable<String, Object> value = new Hashtable<>();
        value.put("username", userName);
        value.put("password", companyPassword);
        value.put("companyId", company_id);
        NetworkFragment.getInstance(caller.getSupportFragmentManager())
                .doNetworkOperation(Operation.LOGIN, value, new JsonOpCallback<User>(caller) {
                    @Override
                    public User getParsingModel() {
                        // The parsing model is seeded with the company id before parsing, so the
                        // resulting User carries the company it logged in to.
                        User user=new User();
                        Company company=(Company) caller.getIntentParams().getSerializable("Company");
                        user.setCompanyId(company.getId());
                        return user;
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<User> result) {
                        caller.hideKeyboard();
                        caller.analyticsLogLogIn();
                        // The logged user must be set before the next line, which reads the
                        // company back from it.
                        Application.getInstance().setLoggedUser(result.mResultValue);
                        PushMessaging.setCompanyTag(Application.getInstance().getLoggedUser().getCompany().getDomain());
                        // Navigation runs on a background thread that waits 200 ms and then posts
                        // to the UI thread; an interrupted sleep is ignored and navigation still
                        // goes ahead.
                        Thread x = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(200);
                                } catch (InterruptedException e) { }
                                caller.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // NEW_TASK together with CLEAR_TASK drops the login
                                        // screens from the back stack, so back from home leaves
                                        // the app.
                                        showScreen(caller, HomeScreen.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    }
                                });

                            }
                        };
                        x.start();
                        // These run at once on the calling thread, before the delayed navigation
                        // to home.
                        UserController.registerSession();
                        UserController.validateDeviceInfoStatus();
                    }

                    @Override
                    public void processErredResponse(OperationResult result) {
                        // The server's message is shown under the form; the input fields stay as
                        // they are.
                        caller.showLoginError(result.resMessage);
                    }
                });
    }
    //endregion

}
