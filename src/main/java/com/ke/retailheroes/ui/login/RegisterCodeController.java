/*
 * Handles the registration-code step for a company. An empty code is rejected with a toast. Any
 * other code shows a waiting indicator for half a second, then hides it and shows an invalid-code
 * error. Choosing to continue without a code opens the user-info form with the same intent params.
 */
package com.ke.retailheroes.ui.login;

import android.os.AsyncTask;

import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.ui.base.BaseController;

public class RegisterCodeController extends BaseController {

    //region Public
    public static void onCreateScreen(RegisterCodeScreen screen) {
        // Requires the "Company" extra in the intent params, as on the login screen.
        Company company=(Company) screen.getIntentParams().getSerializable("Company");
        screen.setCompanyName(company.getName());
    }

    public static void onClickContinue(RegisterCodeScreen screen) {
        String code = screen.getCode();
        // The check stops here, before any waiting indicator is shown.
        if (code == null || code.isEmpty()) {
            screen.showToast("Ingresa un c\u00F3digo.");
            return;
        }
        validateIfCodeExists(screen, code);
    }

    public static void onClickNoCode(RegisterCodeScreen screen) {
        // Forwards the intent params so the next screen still gets the Company.
        showScreen(screen, RegisterUserInfoScreen.class, screen.getIntentParams());
    }

    //endregion

    //region Private Methods

    private static void validateIfCodeExists(final RegisterCodeScreen caller, String code) {
        AsyncTask waiting = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background work, keyed to the same event that
                // the post-execute step hides.
                caller.showWaitingMessageForEvent(GeneralEvent.OnClickNext);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    // The background step only waits 500 ms; an interruption ends the wait early
                    // and the flow continues.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                caller.hideWaitingMessageForEvent(GeneralEvent.OnClickNext);
                // Shown after every wait; the entered code does not change this outcome.
                caller.showErrorMessage("C\u00f3digo inv\u00e1lido");
            }
        };
        waiting.execute();
    }
    //endregion

}
