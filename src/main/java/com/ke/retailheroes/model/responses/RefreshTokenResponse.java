/*
 * Reads the refreshed access token from the response and stores it application-wide through
 * Application.setAccessToken, using null as the retrieveString fallback.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenResponse extends JsonModel {
    private static final long serialVersionUID = 6938069494809262919L;

    @Override
    public void retrieveData(JSONObject jsonObject) throws JSONException {
        String accessToken = retrieveString(jsonObject, "accessToken", null);

        Application.setAccessToken(accessToken);
    }
}
