/*
 * Holds one item of unfinished content: who owns it, how far it has progressed, the ids that place
 * it within its parent, value, process and course, and its title and description.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingContent extends JsonModel {
    private long userId;
    private double progress;
    private long contentId;
    private long parentId;
    private long valueId;
    private long processId;
    private long courseId;
    private String title;
    private String description;

    @Override
    public void retrieveData(JSONObject obj) throws JSONException {
        this.userId = obj.getLong("userId");
        this.progress = obj.getDouble("progress");
        this.contentId = obj.getLong("contentId");
        this.parentId = obj.getLong("parentId");
        this.valueId = obj.getLong("valueId");
        this.processId = obj.getLong("processId");
        this.courseId = obj.getLong("courseId");
        this.title = obj.getString("title");
        this.description = obj.getString("description");
    }

    public long getUserId() {
        return userId;
    }

    public double getProgress() {
        return progress;
    }

    public long getContentId() {
        return contentId;
    }

    public long getParentId() {
        return parentId;
    }

    public long getValueId() {
        return valueId;
    }

    public long getProcessId() {
        return processId;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
