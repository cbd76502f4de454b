/*
 * Parses one user search result from JSON into four fields and exposes them through
 * SearchUserItem; the fields are package-private, so code outside this package reads them only
 * through the getters.
 */
package com.ke.retailheroes.model.user;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.interfaces.SearchUserItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUser extends JsonModel implements SearchUserItem {
    long id;
    String name;
    String pic_url;
    String jobPosition;

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        // Absent keys take the defaults passed here: 0 for id and an empty string for the text
        // fields.
        id = retrieveLong(data, "id", 0);
        name = retrieveString(data, "name", "");
        pic_url = retrieveString(data, "pic_url", "");
        jobPosition = retrieveString(data, "jobPosition", "");
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPic_url() {
        return pic_url;
    }

    @Override
    public String getJobPosition() {
        return jobPosition;
    }

}
