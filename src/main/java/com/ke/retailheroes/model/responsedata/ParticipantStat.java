/*
 * Holds one participant's identity and their view and response status for a piece of content. Both
 * status flags are derived from whether the matching timestamp was present in the JSON.
 */
package com.ke.retailheroes.model.responsedata;

import com.ke.retailheroes.io.request.JsonModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantStat extends JsonModel {
    public static final long serialVersionUID = -6972455511842460672L;

    protected long userId;
    protected String userName;
    protected String name;
    protected String picUrl;

    private boolean isViewed;
    private Date viewTimeStamp;
    /**
     * Package-private, unlike its siblings, and set only by retrieveData.
     */
    boolean isResponded;
    private Date responseTimeStamp;

    @Override
    public void retrieveData(JSONObject obj) throws JSONException {

        this.userId = retrieveLong(obj, "id", 0L);
        this.userName = retrieveString(obj,"username", "");
        this.name = retrieveString(obj,"name","");
        this.picUrl = retrieveString(obj,"pic_url", null);
        this.viewTimeStamp = retrieveDate(obj,"timestamp_view",null);
        // A view counts only when a timestamp parsed. With the null fallback, a missing
        // "timestamp_view" leaves isViewed as it was, which is false on a new instance.
        if(viewTimeStamp!=null){isViewed = true;}
        this.responseTimeStamp = retrieveDate(obj,"timestamp_response",null);
        if(responseTimeStamp!=null){isResponded = true;}
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public Date getViewTimeStamp() {
        return viewTimeStamp;
    }

    public Date getResponseTimeStamp() {
        return responseTimeStamp;
    }

    public boolean isResponded() {
        return isResponded;
    }

    /**
     * Lets AnnouncementResponse mark a participant as viewed without a view timestamp, so
     * getViewTimeStamp may still return null while isViewed is true.
     */
    public void setViewed(boolean isViewed){
        this.isViewed = isViewed;
    }


}
