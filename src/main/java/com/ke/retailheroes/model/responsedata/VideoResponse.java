/*
 * Adds a parsed Video to a participant entry, reading both from the same JSON object.
 */
package com.ke.retailheroes.model.responsedata;

import com.ke.retailheroes.model.Video;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoResponse extends ParticipantStat {

    private static final long serialVersionUID = 5886035046172666392L;

    protected Video video;


    @Override
    public void retrieveData(JSONObject obj) throws JSONException {

        // Participant fields come first. Subclasses such as AnnouncementVideoResponse depend on
        // video being set once this method returns.
        super.retrieveData(obj);

        this.video = new Video();
        this.video.retrieveData(obj);
    }

    public Video getVideo() {
        return this.video;
    }


}
