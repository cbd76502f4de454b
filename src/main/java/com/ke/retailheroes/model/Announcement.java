/*
 * Turns one announcement JSON object into public fields, deriving a thumbnail fallback, a
 * reference id, a reply total and step data along the way, and exposes read helpers for the
 * archive view. Progress is kept as bit flags in statusId, read by isViewed and isCompleted and
 * set by setViewed. AnnouncementList parses an array of such objects and skips entries whose
 * parsing fails.
 */
package com.ke.retailheroes.model;

import android.util.Log;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.interfaces.Archivable;
import com.ke.retailheroes.model.responsedata.TargetsResponse;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.datastructure.MultiItemHashtable;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Announcement extends JsonModel implements Archivable {
    private static final long serialVersionUID = 1474802801847412949L;

    public static final String STATUS_VIEW1 = "VIEW";
    public static final String STATUS_NEW = "NEW";

    public static final String STATUS_INACTIVE = "closed";
    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_PENDING = "pending";
    /**
     * Status codes 0 to 7 are sums of the FLAG_ bits below; for example, STATUS_VOTE_VIDEO_VIEW is
     * 4 | 2 | 1 = 7.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_VIEW = 1;
    public static final int STATUS_VIDEO = 2;
    public static final int STATUS_VIDEO_VIEW = 3;
    public static final int STATUS_VOTE = 4;
    public static final int STATUS_VOTE_VIEW = 5;
    public static final int STATUS_VOTE_VIDEO = 6;
    public static final int STATUS_VOTE_VIDEO_VIEW = 7;

    public static final int FLAG_VIEW = 1;
    public static final int FLAG_VIDEO = 2;
    public static final int FLAG_VOTE = 4;
    /**
     * Equals 9, so the complete check needs both the view bit 1 and bit 8: statusId 9 or 15 counts
     * as complete, but statusId 8 does not.
     */
    public static final int FLAG_ANNOUNCEMENT_COMPLETE = 1 + 8;

    public static MultiItemHashtable<Long,Announcement> cacheGroup;
    public static List<Announcement> cache;

    // Essential data
    public long id;
    public String title;
    public String description;
    public Date startDate;
    public Date endDate;
    public String status;
    public String message;
    public long reference_id;
    public String reference_title;
    public int view_count;
    public int reply_count;
    public int statusId;
    public int type;
    public String typeName;
    /**
     * Set from the status string, separately from the isViewed() method, which reads bit 1 of
     * statusId; the two can disagree.
     */
    public Boolean isViewed;
    public Boolean isNew = false;
    public long createdByUserId;
    public String createdByUserName;
    public String createdByUserPic;
    public ArrayList<Step> steps = new ArrayList<>();
    public long timestampCreated;
    public Date create;
    public List<TargetsResponse> targetsList;
    public String videoUrl;
    public String thumbnailUrl;
    public int videoDuration;
    public long videoId;
    public int maxDuration;
    public int reward;

    // Derived data
    public int answeredSteps = -1;

    public Announcement() {}

    public Announcement(String announcementResponse) {
        super(announcementResponse);
    }

    @Override
    public void retrieveData(JSONObject jResponse) throws JSONException {

        // A missing or zero id throws, which makes AnnouncementList drop the entry.
        id = retrieveLong(jResponse, "id", 0L);
        if (id == 0) {
            throw new JSONException("no id on announcement " + jResponse);
        }
        title = retrieveString(jResponse, "title", "");
        description = retrieveString(jResponse, "description", "");
        maxDuration = retrieveInt(jResponse, "max_duration", 0);
        // Both range dates are required; a missing key or a parse failure is rethrown as
        // JSONException, so callers catch one exception type.
        try {
            startDate = DateUtils.parse_rfc3339(jResponse.getString("range_from"));
            endDate = DateUtils.parse_rfc3339(jResponse.getString("range_to"));
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
        videoUrl = retrieveString(jResponse, "cloud_url", null);
        thumbnailUrl = retrieveString(jResponse, "thumbnail_url", null);

        // Swaps every ".mp4" in the video URL for ".jpg", so "clips/a.mp4" gives "clips/a.jpg"; a
        // URL without ".mp4" is copied unchanged.
        if (thumbnailUrl == null && videoUrl != null) {
            // fall back to the image stored next to the video
            thumbnailUrl = videoUrl.replace(".mp4", ".jpg");
        }

        videoDuration = retrieveInt(jResponse, "video_duration", 0);
        statusId = retrieveInt(jResponse, "status_id", STATUS_NONE);
        reward = retrieveInt(jResponse, "reward", 0);
        timestampCreated = retrieveDateAsLong(jResponse, "timestamp_created", 0L);
        reference_id = retrieveLong(jResponse, "reference_id", 0L);
        // Without a positive reference, the announcement refers to itself through its negated id:
        // id 42 gives -42, which keeps it apart from positive reference ids. reference_title then
        // stays null.
        if (reference_id>0) {
            reference_title = retrieveString(jResponse, "reference_title", null);
        } else {
            reference_id = id*-1;
        }
        status = retrieveString(jResponse, "status", "");
        isViewed = status.equals(STATUS_VIEW1);
        isNew = status.equals(STATUS_NEW);

        Step.StepsList steps_list = new Step.StepsList();
        steps_list.retrieveData(jResponse);
        steps = steps_list.getSteps();

        view_count = retrieveInt(jResponse, "view_count", 0);
        // -1 means the key was absent; in that case the count is the sum of totalResponse over all
        // parsed steps.
        reply_count = retrieveInt(jResponse, "reply_count", -1);
        if (reply_count == -1) {
            reply_count = 0;
            for (Step step_item : steps) {
                reply_count += step_item.totalResponse;
            }
        }
        // load targets
        if (jResponse.has("targets")){
            TargetsResponse.targetsList tl = new TargetsResponse.targetsList();
            tl.retrieveData(jResponse);
            targetsList = tl.getTargets();
        }
        createdByUserId = retrieveLong(jResponse, "created_by", 0L);
        createdByUserName = retrieveString(jResponse, "created_by_name", "Someone");
        createdByUserPic = retrieveString(jResponse, "created_by_pic", null);
    }

    @Override
    public long getReceivedAtTimestamp() {
        // Archive ordering uses the start of the date range, not timestampCreated.
        return startDate.getTime();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public int getLabelText() {
        return R.string.home_announcement;
    }

    @Override
    public int getLabelColor() {
        return R.color.softGreen;
    }

    public int getRemainingDays() {
        // Adds one to the day difference, so a daysToDate result of 0 gives 1 and isOpen stays
        // true, while -1 gives 0 and the announcement counts as closed.
        return DateUtils.daysToDate(new Date(), endDate) + 1;
    }


    public long getReference_id() {
        return reference_id;
    }

    public String getReference_title() {
        return reference_title;
    }

    /**
     * Counted once and cached in answeredSteps, so later changes to steps are not reflected. With
     * zero or one step the result is 0, even if that step is completed.
     */
    public int getAnsweredSteps() {
        if (answeredSteps == -1) {
            if (steps.size() > 1) {
                int count = 0;
                for (Step step : steps) {
                    if (step.isStatusCompleted()) {
                        count++;
                    }
                }
                answeredSteps = count;
            } else {
                answeredSteps = 0;
            }
        }
        return answeredSteps;
    }

    public boolean isMultiStep() {
        return steps.size() > 1;
    }

    public boolean isViewed() {
        return (statusId & FLAG_VIEW) == FLAG_VIEW;
    }

    public boolean isCompleted() {
        return (statusId & FLAG_ANNOUNCEMENT_COMPLETE) == FLAG_ANNOUNCEMENT_COMPLETE;
    }

    public void setViewed() {
        // Sets only bit 1 and keeps the others, so statusId 4 becomes 5 (STATUS_VOTE_VIEW).
        statusId = statusId | FLAG_VIEW;
    }

    public boolean isOpen() {
        return getRemainingDays() > 0;
    }

    public PublicUserInfo getAuthor() {
        // A fresh PublicUserInfo is built on every call from the creator fields read in
        // retrieveData.
        PublicUserInfo info = new PublicUserInfo();
        info.setId(createdByUserId);
        info.setName(createdByUserName);
        info.setPicUrl(createdByUserPic);
        return info;
    }

    public static class AnnouncementList extends JsonModel {
        /**
         * Key of the JSON array to read; it is "list" unless the named constructor supplies
         * another.
         */
        private String mListName = "list";
        public List<Announcement> announcements = new ArrayList<>();

        public AnnouncementList() {
            super();
        }

        public AnnouncementList(String list_name) {
            super();
            this.mListName = list_name;
        }

        @Override
        public void retrieveData(JSONObject jResponse) throws JSONException {
            // A missing array key throws here and aborts the whole list. A bad element only logs a
            // warning and is left out, so the list can be shorter than the array.
            JSONArray json = jResponse.getJSONArray(mListName);
            for (int i=0;i<json.length();i++) {
                Announcement announcement = new Announcement();
                try {
                    announcement.retrieveData(json.getJSONObject(i));
                    announcements.add(announcement);
                } catch (Exception e) {
                    Log.w(LogUtils.tag(this), "Got invalid announcement " + announcement);
                }
            }
        }

    }
}
