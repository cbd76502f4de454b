/*
 * Drives the two-step sign-up flow. When the first screen is created, it loads the company's job
 * positions. It then checks name, last name and job, and passes them in a SignUpUser through the
 * screen's intent bundle to the access screen. On the access screen it checks username, password,
 * email and username format, then sends the registration request. Both requests go through
 * NetworkFragment, and anonymous JsonOpCallback handlers return the parsed results to the calling
 * screen. The Company under the "Company" bundle key must still be in the bundle on the second
 * screen, because registration reads its id from there.
 */
package com.ke.retailheroes.ui.login;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ke.retailheroes.R;
import com.ke.retailheroes.Serializables.SignUpUser;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.model.JobPosition;
import com.ke.retailheroes.model.SignUp;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.login.SignUp.RegisterUserAccessScreen;
import com.ke.retailheroes.util.SelectorTuple;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RegisterUserInfoController extends BaseController{

    /**
     * Static, so it is shared by every screen instance for the life of the process; while it is
     * non-null, onCreateScreen fills the job selector from it instead of asking the server.
     */
    private static List<JobPosition> mJobPositions = null;

    public static void onCreateScreen(@NonNull RegisterUserInfoScreen caller)
    {
        // The company id comes from the Company in the intent bundle, so the screen must have been
        // started with that extra.
        if(mJobPositions == null) {
            getJobsForCompany(caller, ((Company)caller.getIntentParams().getSerializable("Company")).getId());
        }
        else
        {
            caller.setJobDescriptions(convertToSelectorTuple(mJobPositions));
        }
        // The logo call does not wait for the job request, so the header shows at once while the
        // list may still be loading.
        caller.setCompanyLogo(caller.company.getLogo_url(), caller.company.getName());
    }

    public static void onClickContinue(@NonNull RegisterUserAccessScreen caller, SignUpUser registerInputs)
    {
        // The && chain stops at the first failed check, so only that check can report an error and
        // registration starts only when every check passes. The error setters are named as
        // strings, so the compiler will not catch a rename of those screen methods.
        if(
                validateNonEmpty(caller, registerInputs.getUsername(), "setUsernameFieldError", "Elige un nombre de usuario") &&
                        validateNonEmpty(caller, registerInputs.getPassword(), "setPasswordFieldError", "Elige una contraseña") &&
                        caller.isValidPassword(registerInputs.getPassword()) && caller.isValidEmail(registerInputs.getEmail()) &&
                        caller.isValidUserName(registerInputs.getUsername())

        ) {
            // Name, last name and job id come from the SignUpUser built on the first screen;
            // username, password and email come from this screen.
            registerNewUser(caller, registerInputs.getName(), registerInputs.getLastName(), registerInputs.getJobId(), registerInputs.getUsername(), registerInputs.getPassword(), registerInputs.getEmail());
        }
    }
    public static void showSecondSignUpScreen(RegisterUserInfoScreen registerUserInfoScreen){
        // A job id of 0 means nothing is picked yet, because getJobId returns 0 while no job is
        // selected, and validateNonZero turns that into the job error.
        if( validateNonEmpty(registerUserInfoScreen, registerUserInfoScreen.getName(), "setNameFieldError", "Ingresa tu nombre") &&
                validateNonEmpty(registerUserInfoScreen, registerUserInfoScreen.getLastName(), "setLastNameFieldError", "Ingresa tus apellidos")
                &&
                validateNonZero( registerUserInfoScreen,registerUserInfoScreen.getJobId(), "Ingresa tu puesto de trabajo")
        )
        {
            //go to access data
            Bundle intentParams = registerUserInfoScreen.getIntentParams();
            // Only name, last name, job and company are set here; the access screen fills in the
            // credentials later.
            SignUpUser signUpUser = new SignUpUser();
            signUpUser.setName(registerUserInfoScreen.getName());
            signUpUser.setLastName(registerUserInfoScreen.getLastName());
            signUpUser.setJobId(registerUserInfoScreen.getJobId());
            signUpUser.setCompanyId(registerUserInfoScreen.getCompanyId());
            // The same bundle that brought "Company" to this screen is extended and passed on, so
            // the access screen receives both SIGN_UP_USER and Company.
            intentParams.putSerializable("SIGN_UP_USER", signUpUser);
            showScreen(registerUserInfoScreen, RegisterUserAccessScreen.class, intentParams);
        }
    }



    ///PRIVATE METHODS

    private static List<SelectorTuple> convertToSelectorTuple(List<JobPosition> jobPositions)
    {
        List<SelectorTuple> tuples = new ArrayList<>();
        for( JobPosition job : jobPositions)
        {
            // The tuple keeps the job id for the request and the name for display, so the chosen
            // list entry maps back to a server id.
            tuples.add(new SelectorTuple(job.id, job.name));
        }
        return tuples;
    }

    /**
     * The waiting-message hooks are empty, so no progress indicator shows while jobs load. On
     * success the parsed JobPositionList replaces the screen's options.
     */
    private static void getJobsForCompany(@NonNull final RegisterUserInfoScreen caller, long companyId) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("company", companyId);
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(Operation.GET_COMPANY_JOBS, params, new JsonOpCallback() {
            @Override
            public JsonModel getParsingModel() {
                return new JobPosition.JobPositionList();
            }

            @Override
            public void showWaitingMessage() {
            }

            @Override
            public void hideWaitingMessage() {
            }

            @Override
            public void processSuccessfulResponse(OperationResult result) {
                final JobPosition.JobPositionList res = (JobPosition.JobPositionList)result.mResultValue;
                caller.setJobDescriptions(convertToSelectorTuple(res.jobs));
            }


        });
    }

    private static void registerNewUser(@NonNull final RegisterUserAccessScreen caller,
                                        String name, String lastname, long job, final String username, String password, final String email) {

        Company company = (Company)caller.getIntentParams().getSerializable("Company");


        Hashtable<String, Object> params = new Hashtable<>();
        params.put("firstName", name);
        params.put("lastName", lastname);
        params.put("jobId", job);
        params.put("username", username);
        params.put("password", password);
        params.put("companyId", company.getId());
        // An empty email leaves the "email" key out of the request, which is what happens when the
        // company does not require email. The email must not be null here, or equals will throw.
        if(!email.equals(""))
        {
            System.out.println(email);
            params.put("email", email);
        }
        // Hashtable rejects null values, so every field put above must be non-null or the put
        // throws before the request is sent.
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(Operation.REGISTER_USER_WITH_VERIFICATION, params, new JsonOpCallback<SignUp>(caller) {

            @Override
            public SignUp getParsingModel() {
                return new SignUp();
            }

            @Override
            public void processSuccessfulResponse(OperationResult<SignUp> result) {

                // The server's confirmed flag is passed to the screen, which decides what to show
                // next.
                final boolean confirmedUser = result.mResultValue.getUserInfo().isConfirmed();
                caller.registrationSuccessful(confirmedUser);
            }

            @Override
            public void processErredResponse(OperationResult<SignUp> result) {

                // On failure the server's message is shown in a one-button dialog whose only
                // action closes it, leaving the form as it was for another attempt.
                final AlertDialog alert = new AlertDialog(caller);
                alert.setTitle(caller.getResources().getString(R.string.alert_title_attention));
                alert.setDescription(result.resMessage);
                alert.setOptionOne(caller.getResources().getString(R.string.login_registeruser_alert_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
                alert.show();


            }
        });
    }

}
