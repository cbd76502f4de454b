/*
 * Holds a job position's id and name, filled from JSON or through the constructor, and is the
 * entity that JobPositionDao stores. The nested list type parses a "jobs" array into positions.
 */
package com.ke.retailheroes.model;

import com.ke.retailheroes.io.request.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobPosition extends JsonModel implements Serializable {

	private static final long serialVersionUID = 3028868576412210953L;

	public long id;
	public String name;

	public JobPosition(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public JobPosition() {
	}

	@Override
	public void retrieveData(JSONObject jsonObject) throws JSONException {
		// An id that is missing or equal to 0 aborts parsing with JSONException, so id 0 never
		// counts as valid; a missing name gets a placeholder instead.
		this.id = retrieveLong(jsonObject,"id",(long) 0);
		if(id == 0) {
			throw new JSONException("Error - job position id not found");
		}
		this.name = retrieveString(jsonObject,"name","[JOB_POSITION]");
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static class JobPositionList extends JsonModel {

		public List<JobPosition> jobs = new ArrayList<>();

		@Override
		public void retrieveData(JSONObject jsonObject) throws JSONException {

			// getJSONArray throws if "jobs" is missing, and one invalid entry stops the loop with
			// the earlier items already added.
			JSONArray data = jsonObject.getJSONArray("jobs");
			JobPosition item;
			for(int i=0;i<data.length();i++) {
				item = new JobPosition();
				item.retrieveData(data.getJSONObject(i));
				jobs.add(item);
			}
		}
	}
}
