/*
 * Builds a participant entry for a video posted in reply to an announcement. It runs the parent
 * parse first, then replaces the participant identity with the video's creator, and finally reads
 * the vote totals and the list of individual votes.
 */
package com.ke.retailheroes.model.responsedata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementVideoResponse extends VideoResponse {

    private static final long serialVersionUID = -4814680852534138906L;
    int votes;
    double rate;
    public List<Integer> vote_list = new ArrayList<Integer>();


    @Override
    public void retrieveData(JSONObject obj) throws JSONException {

        // This must run first because it builds the video; the lines below read
        // video.createdByUser and would fail if it had not run.
        super.retrieveData(obj);

        // the participant is the user who posted the video
        this.userId = video.createdByUser.getId();
        this.name = video.createdByUser.getName();
        this.userName = video.createdByUser.getUsername();
        this.picUrl = video.createdByUser.getPicUrl();

        this.votes = retrieveInt(obj,"votes", 0);
        this.rate = retrieveDouble(obj, "rate",0.0);

        // getJSONArray throws JSONException when "vote_list" is absent. Entries that are not
        // integers are skipped silently, so the list can be shorter than the array.
        JSONArray rates = obj.getJSONArray("vote_list");
        for (int i = 0; i < rates.length(); i++) {
            try {
                vote_list.add(rates.getInt(i));
            } catch (Exception e) {
            }
        }

    }

}
