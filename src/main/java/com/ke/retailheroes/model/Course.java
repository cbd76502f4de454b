/*
 * A learning-path item whose Content children are kept by id in insertion order, with a sequential
 * flag parsed after the parent class's fields.
 */
package com.ke.retailheroes.model;

import com.ke.retailheroes.model.content.Content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Course extends LearningPathItem<Content> {
    private static final long serialVersionUID = 201807240223L;
    private boolean isSequential;
    /**
     * A LinkedHashMap keeps insertion order; a repeated id replaces the stored value but keeps its
     * original position.
     */
    public LinkedHashMap<Long, Content> children = new LinkedHashMap<>();

    @Override
    public void retrieveData(JSONObject jo) throws JSONException {
        super.retrieveData(jo);

        isSequential = retrieveBoolean(jo, "is_sequential", false);
    }

    public List<Content> getChildrenList() {
        // Returns a new list copied from the map's values in insertion order.
        return children != null ? new ArrayList<Content>(children.values()) : null;
    }
    @Override
    public void setChildren(List<Content> childList) {
        // Adds to the existing children without clearing them first.
        for (Content content : childList) {
            children.put(content.getId(), content);
        }
    }

    public boolean isSequential() {
        return isSequential;
    }

    @Override
    public int getType() {
        // Fixed type code for courses.
        return 8;
    }
}
