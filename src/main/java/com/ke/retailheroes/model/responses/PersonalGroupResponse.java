/*
 * Parses a personal group's identity, type, owning company, target count and creation time. An
 * optional "children" object is parsed into a PersonalGroupsResponseChildren; when that key is
 * absent, children is null.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalGroupResponse extends JsonModel {


    private long id;
    private String name;
    private String description;
    private int type_id;
    private String type;
    private long company_id;
    private int totalTarget;
    private long timestamp_created;
    private PersonalGroupsResponseChildren children;


    @Override
    public void retrieveData(JSONObject obj) throws JSONException {
        // Every scalar field has a fallback, so missing keys leave 0 or null instead of failing
        // the parse.
        this.id = retrieveLong(obj, "id", 0L);
        this.description = retrieveString(obj,"description", null);
        this.name = retrieveString(obj,"name",null);
        this.type_id = retrieveInt(obj,"type_id",0);
        this.company_id = retrieveLong(obj,"company_id", 0L);
        this.type = retrieveString(obj,"type",null);
        this.totalTarget = retrieveInt(obj,"totalTarget",0);
        // Stored as a long rather than a Date, with 0 when the key is absent.
        this.timestamp_created = retrieveDateAsLong(obj,"timestamp_created",0L);

        // has is true even when the value is JSON null or not an object. In those cases
        // getJSONObject throws JSONException and the whole parse fails.
        if(obj.has("children")){
            this.children = new PersonalGroupsResponseChildren();
            this.children.retrieveData(obj.getJSONObject("children"));
        }else{
            // Explicit reset, so reusing an instance on a payload without "children" clears an
            // earlier child.
            children = null;
        }

    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public int getTotalTarget() {
        return totalTarget;
    }

    public long getTimestamp_created() {
        return timestamp_created;
    }

    public PersonalGroupsResponseChildren getChildren() {
        return children;
    }
}
