/*
 * A video step parsed from JSON: id, title, cloud URL, duration, response and target counts, a
 * status text and a bit-field statusId. StepsList reads steps from "steps" or, only when that key
 * is absent, from "stepsStatus", and skips and logs entries that fail. The status methods test
 * statusId against the three flag constants.
 */
package com.ke.retailheroes.model;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step extends JsonModel {

	private static final long serialVersionUID = 6675720211224873867L;
	/**
	 * Bits combined in statusId. For example, 6 is VIDEO_FLAG | VOTED_FLAG, which makes
	 * isStatusCompleted true and isViewed false.
	 */
	public static final int VIEWED_FLAG = 1;
	public static final int VIDEO_FLAG = 2;
	public static final int VOTED_FLAG = 4;
	public int duration;
	public int totalResponse;
	public int totalTarget;
    public String status;
    public int statusId;
	private String name;
	private String url;
	private long id;

	@Override
	public void retrieveData(JSONObject jsonObject) throws JSONException {
		// id, title, cloud_url and video_duration are required and throw when absent, which makes
		// StepsList drop the step; the remaining fields have defaults.
		this.id = jsonObject.getLong("id");
		this.name = jsonObject.getString("title");
		this.url = jsonObject.getString("cloud_url");
		this.duration = jsonObject.getInt("video_duration");
		this.totalResponse = retrieveInt(jsonObject, "totalResponses",0);
		this.totalTarget = retrieveInt(jsonObject, "totalTarget",0);
		this.status = retrieveString(jsonObject, "status","");
		this.statusId = retrieveInt(jsonObject, "status_id",0);
	}

	public static class StepsList extends JsonModel {

		private ArrayList<Step> steps;

		public StepsList() {
			steps = new ArrayList<Step>();
		}

		public ArrayList<Step> getSteps() {
			return steps;
		}

		@Override
		public void retrieveData(JSONObject jsonObject) throws JSONException {

			JSONArray array;
            if(jsonObject.has("steps")) {
                array = jsonObject.getJSONArray("steps");
                for (int i = 0; i < array.length(); i++) {
                    Step step = new Step();
                    try {
                        step.retrieveData(array.getJSONObject(i));
                        this.steps.add(step);
                    } catch (Exception e) {
                        // The failing entry is skipped and the rest of the array still parses.
                        Log.w(LogUtils.tag(this), "Got invalid Step: " + step);
                    }
                }
            } else if (jsonObject.has("stepsStatus")){
                array = jsonObject.getJSONArray("stepsStatus");
                for (int i = 0; i < array.length(); i++) {
                    Step step = new Step();
                    try {
                        step.retrieveData(array.getJSONObject(i));
                        this.steps.add(step);
                    } catch (Exception e) {
                        Log.w(LogUtils.tag(this), "Got invalid Step: " + step);
                    }
                }
            } else {
                // When neither key is present, the list stays empty instead of throwing.
                Log.w(LogUtils.tag(this), "Not valids steps in json response");
            }
		}
	}

	public Step() {
	}

	/**
	 * Builds a named step with id 0 and no URL, without parsing.
	 */
	public Step(String name) {
		this.name = name;
		this.id = 0;
		this.url = null;
	}

	/**
	 * Copies only the name; id, url, counters and status keep their defaults.
	 */
	public Step(Step step) {
		this.name = step.name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

    public String getUrl() {
		return url;
	}

    public boolean isStatusCompleted() {
        // Completion needs both the voted and video bits; the viewed bit is not checked.
        return hasVoted() && hasVideo();
    }

    public boolean isViewed() {
        return (statusId & VIEWED_FLAG) == VIEWED_FLAG;
    }

    public boolean hasVoted() {
        return (statusId & VOTED_FLAG) == VOTED_FLAG;
    }

    public boolean hasVideo() {
        return (statusId & VIDEO_FLAG) == VIDEO_FLAG;
    }

	public int getDuration() {
		return duration;
	}

	public int getTotalResponse() {
		return totalResponse;
	}

	public int getTotalTarget() {
		return totalTarget;
	}
}
