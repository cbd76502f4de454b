/*
 * Reads session flags and counts from the session response, and pushes the same JSON into the
 * logged-in user held by Application.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionResponse extends JsonModel {
    private static final long serialVersionUID = -5211218960316545172L;

    public int alreadyAcceptedTerms;
    public boolean isUserConfirmed;
    public int currentExp;
    public int profileId;
    public int userPermissions;
    public User user;

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        alreadyAcceptedTerms = retrieveInt(data, "terms_accepted", 0);
        isUserConfirmed = retrieveBoolean(data, "is_confirmed", false);
        currentExp = retrieveInt(data, "totalPoints", 0);
        // profileId falls back to 3, not 0.
        profileId = retrieveInt(data, "profile_id", 3);
        userPermissions = retrieveInt(data, "permissions", 0);
        // Expects Application to already hold a logged user. That user is updated from this JSON
        // through updateSession, and then update is called on it.
        user = Application.getInstance().getLoggedUser();
        user.updateSession(data);
        user.update();
    }
}
