/*
 * Opens the own-profile settings menu of a logged-in employee and checks each thing it leads to: a
 * password change against the server's stored user, logout, the About screen's developer host, the
 * terms and privacy pages, and the help page. menu() is the shared route of home, Profile tab and
 * menu button, and it awaits each screen before the next click. Each test builds its own AppHost
 * in setUp and stops it in tearDown. The results are read from the server state, the local DAO,
 * app preferences and the shadow WebView.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.preferences.AppPreferences;
import com.ke.retailheroes.ui.changepassword.ChangePasswordScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.login.InitialScreen;
import com.ke.retailheroes.ui.login.SelectCompanyScreen;
import com.ke.retailheroes.ui.login.TermsScreen;
import com.ke.retailheroes.ui.profile.ProfileV2Screen;
import com.ke.retailheroes.ui.profile.menu.AboutScreen;
import com.ke.retailheroes.ui.profile.menu.HelpScreen;
import com.ke.retailheroes.ui.profile.menu.ProfileMenuScreen;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The settings menu of the own profile and what it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Gallery permissions are granted on the shadow application before the first screen opens.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Home, the Profile tab, then the profile's menu button. */
    private ProfileMenuScreen menu() {
        host.home("employee").findViewById(R.id.tab_profile).performClick();
        host.await(ProfileV2Screen.class).findViewById(R.id.profile_btn_menu).performClick();
        return host.await(ProfileMenuScreen.class);
    }

    private static void type(ChangePasswordScreen screen, String old, String fresh) {
        ((EditText) screen.findViewById(R.id.change_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.change_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.change_confirm_password)).setText(fresh);
        screen.onClickChangePassword(null);
    }

    @Test
    public void changePasswordReachesTheServer() {
        menu().onClickChangePassword(null);
        ChangePasswordScreen change = host.await(ChangePasswordScreen.class);
        // "employee123" is user 1's seeded password, as the refusal test confirms by finding it
        // unchanged.
        type(change, "employee123", "nueva2024");
        // The screen finishing is the sign that the change went through.
        AppHost.waitUntil(change::isFinishing);
        // The server state keeps the password as given, so it is compared directly.
        assertEquals("nueva2024", host.backend.state.byId("users", 1).get("password"));
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        menu().onClickChangePassword(null);
        ChangePasswordScreen change = host.await(ChangePasswordScreen.class);
        // With a wrong current password the app shows an alert, keeps the screen open and leaves
        // the stored password as it was.
        type(change, "otra12345", "nueva2024");
        assertEquals("La contraseña actual no es correcta", AppHost.alertText());
        assertFalse(change.isFinishing());
        assertEquals("employee123", host.backend.state.byId("users", 1).get("password"));
    }

    /** The server session ends, the local user is gone and the app starts over at company selection. */
    @Test
    public void logoutEndsTheSessionAndStartsOver() {
        ProfileMenuScreen menu = menu();
        // The token is read before logout so that afterwards the server state can be checked to no
        // longer map it to a user.
        String token = Application.getAccessToken();
        menu.findViewById(R.id.close_session_textview).performClick();
        // After logout the app starts again at InitialScreen, which then moves on to company
        // selection.
        host.await(InitialScreen.class);
        host.next(SelectCompanyScreen.class);
        assertNull(AppHost.app().getLoggedUser());
        // The local user table is emptied as well as the logged user being cleared.
        assertEquals(0, AppHost.app().getDaoSession().getUserDao().count());
        assertNull(host.backend.state.userFor(token));
    }

    /** Twenty taps on the version show the developer host, saved (with http://) and applied when the screen stops. */
    @Test
    public void developerModeSavesAndAppliesTheHost() {
        menu().findViewById(R.id.menu_about).performClick();
        AboutScreen about = host.await(AboutScreen.class);
        View devMode = about.findViewById(R.id.about_lyt_dev);
        // Nineteen taps leave one more step, which the toast reports while the developer layout is
        // still hidden. The twentieth tap shows it.
        for (int i = 0; i < 19; i++) about.findViewById(R.id.about_txt_vcode).performClick();
        assertEquals("You are at 1 steps to enable dev mode.", ShadowToast.getTextOfLatestToast());
        assertTrue(devMode.getVisibility() != View.VISIBLE);
        about.findViewById(R.id.about_txt_vcode).performClick();
        assertEquals(View.VISIBLE, devMode.getVisibility());
        EditText host2 = about.findViewById(R.id.about_field_devurl);
        // The field starts filled with the server's current base URL.
        assertEquals(host.backend.getBaseUrl(), host2.getText().toString());
        // The host is typed without a scheme. The asserts below expect both the saved preference
        // and Operation.LOCAL_URL to equal getBaseUrl().
        host2.setText("127.0.0.1:" + host.backend.getPort());
        // Closing the screen is the moment the host is saved and applied.
        host.close(about);
        assertEquals(host.backend.getBaseUrl(), AppPreferences.get().getDevHost());
        assertEquals(host.backend.getBaseUrl(), Operation.LOCAL_URL);
    }

    /** Terms and privacy open read-only (no accept button) on the company's pages from the stand-in. */
    @Test
    public void termsAndPrivacyAreReadOnly() {
        ProfileMenuScreen menu = menu();
        menu.findViewById(R.id.terms_textview).performClick();
        TermsScreen terms = host.await(TermsScreen.class);
        WebView web = terms.findViewById(R.id.webview);
        // Waits for the WebView to receive a URL, since it is set only after the page address is
        // known.
        AppHost.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(host.backend.getBaseUrl() + "/html/terms/es/terms.html", shadowOf(web).getLastLoadedUrl());
        // The accept button is gone, so the terms are shown read-only.
        assertEquals(View.GONE, terms.findViewById(R.id.terms_btn_accept).getVisibility());
        // The menu is still under the terms screen, so privacy is opened from it as a second
        // TermsScreen.
        menu.findViewById(R.id.privacy_textview).performClick();
        TermsScreen privacy = host.await(TermsScreen.class);
        WebView web2 = privacy.findViewById(R.id.webview);
        AppHost.waitUntil(() -> shadowOf(web2).getLastLoadedUrl() != null);
        assertEquals(host.backend.getBaseUrl() + "/html/terms/es/privacy.html", shadowOf(web2).getLastLoadedUrl());
    }

    /** The help centre page is asked for this user and company, with JavaScript on. */
    @Test
    public void helpOpensTheHelpCentreForTheUser() {
        menu().findViewById(R.id.help_textview).performClick();
        HelpScreen help = host.await(HelpScreen.class);
        WebView web = help.findViewById(R.id.webview);
        // The help URL is read at once, without a wait, so the help screen loads it when it opens.
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // User 1, company 1 and that user's e-mail are passed as query parameters.
        assertEquals("1", url.getQueryParameter("userId"));
        assertEquals("1", url.getQueryParameter("companyId"));
        assertEquals("ana@demo.example", url.getQueryParameter("email"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
