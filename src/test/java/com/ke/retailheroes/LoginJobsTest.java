/*
 * Tests the login flow from the launcher against the backend's State. selectCompany launches and
 * waits for SelectCompanyScreen. loginScreen continues with the domain "demo" to LoginScreen, and
 * type fills both fields and submits. The tests check field errors, the server's refusals, the
 * stored user and the reset mail.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.login.LoginScreen;
import com.ke.retailheroes.ui.login.ResetPasswordScreen;
import com.ke.retailheroes.ui.login.SelectCompanyScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pick a company, log in, recover the password: from the launcher, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private SelectCompanyScreen selectCompany() {
        host.launch();
        return host.next(SelectCompanyScreen.class);
    }

    private LoginScreen loginScreen() {
        SelectCompanyScreen select = selectCompany();
        // The domain "demo" resolves to the company named "Demo Retail", as
        // knownCompanyOpensLoginWithIt asserts.
        select.mCompanyDomain.setText("demo");
        select.onClickContinue(null);
        return host.next(LoginScreen.class);
    }

    @Test
    public void knownCompanyOpensLoginWithIt() {
        Company company = (Company) loginScreen().getIntentParams().getSerializable("Company");
        assertEquals("Demo Retail", company.getName());
    }

    @Test
    public void unknownOrEmptyCompanyIsRefused() {
        SelectCompanyScreen select = selectCompany();
        // An empty domain gives a field error without a server call; an unknown domain gives an
        // alert naming it.
        select.onClickContinue(null);
        assertEquals("Ingresa tu empresa", select.mCompanyDomain.getError().toString());
        select.mCompanyDomain.setText("nadie");
        select.onClickContinue(null);
        assertEquals("No encontramos la empresa nadie", AppHost.alertText());
    }

    /**
     * Empty strings are allowed, so the same helper drives the validation cases.
     */
    private static void type(LoginScreen login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_txt_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_txt_password)).setText(password);
        login.onClickContinue(null);
    }

    @Test
    public void rightPasswordOpensHomeWithTheUserStored() {
        // loginAs returns the logged user; unique() on the DAO query expects a single stored user
        // row and compares its id.
        User user = host.loginAs("employee", "employee123");
        host.next(HomeScreen.class);
        assertEquals("employee", user.getUsername());
        assertEquals(user.getId(), AppHost.app().getDaoSession().getUserDao().queryBuilder().unique().getId());
    }

    @Test
    public void wrongPasswordOrEmptyFieldsAreRefused() {
        LoginScreen login = loginScreen();
        // Validation goes in order: the username first, then the password, and only with both
        // filled does the server refuse the pair.
        type(login, "", "");
        assertEquals("Ingresa un nombre de usuario", ((EditText) login.findViewById(R.id.login_txt_username)).getError().toString());
        type(login, "employee", "");
        assertEquals("Ingresa tu contraseña", ((EditText) login.findViewById(R.id.login_txt_password)).getError().toString());
        type(login, "employee", "wrong");
        TextView error = login.findViewById(R.id.login_txt_error);
        AppHost.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Usuario o contraseña incorrectos", error.getText().toString());
        // A refused login leaves no logged user.
        assertNull(AppHost.app().getLoggedUser());
    }

    @Test
    public void forgotPasswordSendsTheMailOrShowsTheServersError() {
        LoginScreen login = loginScreen();
        login.onClickForgotPassword(null);
        ResetPasswordScreen reset = host.next(ResetPasswordScreen.class);
        // "nadie" is an unknown user, so the server's error shows. The known address then shows
        // the OK view and adds the first entry to the backend's mails.
        reset.mEmailResetField.setText("nadie");
        reset.onClickContinue(null);
        AppHost.waitUntil(() -> reset.mTextResetError.getVisibility() == View.VISIBLE);
        assertEquals("No encontramos ese usuario", reset.mTextResetError.getText().toString());
        reset.mEmailResetField.setText("ana@demo.example");
        reset.onClickContinue(null);
        AppHost.waitUntil(() -> reset.mResetOk.getVisibility() == View.VISIBLE);
        assertEquals("ana@demo.example", host.backend.state.mails.get(0).get("to"));
    }
}
