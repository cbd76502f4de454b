/*
 * Holds the static click handlers for the profile menu. Most handlers log an analytics event and
 * open their target screen through showScreen, passing any extras that screen needs. Logout goes
 * through UserController, and the callback here only toggles the screen's waiting message. The
 * class keeps no state.
 */
package com.ke.retailheroes.ui.profile.menu;

import android.content.Context;
import android.os.Bundle;

import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.changepassword.ChangePasswordScreen;
import com.ke.retailheroes.ui.login.TermsController;
import com.ke.retailheroes.ui.login.TermsScreen;
import com.ke.retailheroes.ui.paths.topic.PathsController;
import com.ke.retailheroes.ui.profile.editprofile.EditProfileScreen;

public class ProfileMenuController extends BaseController{
    //region On click listeners
    public static void onClickEditProfile(final Context context){
        showScreen(context, EditProfileScreen.class);
    }

    public static void onClickLogout(final ProfileMenuScreen caller){
        Analytics.logEvent(caller, AnalyticsEvent.CLIC_CLOSE_SESSION, null);
        // Nothing is done here on success; the callback only shows and hides the waiting message.
        UserController.logout(caller, new JsonOpCallback(){
            @Override
            public void showWaitingMessage() {
                caller.showWaitingMessage();
            }

            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessage();
            }

            @Override
            public void processSuccessfulResponse(OperationResult result) { }
        });
    }

    public static void onClickTips(Context context){
        PathsController.onClickTips(context);
    }

    public static void onClickHelp(Context context){
        // HelpScreen fills in its own URL and title through HelpController, so only an empty
        // bundle is passed.
        showScreen(context, HelpScreen.class, new Bundle());
    }

    /**
     * Terms and privacy open the same TermsScreen and differ only in title and terms_url_flag;
     * accepted_terms_flag is 1 for both.
     */
    public static void onClickTerms(Context context) {
        Analytics.logEvent(context, AnalyticsEvent.CLIC_TERMS_AND_CONDITIONS, null);
        Bundle extras = new Bundle();
        extras.putString("TITLE", context.getString(R.string.terms_title));
        extras.putInt("accepted_terms_flag", 1);
        extras.putInt("terms_url_flag", TermsController.TERMS_URL_FLAG);
        showScreen(context, TermsScreen.class, extras);
    }

    public static void onClickPrivacyPolicy(Context context) {
        Analytics.logEvent(context, AnalyticsEvent.CLIC_PRIVACY_POLICY, null);
        Bundle extras = new Bundle();
        extras.putString("TITLE", context.getString(R.string.privacy_title));
        extras.putInt("accepted_terms_flag", 1);
        extras.putInt("terms_url_flag", TermsController.PRIVACY_URL_FLAG);
        showScreen(context, TermsScreen.class, extras);
    }

    public static void onClickSeePublicProfile(Context context) {
        // Opens the profile view on the logged user's own public info.
        UserController.openProfileForUser(context,
                Application.getInstance().getLoggedUser().getPublicInfo());
    }

    public static void onClickChangePassword(Context context) {
        Analytics.logEvent(context, AnalyticsEvent.CLIC_CHANGE_PASSWORD, null);
        showScreen(context, ChangePasswordScreen.class, null);
    }
    //endregion

    public static void onClickAbout(Context context) {
        // Opens the about screen with no extras and no analytics event.
        showScreen(context, AboutScreen.class, null);
    }
}
