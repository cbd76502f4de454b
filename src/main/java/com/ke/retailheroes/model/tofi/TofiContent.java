/*
 * Models one content item inside a topic of interest: a JSON-parsed record that serves the
 * PathVideoItem getters mostly from its embedded Video rather than from its own fields.
 * retrieveData fills the item's own fields and then lets the Video parse the same JSON object.
 * nextContent links items into a chain that the parent topic builds.
 */
package com.ke.retailheroes.model.tofi;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.ui.videodetails.files.model.AttachedFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TofiContent extends JsonModel implements PathVideoItem {
    private static final long serialVersionUID = 2619331775551701855L;

    public long id, topicOfInterestId;
    public String title;
    public String description;
    public PublicUserInfo createdBy;
    public String thumbnailUrl;
    public int thumbnailVideoDuration;

    public TofiContent nextContent;

    public Video video = new Video("video_id");

    public TofiContent() {
    }

    public TofiContent(String tag) {
        super(tag);
    }

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        // org.json's getLong throws JSONException when "id" is missing or not numeric, so id is
        // the one required key; the other keys are read with the defaults passed in.
        id = data.getLong("id");
        topicOfInterestId = retrieveLong(data, "tofi_id", 0);
        title = retrieveString(data, "title", "[Title]");
        description = retrieveString(data, "description", "");
        
        // The Video reads from the same object, not from a nested one.
        try {
            video.retrieveData(data);
        } catch (Exception e) {
            Log.w("TOFI", "error retriving video in tofi");
            // some data might not be present, but we still handle the content
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getVideoThumbnailUrl() {
        return video.thumbnailUrl;
    }

    @Override
    public int getDuration() {
        return video.duration;
    }

    @Override
    public long getViewCount() {
        return video.viewCount;
    }

    @Override
    public double getVoteRate() {
        return video.voteRate;
    }

    @Override
    public String getVideoUrl() {
        return video.playUrl;
    }

    @Override
    public PublicUserInfo getVideoAuthor() {
        return video.createdByUser;
    }
    /**
     * Title and description are kept both here and in the Video, so each setter writes both copies
     * to keep them equal.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
        this.video.title=title;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
        this.video.description=description;
        
    }

    @Override
    public int getCommentCount() {
        return video.commentCount;
    }

    @Override
    public PublicUserInfo getAuthor() {
        return getVideoAuthor();
    }

    /**
     * This is the tofi_id read in retrieveData, with 0 as its default.
     */
    @Override
    public long getParentId() {
        return topicOfInterestId;
    }

    /**
     * Set by TopicOfInterest.setChildren; null for the last item of a chain or for an item never
     * given to a parent.
     */
    @Override
    public PathItem getNextContent() {
        return nextContent;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public double getProgress() {
        return video.viewProgress;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    /**
     * Any view progress above zero counts as completed; the parent topic's counts and percentage
     * rest on this.
     */
    @Override
    public boolean isCompleted() {
        return video.viewProgress > 0;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    @Override
    public List<AttachedFile> getAttachedFiles() {
        return null;
    }

    @Override
    public ArrayList<String> getDependencies() {
        return null;
    }
}
