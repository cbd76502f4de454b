/*
 * Base for learning-path entries parsed from JSON: id, title, description, content counts, a
 * progress percentage, blocked and new flags, and the titles of unmet dependencies. Subclasses fix
 * the item type T of the PathGroupItem contract, and the getters here answer that interface from
 * the parsed fields. Unlocking depends only on the "dependencies" array.
 */
package com.ke.retailheroes.model;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.interfaces.PathGroupItem;
import com.ke.retailheroes.model.interfaces.PathItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LearningPathItem<T extends PathItem> extends JsonModel implements
            PathGroupItem<T> {

    private static final long serialVersionUID = 201807200022L;

    public long id;
    public String title;
    public String description;

    public int totalContents;
    public int completeContents;
    public int incompleteContents;
    public double progress;
    public boolean isBlocked;
    public boolean isNew;
    public int typeId;

    public boolean isUnlocked;
    public boolean hasDependencies;
    public ArrayList<String> dependencies;

    @Override
    public void retrieveData(JSONObject jsonObject) throws JSONException {

        // id is mandatory: getLong throws when it is absent, while every other field falls back to
        // a default.
        this.id = jsonObject.getLong("id");
        this.title = retrieveString(jsonObject, "title", "[Title]");
        this.description = retrieveString(jsonObject, "description", "");

        this.totalContents = retrieveInt(jsonObject, "total", 0);
        this.completeContents = retrieveInt(jsonObject, "completed", 0);
        // Computed as started minus completed; for example, started 5 and completed 3 give 2, and
        // the result is negative if completed exceeds started.
        this.incompleteContents = retrieveInt(jsonObject,"started",0) - completeContents;

        // A "progress" value from the server wins. Otherwise it is a percentage, for example 3 of
        // 4 complete gives 75.0. With no total, progress stays at its current value, which is 0 on
        // a fresh object.
        if(jsonObject.has("progress")) {
            this.progress = retrieveDouble(jsonObject, "progress", 0d);
        } else if(this.totalContents > 0){
            this.progress = (double) completeContents / totalContents * 100;
        }

        this.isBlocked = retrieveInt(jsonObject,"is_blocked",0) == 1;
        this.isNew =  retrieveInt(jsonObject,"is_new",0) == 1;

        this.typeId =  retrieveInt(jsonObject,"type_id", 0);
        try {
            // If "dependencies" is absent or is not an array, the exception is swallowed, leaving
            // dependencies null and both hasDependencies and isUnlocked false on a fresh object.
            // If parsing fails partway through the loop, the list is partly filled and isUnlocked
            // stays false.
            JSONArray dependencies = (JSONArray) jsonObject.get("dependencies");
            this.dependencies = new ArrayList<>();
            int completed = 0;
            if(dependencies.length() > 0) {
                this.hasDependencies = true;
                JSONObject dependency;
                for (int i = 0; i < dependencies.length(); i++) {
                    dependency = (JSONObject) dependencies.get(i);
                    // Only incomplete dependencies are kept, by title. For example, 2 of 3
                    // complete leaves one title and the item stays locked.
                    if(dependency.getInt("is_complete") == 0) {
                        this.dependencies.add(dependency.getString("title"));
                    } else {
                        completed++;
                    }
                }
                if(completed == dependencies.length()) {
                    this.isUnlocked = true;
                }
            } else {
                this.dependencies = new ArrayList<>();
                this.isUnlocked = true;
                this.hasDependencies = false;
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    public int getCompletedContents() {
        return completeContents;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getId() {
        return id;
    }


    @Override
    public double getProgress() {
        return progress;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getTotalContents() {
        return totalContents;
    }


    @Override
    public boolean isCompleted() {

        // An item with no contents never counts as completed, even though 0 equals 0.
        if (totalContents == 0) return false;

        return completeContents == totalContents;
    }

    @Override
    public boolean isBlocked() {
        return isBlocked;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }

    @Override
    public boolean isUpdated() {
        // Updated means the item is flagged new and also has some progress.
        return isNew && progress > 0d;
    }

    @Override
    public ArrayList<String> getDependencies() {
        return dependencies;
    }
}
