/*
 * Handles password recovery for the company chosen earlier. It shows the company's logo or name
 * from the "Company" intent extra, and ends any session each time the screen starts. After
 * checking that the field is not empty, it sends the entered text as "email" together with the
 * company id in a RECOVER_PASSWORD request. The request reports success or the server's error
 * message back to ResetPasswordScreen.
 */
package com.ke.retailheroes.ui.login;

import androidx.annotation.NonNull;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.Hashtable;

public class ResetPasswordController extends BaseController {




    public static void onCreateScreen(@NonNull final ResetPasswordScreen caller){

        Company company = (Company)caller.getIntentParams().getSerializable("Company");
        caller.setCompanyLogo(company.getLogo_url(), company.getName());

    }

    public static void onStartScreen(@NonNull final ResetPasswordScreen caller){
        // Runs on every onStart, so coming back to this screen also logs out the current user.
        Application.getInstance().getLoggedUser();
        Application.getInstance().logout();

    }


    public static void onClickReset(@NonNull ResetPasswordScreen caller) {
        // Only emptiness is checked here; the text goes to the server untrimmed, and the server
        // decides whether it is a known address.
        if (validateNonEmpty(caller, caller.getResetField(), "setUsernameFieldError", "Ingresa un nombre de usuario")) {
            Company company = (Company)caller.getIntentParams().getSerializable("Company");
            ResetUser(caller, caller.getResetField(), company.getId());
        }
    }



    private static void ResetUser(@NonNull final ResetPasswordScreen caller,String mail, long id) {

        Hashtable<String, Object> params = new Hashtable<>();
        params.put("email", mail);
        params.put("companyId", id);

        // The callback is built with the caller, unlike the no-argument callbacks used elsewhere;
        // success and failure each change the screen's state through one method.
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(Operation.RECOVER_PASSWORD, params, new JsonOpCallback(caller) {


            @Override
            public void processSuccessfulResponse(OperationResult result) {
                caller.showResetOk();
            }

            @Override
            public void processErredResponse(OperationResult result) {
                caller.showResetError(result.resMessage);
            }
        });
    }



}
