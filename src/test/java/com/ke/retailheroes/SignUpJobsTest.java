/*
 * Walks self sign-up from the launcher to a login with the new account. It also covers the terms
 * screen, both as a gate after login and as a step after sign-up, the field rules of both sign-up
 * steps, and the registration-code screen. infoStep and accessStep form the shared route:
 * launcher, company domain "demo", the login's sign-up link, the intro, the user-data step once
 * its jobs have loaded, and the access-data step. Some tests change the server state first, such
 * as terms_accepted or reg_requires_email, to send the app down another branch. Results are read
 * back from the state's mails, users and flags.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.login.LoginScreen;
import com.ke.retailheroes.ui.login.RegisterCodeScreen;
import com.ke.retailheroes.ui.login.RegisterUserInfoScreen;
import com.ke.retailheroes.ui.login.SelectCompanyScreen;
import com.ke.retailheroes.ui.login.TermsScreen;
import com.ke.retailheroes.ui.login.SignUp.EmailSentScreen;
import com.ke.retailheroes.ui.login.SignUp.InitialSignUpScreen;
import com.ke.retailheroes.ui.login.SignUp.RegisterUserAccessScreen;
import com.ke.retailheroes.ui.login.SignUp.SignUpSuccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Map;

import backend.State;

/** Sign-up from the login screen (user data, access data, e-mail verification, success, login), the terms, the registration code. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A fresh AppHost is built for each test.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the launcher to the user-data step, once the stand-in's jobs have arrived. */
    private RegisterUserInfoScreen infoStep() {
        host.launch();
        SelectCompanyScreen select = host.next(SelectCompanyScreen.class);
        // The domain "demo" selects the company that the last test later finds named "Demo
        // Retail".
        select.mCompanyDomain.setText("demo");
        select.onClickContinue(null);
        host.next(LoginScreen.class).onClickSignUp(null);
        host.next(InitialSignUpScreen.class).onClickContinue(null);
        RegisterUserInfoScreen info = host.next(RegisterUserInfoScreen.class);
        // The job list is filled from the server, and the job dialog would be empty if opened
        // before it arrives.
        AppHost.waitUntil(() -> !info.mJobOptions.isEmpty());
        return info;
    }

    /** Name, last name and the first job picked from the dialog, then on to the access-data step. */
    private RegisterUserAccessScreen accessStep(RegisterUserInfoScreen info) {
        info.mName.setText("Luis");
        info.mLastName.setText("Pérez");
        info.onClickJobPosition(null);
        // The job picker is the latest AlertDialog shown, and item 0 is "Vendedor".
        ListView jobs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        jobs.performItemClick(null, 0, 0);
        assertEquals("Vendedor", info.mSelJob.getText().toString());
        info.onClickContinue(null);
        return host.next(RegisterUserAccessScreen.class);
    }

    private static void type(RegisterUserAccessScreen access, String email, String user, String password) {
        ((EditText) access.findViewById(R.id.registercode_email)).setText(email);
        ((EditText) access.findViewById(R.id.registercode_user)).setText(user);
        ((EditText) access.findViewById(R.id.registercode_password)).setText(password);
        // Every call submits, so validation runs on each call with all three fields as just typed.
        access.onClickContinue(null);
    }

    @Test
    public void signUpVerifiesTheMailThenTheNewUserLogsIn() throws Exception {
        // With e-mail required by default, valid access data lead to the mail-sent screen.
        type(accessStep(infoStep()), "luis@demo.example", "luis_p", "secreto12");
        EmailSentScreen sent = host.next(EmailSentScreen.class);
        // Resending sends a second mail, so the state holds two mails.
        sent.onClickResendEmail(null);
        AppHost.waitUntil(() -> "Revisa tu correo electrónico.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, host.backend.state.mails.size());
        // Opening the second mail's link with a plain HTTP GET from the test confirms the account
        // on the server. Advancing the main looper three seconds then lets the app notice and move
        // on to SignUpSuccess.
        new URL(host.backend.state.mails.get(1).get("link").toString()).openStream().close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SignUpSuccess success = host.next(SignUpSuccess.class);
        // The welcome uses the first name entered in the user-data step.
        assertEquals("¡Bienvenido, Luis!", ((TextView) success.findViewById(R.id.welcome_user_name)).getText().toString());
        success.findViewById(R.id.start_button).performClick();
        LoginScreen login = host.next(LoginScreen.class);
        ((EditText) login.findViewById(R.id.login_txt_username)).setText("luis_p");
        ((EditText) login.findViewById(R.id.login_txt_password)).setText("secreto12");
        // Logging in with the new username and password proves the account is usable.
        login.onClickContinue(null);
        host.next(HomeScreen.class);
        assertEquals("luis_p", AppHost.app().getLoggedUser().getUsername());
    }

    /** Waits for the screen to load the stand-in's terms page, then lets the page finish loading. */
    private void loadsTheTerms(TermsScreen terms) {
        WebView web = terms.findViewById(R.id.webview);
        String url = host.backend.getBaseUrl() + "/html/terms/es/terms.html";
        // Waits until the screen asks its WebView for the terms page.
        AppHost.waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        // Robolectric's WebView fetches nothing, so the client's onLoadResource is called by hand
        // for that URL. This is the point at which the screen can treat the page as loaded.
        shadowOf(web).getWebViewClient().onLoadResource(web, url);
    }

    @Test
    public void termsOpenOverHomeUntilAccepted() {
        Map<String, Object> employee = host.backend.state.byId("users", 1);
        // Clearing terms_accepted makes login route through the terms screen before home.
        employee.put("terms_accepted", 0L);
        host.loginAs("employee", "employee123");
        TermsScreen terms = host.await(TermsScreen.class);
        loadsTheTerms(terms);
        View accept = terms.findViewById(R.id.terms_btn_accept);
        assertTrue(accept.isEnabled());
        accept.performClick();
        host.await(HomeScreen.class);
        // State.num reads the stored flag as a number. Accepting the terms sets it to 1 on the
        // server.
        assertEquals(1, State.num(employee.get("terms_accepted")));
    }

    @Test
    public void signUpRulesRefuseBadInput() {
        RegisterUserInfoScreen info = infoStep();
        // With an empty form, the first rule to fail is the name, shown as an EditText error. The
        // missing job that follows is reported by a toast instead.
        info.onClickContinue(null);
        assertEquals("Ingresa tu nombre", info.mName.getError().toString());
        info.mName.setText("Luis");
        info.mLastName.setText("Pérez");
        info.onClickContinue(null);
        assertEquals("Ingresa tu puesto de trabajo", ShadowToast.getTextOfLatestToast());
        RegisterUserAccessScreen access = accessStep(info);
        EditText user = access.findViewById(R.id.registercode_user);
        EditText password = access.findViewById(R.id.registercode_password);
        // Each call retypes all fields, so one rule fails at a time. "corta1" has 6 characters,
        // below 8, and "sinnumero" has no digit. "luis@" is not a valid e-mail and "lui" has 3
        // characters, below 4. "luis__p" is refused by the character rule.
        type(access, "luis@demo.example", "luis_p", "corta1");
        assertEquals("La contraseña debe tener al menos 8 caracteres.", password.getError().toString());
        type(access, "luis@demo.example", "luis_p", "sinnumero");
        assertEquals("La contraseña debe tener al menos un número.", password.getError().toString());
        type(access, "luis@", "luis_p", "secreto12");
        assertEquals("Correo electrónico no válido.", ((EditText) access.findViewById(R.id.registercode_email)).getError().toString());
        type(access, "luis@demo.example", "lui", "secreto12");
        assertEquals("El usuario debe tener de 4 a 20 caracteres.", user.getError().toString());
        type(access, "luis@demo.example", "luis__p", "secreto12");
        assertEquals("El usuario solo puede tener letras y números.", user.getError().toString());
        // There are still three users, so none of the refused attempts reached the server.
        assertEquals(3, host.backend.state.list("users").size());
        // "employee" already exists, so the server refuses it. The answer comes back in a dialog,
        // and the user count stays at three.
        type(access, "luis@demo.example", "employee", "secreto12");
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_description) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_description);
        assertEquals("El nombre de usuario ya está en uso", message.getText().toString());
        assertEquals(3, host.backend.state.list("users").size());
    }

    @Test
    public void withoutMailSignUpEndsConfirmedAndTermsLoadWithNoUser() {
        // With reg_requires_email off, the e-mail field is hidden, an empty e-mail is accepted,
        // and sign-up goes straight to success with the "you can log in" message.
        host.backend.state.byId("companies", 1).put("reg_requires_email", 0L);
        RegisterUserAccessScreen access = accessStep(infoStep());
        assertEquals(View.GONE, access.findViewById(R.id.registercode_email).getVisibility());
        type(access, "", "luis_p", "secreto12");
        SignUpSuccess success = host.next(SignUpSuccess.class);
        assertEquals("Ya puedes iniciar sesión.", ((TextView) success.findViewById(R.id.txt_confirm_message)).getText().toString());
        // The terms open from the success screen with no user logged in. Accepting them leads to
        // LoginScreen carrying the company.
        success.findViewById(R.id.terms_text).performClick();
        TermsScreen terms = host.next(TermsScreen.class);
        loadsTheTerms(terms);
        terms.findViewById(R.id.terms_btn_accept).performClick();
        LoginScreen login = host.next(LoginScreen.class);
        assertEquals("Demo Retail", ((Company) login.getIntentParams().getSerializable("Company")).getName());
    }

    @Test
    public void registrationCodeIsRefusedOrSkipped() {
        // Builds the company by hand and passes it in bundle "bundle" under "Company", the same
        // keys the login intent is read back with.
        Company demo = new Company();
        demo.setId(1);
        demo.setName("Demo Retail");
        Bundle params = new Bundle();
        params.putSerializable("Company", demo);
        RegisterCodeScreen screen = host.start(RegisterCodeScreen.class, new Intent().putExtra("bundle", params));
        assertEquals("Demo Retail", screen.mTextCompany.getText().toString());
        // An empty code gives a toast. "ABC123" is refused by the server with an alert, and "no
        // code" skips ahead to the user-data step.
        screen.onClickContinue(null);
        assertEquals("Ingresa un código.", ShadowToast.getTextOfLatestToast());
        screen.mFieldCode.setText("ABC123");
        screen.onClickContinue(null);
        assertEquals("Código inválido", AppHost.alertText());
        screen.onClickNoCode(null);
        host.next(RegisterUserInfoScreen.class);
    }
}
