/*
 * Drives TermsScreen: it reads from the intent which page to show and the acceptance state,
 * fetches the company's terms and privacy urls, and records acceptance. The constructor adjusts
 * the screen at once, so the screen's views must already be bound. TermsScreen.onStart then calls
 * getTermsUrl. Back and accept both depend on the flag read here.
 */
package com.ke.retailheroes.ui.login;

import android.content.Intent;
import android.os.Bundle;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.preferences.AppPreferences;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.responses.TermsUrlsResponse;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.home.HomeScreen;

import java.util.Hashtable;

public class TermsController extends BaseController<TermsScreen>{

    /**
     * Values of the accepted_terms_flag extra; any other value, such as the default 0, leaves the
     * screen as laid out.
     */
    public static final int TERMS_ACCEPTED = 1;
    public static final int NEW_TERMS = 2;

    /**
     * Values of the terms_url_flag extra, choosing which fetched url is loaded.
     */
    public static int TERMS_URL_FLAG = 0;
    public static int PRIVACY_URL_FLAG = 1;

    private String termsUrl;
    private String privacyUrl;
    private int urlToLoad;
    private int flag;


    public TermsController(TermsScreen screen){
        super(screen);
        flag = screen.getIntentParams().getInt("accepted_terms_flag",0);
        // Defaults to the terms page when the extra is absent.
        urlToLoad = screen.getIntentParams().getInt("terms_url_flag", TERMS_URL_FLAG);
        if(flag == TERMS_ACCEPTED){
            getScreen().hideAcceptButton();
        }else if(flag == NEW_TERMS){
            getScreen().showNewTerms();
        }
    }

    public void getTermsUrl() {
        Hashtable<String, Object> params = new Hashtable<>();
        // Keyed by the logged user's company id; with nobody logged in yet (from SignUpSuccess), by
        // the company chosen on SelectCompanyScreen.
        User user = Application.getInstance().getLoggedUser();
        params.put("company_id", user != null ? user.getCompanyId() : AppPreferences.get().getCompany().getId());
        // Both urls arrive in one response and are kept in fields; urlToLoad picks which one goes
        // to the screen, and any value other than TERMS_URL_FLAG loads the privacy page.
        NetworkFragment.getInstance(getScreen().getSupportFragmentManager())
                .doNetworkOperation(Operation.GET_COMPANY_TERMS_URLS, params, new JsonOpCallback<TermsUrlsResponse>() {
                    @Override
                    public TermsUrlsResponse getParsingModel() {
                        return new TermsUrlsResponse();
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<TermsUrlsResponse> result) {
                        termsUrl = result.mResultValue.termUrls;
                        privacyUrl = result.mResultValue.privacyTerms;
                        if (urlToLoad == TERMS_URL_FLAG) {
                            getScreen().loadUrl(termsUrl);
                        } else {
                            getScreen().loadUrl(privacyUrl);
                        }
                    }
                });
    }

    /**
     * Only a user who already accepted may leave with back; otherwise back does nothing until the
     * terms are accepted.
     */
    public void onClickBack() {
        if(flag == TERMS_ACCEPTED){
            getScreen().finish();
        }
    }

    public void acceptTerms() {
       if (Application.getInstance().getLoggedUser() == null) {
           // Read from SignUpSuccess, before the first login: there is nobody to record it for
           // yet, so on to login, where the session asks for the terms again until accepted.
           Bundle company = new Bundle();
           company.putSerializable("Company", AppPreferences.get().getCompany());
           showScreen(getScreen(), LoginScreen.class, company, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
           getScreen().finish();
           return;
       }
       // With someone logged in, acceptance is saved on the server, and only on success does the
       // user go on to HomeScreen and this screen finish.
       UserController.saveUserTermsAndConditionsAcceptance(screen.get(), new JsonOpCallback(screen.get()) {
           @Override
           public void processSuccessfulResponse(OperationResult result) {
                BaseController.showScreen(TermsController.this.screen.get(), HomeScreen.class, null,
                       Intent.FLAG_ACTIVITY_CLEAR_TOP);
               TermsController.this.screen.get().finish();
           }
       });
    }
}
