/*
 * Summarises one announcement together with its steps. The announcement body and its totals come
 * from the nested "announcement" object, while the steps come from the top-level object.
 * totalResponses is the sum of the steps' response counts.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.Step;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementMulti extends JsonModel {

    private static final long serialVersionUID = 83462628809454223L;

    public int totalTargets;
    public int totalViews;
    public int totalResponses;
    public Announcement announcementContent = new Announcement();

    @Override
    public void retrieveData(JSONObject obj) throws JSONException {

        JSONObject announcement = obj.getJSONObject("announcement");
        this.announcementContent.retrieveData(announcement);

        // StepsList reads the top-level obj, not the nested announcement, so steps sit beside
        // "announcement" in the payload. The parsed list replaces whatever steps the announcement
        // body set.
        Step.StepsList stepsList = new Step.StepsList();
        stepsList.retrieveData(obj);
        this.announcementContent.steps = stepsList.getSteps();

        totalTargets = retrieveInt(announcement,"totalTarget",0);
        totalViews = retrieveInt(announcement,"totalViews",0);
        // Adds onto the field, which starts at 0 on a new instance. For example, steps with 3 and
        // 5 responses give 8.
        for(Step step : announcementContent.steps){
            totalResponses += step.getTotalResponse();
        }
    }
}
