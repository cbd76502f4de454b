/*
 * Holds the terms-and-conditions and privacy-policy URLs read from the response, each with an
 * empty-string fallback. Both fields are null until retrieveData runs.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsUrlsResponse extends JsonModel {
    private static final long serialVersionUID = 201905081734L;

    public String termUrls;
    public String privacyTerms;

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        termUrls = retrieveString(data, "terms_and_conditions", "");
        privacyTerms = retrieveString(data, "privacy_policy", "");
    }
}
