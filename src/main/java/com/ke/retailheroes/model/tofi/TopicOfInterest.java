/*
 * Models a topic of interest: a publishable, date-bounded group of TofiContent items parsed from
 * JSON, with its author, targets and thumbnail. retrieveData reads only a count of contents; the
 * items arrive later through setChildren, which indexes them by id and chains each to the next.
 * Until then getTotalContents reports the server count, while progress and completion stay at zero
 * and false. isPublished plus startDate and endDate decide whether the topic is pending or active,
 * and TofiComparator orders lists by those states.
 */
package com.ke.retailheroes.model.tofi;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.interfaces.Archivable;
import com.ke.retailheroes.model.interfaces.Commentable;
import com.ke.retailheroes.model.interfaces.PathGroupItem;
import com.ke.retailheroes.model.responsedata.TargetsResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicOfInterest extends JsonModel implements PathGroupItem<TofiContent>, Archivable, Commentable {
    private static final long serialVersionUID = 7160249481097826991L;

    public long id;
    public String title;
    public String description;
    public PublicUserInfo createdBy;
    public String thumbnailUrl;
    public int thumbnailVideoDuration;
    private int childrenCount;
    public LinkedHashMap<Long, TofiContent> children;
    public Date dateCreated;

    public Date startDate, endDate;
    public boolean isPublished;
    
    public List<TargetsResponse> targetsList;
    public TopicOfInterest() {
    }

    public TopicOfInterest(String tag) {
        super(tag);
    }
    
    

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        id = data.getLong("id");
        title = retrieveString(data, "title", "[Title]");
        description = retrieveString(data, "description", "");

        // The thumbnail falls back through video_thumbnail_url, then thumbnail_url, then
        // video_cloud_url with ".mp4" turned into ".jpg" (clip.mp4 becomes clip.jpg), then an
        // empty string; all lookups run eagerly as arguments.
        thumbnailUrl = retrieveString(data, "video_thumbnail_url",
                retrieveString(data, "thumbnail_url",
                        retrieveString(data, "video_cloud_url", "")
                                .replace(".mp4", ".jpg")));
        thumbnailVideoDuration = retrieveInt(data, "video_duration", 0);

        dateCreated = retrieveDate(data, "timestamp_created", new Date());
        // The author is built from flat keys of the same object, not from a nested user object.
        PublicUserInfo user = new PublicUserInfo();
        user.setId(retrieveLong(data,"created_by",0));
        user.setName(retrieveString(data,"created_by_name","..."));
        user.setUsername(retrieveString(data,"username","..."));
        user.setPicUrl(retrieveString(data,"created_by_pic",null));
        createdBy = user;

        childrenCount = retrieveInt(data, "total_contents", 0);
        
        // targetsList stays null without a "targets" key; the parser is handed the whole object.
        if (data.has("targets")) {
            TargetsResponse.targetsList targets = new TargetsResponse.targetsList();
            targets.retrieveData(data);
            //get a list of targets
            targetsList = targets.getTargets();
        }

        // Missing range dates stay null, which isPending and isActive treat as an open bound.
        startDate = retrieveDate(data, "range_from", null);
        endDate = retrieveDate(data, "range_to", null);
        isPublished = retrieveBoolean(data, "is_published", false);
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public long getReceivedAtTimestamp() {
        return startDate == null ? 0 : startDate.getTime();
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getLabelColor() {
        return R.color.colorTofi;
    }

    @Override
    public int getLabelText() {
        return R.string.tofi_name;
    }

    @Override
    public PublicUserInfo getAuthor() {
        return createdBy;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    /**
     * Before setChildren runs, the server's total_contents count is reported; afterwards the map
     * size, which is smaller than the list given when ids repeat.
     */
    @Override
    public int getTotalContents() {
        if (children == null)
            return childrenCount;

        return children.size();
    }

    @Override
    public int getCompletedContents() {
        int completedContents = 0;

        if (children != null && !children.isEmpty()){
            for (Map.Entry<Long, TofiContent> entry : children.entrySet()) {
                Long key = entry.getKey();
                TofiContent current = entry.getValue();

                if (current.isCompleted())
                    completedContents++;
            }
        }

        return completedContents;
    }

    /**
     * Rebuilds the map in list order, keyed by id, and points each item's nextContent at the
     * following one. A repeated id replaces the earlier map value but keeps its first position.
     * The list must not be null; an empty list leaves an empty map.
     */
    @Override
    public void setChildren(List<TofiContent> list) {
        children = new LinkedHashMap<>();
        TofiContent prev = null;
        for (TofiContent child : list) {
            children.put(child.getId(), child);
            if (prev != null)
                prev.nextContent = child;
            prev = child;
        }
    }

    /**
     * Percentage from 0 to 100: three children with one completed give 100*1/3 = 33.33; no
     * children, or none set yet, give 0.
     */
    @Override
    public double getProgress() {
        if (children == null || children.isEmpty())
            return 0;

        int completedContents = 0;

        for (Map.Entry<Long, TofiContent> entry : children.entrySet()) {
            Long key = entry.getKey();
            TofiContent current = entry.getValue();

            if (current.isCompleted())
                completedContents++;
        }

        return (double)(100 * completedContents) / (double) children.size();
    }

    /**
     * True only with at least one child and every child completed; an empty or unset map gives
     * false.
     */
    @Override
    public boolean isCompleted() {
        if (children != null && !children.isEmpty()){
            for (Map.Entry<Long, TofiContent> entry : children.entrySet()) {
                Long key = entry.getKey();
                TofiContent current = entry.getValue();
    
                if (!current.isCompleted())
                    return false;
            }
    
            return true;
        }
        return false;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public boolean isUpdated() {
        return isNew() && getProgress() > 0;
    }

    @Override
    public int getType() {
        return 13;
    }

    /**
     * Unpublished topics and those without a start date are never pending.
     */
    public boolean isPending() {
        if (!isPublished)
            return false;
        return startDate != null && startDate.after(new Date());
    }

    /**
     * Both bounds are compared with the current time on each call, so the result changes as time
     * passes.
     */
    public boolean isActive() {
        if (!isPublished)
            return false;
        if ((startDate == null || startDate.before(new Date())) &&
                (endDate == null || endDate.after(new Date()))) {
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<String> getDependencies() {
        return null;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    /**
     * Sorts in four groups: unpublished first, then pending, then active, then the remaining
     * published ones; within each group the newest dateCreated comes first, and a null element
     * goes after a non-null one. Example: a unpublished and b active returns -1, so a precedes b.
     */
    public static class TofiComparator implements Comparator<TopicOfInterest> {
        // returns < 0 => a before b
        // returns > 0 => b before a
        @Override
        public int compare(TopicOfInterest a, TopicOfInterest b) {
            if (b == null)
                return -1;
            if (a == null)
                return 1;
            if (!b.isPublished && !a.isPublished)
                return b.dateCreated.compareTo(a.dateCreated);
            if (!a.isPublished)
                return -1;
            if (!b.isPublished)
                return 1;

           if (a.isPending() && b.isPending()) {
                   return b.dateCreated.compareTo(a.dateCreated);
           }
           if (a.isPending())
                return -1;
            if (b.isPending())
                return 1;
            if (a.isActive() && b.isActive()) {
                return b.dateCreated.compareTo(a.dateCreated);
            }
           if (a.isActive())
               return -1;
           if (b.isActive())
               return 1;
            return b.dateCreated.compareTo(a.dateCreated);

            
        }
    }
}
