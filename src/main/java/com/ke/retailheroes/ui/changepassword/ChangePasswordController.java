/*
 * Validates the change-password form and, if every check passes, sends the change request for the
 * logged user over the network. ChangePasswordScreen passes itself to onClickChangePassword. The
 * method reads the three fields through the screen's getters and reports problems through its
 * error setters. On success it shows a message and closes the screen.
 */
package com.ke.retailheroes.ui.changepassword;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.Hashtable;

public class ChangePasswordController extends BaseController {

    public static void onClickChangePassword(final ChangePasswordScreen caller) {
        // The non-short-circuit & runs every check even after one fails, so each empty field gets
        // its own error at once. With &&, only the first empty field would be marked.
        boolean formIsValid = validateNonEmpty(caller, caller.getOldPassword(), "setOldPasswordError", "Ingresa tu contraseña anterior") &
                validateNonEmpty(caller, caller.getNewPassword(), "setNewPasswordError", "Ingresa tu contraseña nueva") &
                validateNonEmpty(caller, caller.getConfirmPassword(), "setConfirmPasswordError", "Confirma tu contraseña nueva") &
                caller.isSamePassword() &
                caller.isValidPassword(caller.getNewPassword());

        if (formIsValid) {
            User user = Application.getInstance().getLoggedUser();

            Hashtable<String, Object> parameters = new Hashtable<>();
            parameters.put("username", user.getUsername());
            parameters.put("companyId", user.getCompanyId());
            parameters.put("newPassword", caller.getNewPassword());
            parameters.put("oldPassword", caller.getOldPassword());
            // The server gets the username, the company id and both passwords. The screen closes
            // only on success, so after an error the form stays filled in and the server's message
            // is shown.
            NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(Operation.CHANGE_PASSWORD, parameters, new JsonOpCallback() {
                @Override
                public void processSuccessfulResponse(OperationResult operationResult) {
                    caller.showMessage("Contraseña cambiada con exito");

                    caller.finish();
                }

                @Override
                public void processErredResponse(OperationResult operationResult) {
                    caller.showErrorMessage(operationResult.resMessage);
                }
            });
        }
    }
}
