/*
 * Contact parses one target entry from the JSON fields description, id, type and type_id.
 * TargetList parses the "contents" array into Contact objects, keeping only entries that have a
 * nonzero id, a non-empty name and a type, and logging the rest. The isContactChecked and isHeader
 * flags are never set by parsing.
 */
package com.ke.retailheroes.model;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends JsonModel {
    private static final long serialVersionUID = 5661071636557988516L;
    public String type;
    public long userId;
    public String fullName;
    public boolean isContactChecked = false;
    public int typeId;
    public boolean isHeader = false;

    @Override
    public void retrieveData(JSONObject jo) throws JSONException {
        // The default is an empty string; TargetList rejects a contact whose name is empty.
        fullName = retrieveString(jo, "description", "");
        userId = retrieveLong(jo, "id", 0L);
        type = retrieveString(jo, "type", null);
        typeId = retrieveInt(jo, "type_id", 0);
    }

    @Override
    public String toString() {
        return "Target{"+userId+":"+fullName+", "+type+"}";
    }


    public static class TargetList extends JsonModel {
        public List<Contact> targets = new ArrayList<>();
        public long searchTimeMs;
        public String searchText;

        @Override
        public void retrieveData(JSONObject jo) throws JSONException {
            // getJSONArray throws if "contents" is absent, which aborts the whole list.
            // searchTimeMs and searchText are not filled here.
            JSONArray ja = jo.getJSONArray("contents");
            for (int i = 0; i<ja.length(); i++) {
                Contact c = new Contact();
                c.retrieveData(ja.getJSONObject(i));

                // For example, an entry with id 5, an empty description and type "user" is logged
                // and dropped, because its name is empty.
                if ((c.userId != 0 && !c.fullName.isEmpty() && c.type != null)) {
                    targets.add(c);
                } else {
                    Log.w("Target", "Error parsing target :" + c);
                }
            }
        }
    }
}
