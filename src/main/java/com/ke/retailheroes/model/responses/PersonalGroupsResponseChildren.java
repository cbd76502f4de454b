/*
 * Parses the id, description and type fields of a group's "children" object, using fallbacks so
 * missing keys give 0 or null. PersonalGroupResponse creates it only when that object is present.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalGroupsResponseChildren extends JsonModel {


    private long id;
    private String description;
    private int type_id;
    private String type;
    private User user;


    @Override
    public void retrieveData(JSONObject obj) throws JSONException {
        this.id = retrieveLong(obj, "id", 0L);
        this.description = retrieveString(obj,"description", null);
        this.type_id = retrieveInt(obj,"type_id",0);
        this.type = retrieveString(obj,"type",null);

    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public int getType_id() {
        return type_id;
    }

    public String getType() {
        return type;
    }


    /**
     * retrieveData does not set user, so this returns null for parsed instances.
     */
    public User getUser() {
        return user;
    }
}
