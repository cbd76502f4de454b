/*
 * Parses a corporate video message from JSON and exposes it through the Commentable and Archivable
 * getters, building a PublicUserInfo author from three flat fields. CorporateVideoMap parses an
 * array, named by the caller, of such videos and groups them by their type id. Parsing fills
 * defaults for most absent keys, but range_from must be present.
 */
package com.ke.retailheroes.model;

import android.util.Log;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.interfaces.Archivable;
import com.ke.retailheroes.model.interfaces.Commentable;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.datastructure.MultiItemHashtable;
import com.ke.retailheroes.util.os.LogUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorporateVideo extends JsonModel implements Commentable, Archivable {
    private static final long serialVersionUID = 1061399850786833983L;
    /**
     * Values of type_id that getTypeName turns into a label.
     */
    public static final int TYPE_COPRORATE_MESSAGE = 0;
    public static final int TYPE_NEW_PRODUCT = 1;

    /**
     * Values read from response_type_id. Any value above zero also causes response_reference_id to
     * be read.
     */
    public static final int RESPONSE_TYPE_NONE = 0;
    public static final int RESPONSE_TYPE_VIDEO = 1;
    public static final int RESPONSE_TYPE_POLL = 2;
    public static final int RESPONSE_TYPE_STARS = 3;

    public long id;
    public String title;
    public String description;
    public long timestampCreated;
    public Date firstView;
    public Date publishedDate;
    public int totalTargets;
    public int viewCount;
    public int videoDuration;
    public long videoId;
    public String videoUrl;
    public String thumbnailUrl;
    public long createdByUserId;
    public int type;
    public String typeName;
    public String createdByUserName;
    public String createdByUserPic;
    public int commentCount;
    public boolean commentsEnabled;
    public int responseType;
    public long responseActionRefId;
    public List<CorporateVideo> cache;


    public CorporateVideo() {

    }

    public CorporateVideo(String jsonBody) {
        super(jsonBody);
    }

    @Override
    public void retrieveData(JSONObject jo) throws JSONException {
        id = retrieveLong(jo, "id", 0L);
        title = retrieveString(jo, "title", "");
        createdByUserId = retrieveLong(jo, "created_by", 0L);
        createdByUserName = retrieveString(jo, "created_by_name", "");
        createdByUserPic = retrieveString(jo, "created_by_pic", null);
        type = retrieveInt(jo, "type_id", 0);
        typeName = retrieveString(jo, "type_name", "Comunicado");
        videoId = retrieveLong(jo, "video_id", 0L);
        videoUrl = retrieveString(jo, "cloud_url", null);
        thumbnailUrl = retrieveString(jo, "thumbnail_url", null);
        // When no thumbnail is given, one is derived from the video URL by replacing every ".mp4"
        // with ".jpg", so "clip.mp4" becomes "clip.jpg". If there is also no video URL, the
        // thumbnail stays null.
        if (thumbnailUrl == null) {
            if (videoUrl != null) {
                thumbnailUrl = videoUrl.replace(".mp4", ".jpg");
            }
        }
        videoDuration = retrieveInt(jo, "duration", 0);
        description = retrieveString(jo, "description", "");
        try {
            // getString throws JSONException when range_from is missing, and that exception is not
            // caught here. A value in a bad format only logs the error and leaves publishedDate
            // null.
            publishedDate = DateUtils.parse_rfc3339(jo.getString("range_from"));
        } catch (ParseException e) {
            Log.e(LogUtils.tag(this), "Error parsing creation date "+e.getMessage());
        }
        // my_first_view is optional; when it is absent, firstView stays null.
        String s = retrieveString(jo, "my_first_view", null);
        if (s != null) {
            try {
                firstView = DateUtils.parse_rfc3339(s);
            } catch (ParseException e) {
                Log.e(LogUtils.tag(this), "Error parsing first view date " + e.getMessage());
            }
        }
        viewCount = retrieveInt(jo, "view_count", 0);
        // If user needs to respond
        responseType = retrieveInt(jo, "response_type_id", RESPONSE_TYPE_NONE);
        // The reference id is read only for a response type above zero; otherwise it stays 0.
        if (responseType > 0) {
            responseActionRefId = retrieveLong(jo, "response_reference_id", 0L);
        }
        timestampCreated = retrieveDateAsLong(jo, "timestamp_created", 0L);
        commentCount = retrieveInt(jo, "comment_count", 0);
        // Comments count as enabled when the key is absent.
        commentsEnabled = retrieveBoolean(jo, "enable_comments", true);
        totalTargets = retrieveInt(jo, "total_target", 0);
    }

    /**
     * Maps a type id to a localized label, independent of the typeName field parsed from JSON. Any
     * other id, such as 5, falls through to the generic corporate video string.
     */
    public static String getTypeName(int t) {
        switch (t) {
            case TYPE_COPRORATE_MESSAGE:
                return Application.getInstance().getString(R.string.type_corporate_message);
            case TYPE_NEW_PRODUCT:
                return Application.getInstance().getString(R.string.type_new_product);
        }
        return Application.getInstance().getString(R.string.type_corporate_video);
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
    public long getReceivedAtTimestamp() {
        return timestampCreated;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Builds a new PublicUserInfo on every call. setAuthor does the reverse and needs a non-null
     * argument.
     */
    @Override
    public PublicUserInfo getAuthor() {
        PublicUserInfo a = new PublicUserInfo();
        a.setId(createdByUserId);
        a.setName(createdByUserName);
        a.setPicUrl(createdByUserPic);
        return a;
    }

    public void setAuthor(PublicUserInfo a) {
        createdByUserId = a.getId();
        createdByUserName = a.getName();
        createdByUserPic = a.getPicUrl();
    }

    @Override
    public int getLabelColor() {
        return R.color.pastelOrange;
    }

    /**
     * Returns the corporate message label whatever the type field holds.
     */
    @Override
    public int getLabelText() {
        return R.string.type_corporate_message;
    }

    /**
     * Fixed type code, the same for every instance regardless of the type field.
     */
    @Override
    public int getType() {
        return 6;
    }


    public static class CorporateVideoMap extends JsonModel {
        /**
         * Maps each type id to the list of videos parsed with that id.
         */
        public MultiItemHashtable<Integer, CorporateVideo> map = new MultiItemHashtable<>();
        private String parseProperty;
        public CorporateVideoMap(String what) {
            parseProperty = what;
        }

        @Override
        public void retrieveData(JSONObject jo) throws JSONException {
            // The array key is the one passed to the constructor; a missing key throws and aborts
            // the parse.
            JSONArray ja = jo.getJSONArray(parseProperty);
            for (int i=0; i<ja.length(); i++) {
                CorporateVideo cv = new CorporateVideo();
                // A failure on one entry is logged and that entry is skipped, so the other entries
                // are still grouped.
                try {
                    cv.retrieveData(ja.getJSONObject(i));
                    map.putInList(cv.type, cv);
                } catch (Exception e) {
                    Log.w(LogUtils.tag(this), "Got invalid corp video "+cv);
                }
            }
        }
    }
}
