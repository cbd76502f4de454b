/*
 * Response holder whose retrieveData reads nothing, so the url flag keeps its default of false.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadResponse extends JsonModel {

    private static final long serialVersionUID = 6880836851662272105L;

    public boolean url;

    @Override
    public void retrieveData(JSONObject obj) throws JSONException {

    }

}
