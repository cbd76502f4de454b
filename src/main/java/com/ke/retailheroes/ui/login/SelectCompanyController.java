/*
 * Looks up a company by the domain the user typed. On success it saves the company in the local
 * database and in AppPreferences, then opens the login screen with the Company in a "Company"
 * bundle extra, which the later login, sign-up and reset screens read. It also shows a re-login
 * message when one is passed in LOGIN_AGAIN. getCompanyInfo runs the same lookup and storage
 * without any UI, for any BaseScreen.
 */
package com.ke.retailheroes.ui.login;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.preferences.AppPreferences;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.Hashtable;

public class SelectCompanyController extends BaseController{

    public static void onCreateScreen(@NonNull SelectCompanyScreen caller)
    {
        String loginAgain = caller.getIntentParams().getString("LOGIN_AGAIN", null);
        // The extra is optional; when it is missing, the screen opens with no message.
        if(loginAgain != null)
        {
            caller.showMessage(loginAgain);
        }

    }

    public static void onClickContinue(@NonNull SelectCompanyScreen caller)
    {
        String companyId = caller.getCompanyName();
        if(validateNonEmpty(caller, companyId, "setCompanyFieldError", "Ingresa tu empresa"))
        {
            // The server lookup is the only check that the company exists; a non-empty but unknown
            // domain fails there with the server's message.
            validateIfCompanyExists(caller, companyId);
        }
    }

    private static void validateIfCompanyExists(@NonNull final SelectCompanyScreen caller, String companyId) {

        Hashtable<String, Object> params = new Hashtable<>();
        params.put("domain", companyId);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(Operation.GET_COMPANY_INFO, params, new JsonOpCallback() {
            @Override
            public JsonModel getParsingModel() {
                return new Company();
            }

            @Override
            public void showWaitingMessage() {
                // The waiting indicator is tied to the OnClickNext event, so the screen can match
                // the show and hide calls for this action.
                caller.showWaitingMessageForEvent(GeneralEvent.OnClickNext);
            }

            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessageForEvent(GeneralEvent.OnClickNext);
            }

            @Override
            public void processSuccessfulResponse(OperationResult result) {

                final Company res = (Company)result.mResultValue;
                // -- save company information --
                Application.getInstance().getDaoSession().getCompanyDao().insertOrReplace(res);
                AppPreferences.get().saveCompany(res);
                // A fresh Bundle is used, so only the Company is handed to LoginScreen and this
                // screen's own extras, such as LOGIN_AGAIN, are left behind.
                Bundle intentParams = new Bundle();
                intentParams.putSerializable("Company", res);
                BaseController.showScreen(caller, LoginScreen.class, intentParams);
             }

            @Override
            public void processErredResponse(OperationResult result) {
                caller.showErrorMessage(result.resMessage);
            }


        });
    }

    public static void getCompanyInfo(@NonNull final BaseScreen caller, String companyId) {

        // A null or empty id skips the request completely; nothing is shown or reported either
        // way.
        if(companyId != null && !companyId.isEmpty()) {
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("domain", companyId);

            NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(Operation.GET_COMPANY_INFO, params, new JsonOpCallback() {
                @Override
                public JsonModel getParsingModel() {
                    return new Company();
                }

                @Override
                public void showWaitingMessage() {
                }

                @Override
                public void hideWaitingMessage() {
                }

                @Override
                public void processSuccessfulResponse(OperationResult result) {

                    final Company res = (Company) result.mResultValue;
                    // -- save company information --
                    Application.getInstance().getDaoSession().getCompanyDao().insertOrReplace(res);
                    AppPreferences.get().saveCompany(res);
                }

                // Failures are ignored, so the stored company stays as it was.
                @Override
                public void processErredResponse(OperationResult result) {
                }


            });
        }
    }
}
