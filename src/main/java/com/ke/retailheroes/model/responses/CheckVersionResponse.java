/*
 * Reads the server's verdict on whether the app needs updating and whether the update is forced.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionResponse extends JsonModel {

    //{"needs_update": <boolean>,"force_update": <boolean>}
    public boolean needsUpdate;
    public boolean forceUpdate;



    @Override
    public void retrieveData(JSONObject obj) throws JSONException {
        // Both flags fall back to false when the key is absent.
        this.needsUpdate = retrieveBoolean(obj, "needs_update", false);
        this.forceUpdate = retrieveBoolean(obj, "force_update", false);
    }
}
