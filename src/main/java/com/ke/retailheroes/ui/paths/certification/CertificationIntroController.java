/*
 * Drives the certification intro screen. It reads the certification from the "Content" intent
 * extra and builds a key from the logged user's id and the certification id. A static set
 * remembers which keys were opened in this process, so a repeat visit skips the intro and goes
 * straight to the certification path screen, unless the screen came from the info entry. A first
 * visit records the key, binds the screen and requests the certification's contents, which fill
 * the program list on success.
 */
package com.ke.retailheroes.ui.paths.certification;

import android.content.Intent;
import android.os.Bundle;

import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.CertificationController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.model.certification.Certification;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.HashSet;

public class CertificationIntroController extends BaseController<CertificationIntroScreen> {

    /**
     * Static, so it lasts across screen instances for the life of the process. Keys look like
     * "42-7" for user 42 and certification 7, so each user tracks their own visits.
     */
    private static HashSet<String> openedCertifications = new HashSet<>();
    protected Certification certification;

    public CertificationIntroController(CertificationIntroScreen screen) {
        super(screen);
    }

    public void onCreateScreen() {
        Company company = Application.getInstance().getLoggedUser().getCompany();
        certification = (Certification) getScreen().getIntentParams().getSerializable("Content");

        String cnId = Application.getInstance().getLoggedUser().getId()+"-"+certification.id;

        // IS_FROM_INFO forces the intro to show even for a certification already opened.
        if (!getScreen().getIntentParams().getBoolean("IS_FROM_INFO", false) && openedCertifications.contains(cnId)) {
            openCertificationContents();

        } else {
            openedCertifications.add(cnId);
            getScreen().bindData(company, certification);
            queryProgram();
        }
    }

    public void queryProgram() {
        CertificationController.getCertificationContents(getScreen(), certification, new JsonOpCallback(getScreen()) {
            @Override
            public void processSuccessfulResponse(OperationResult result) {
                // The callback reads the children from the same certification object that was
                // passed to the request.
                getScreen().buildProgram(certification.getChildren());
            }
        });
    }

    public void openCertificationContents() {
        Bundle parameters = new Bundle();
        parameters.putSerializable("Content", certification);

        Bundle analyticsParams = new Bundle();
        analyticsParams.putLong(AnalyticsParam.CONTENT_ID.name(), certification.getId());
        analyticsParams.putString(AnalyticsParam.CONTENT_TITLE.name(), certification.getTitle());
        analyticsParams.putInt(AnalyticsParam.CONTENT_TYPE.name(), certification.getType());
        // Passes the certification under "Content" and opens the path screen without a transition
        // animation.
        showScreen(getScreen(), CertificationPathScreen.class, parameters, Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
}
