/*
 * A PathList that also keeps course_id, defaulting to -1 when absent instead of Content's 0.
 */
package com.ke.retailheroes.model.content;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsList extends PathContent.PathList {

    public long tipsContentId;

    @Override
    public void retrieveData(JSONObject jsonOb) throws JSONException {
        super.retrieveData(jsonOb);

        tipsContentId = retrieveLong(jsonOb, "course_id", -1L);
    }

}
