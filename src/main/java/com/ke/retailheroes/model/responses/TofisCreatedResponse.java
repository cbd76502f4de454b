/*
 * Parses a list of created topics of interest from the "list" key, together with total, comment
 * and view counts.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.model.tofi.TopicOfInterest;

import org.json.JSONException;
import org.json.JSONObject;

public class TofisCreatedResponse extends JsonModelList<TopicOfInterest> {
    private static final long serialVersionUID = 201906212016L;

    public int totalTofis;
    public int totalComments;
    public int totalViews;

    public TofisCreatedResponse() {
        super("list");
    }

    @Override
    public TopicOfInterest constructModel() {
        return new TopicOfInterest();
    }

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        // The parent fills the list first. The counts use -1 as their fallback, which keeps an
        // absent count apart from a real zero.
        super.retrieveData(data);
        totalTofis = retrieveInt(data, "total", -1);
        totalComments = retrieveInt(data, "comments", -1);
        totalViews = retrieveInt(data, "views", -1);
    }
}
