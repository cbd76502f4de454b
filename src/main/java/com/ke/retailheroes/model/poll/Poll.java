/*
 * Builds a poll from JSON: title and description, plus a "questions" array that JsonModelList
 * turns into PollQuestion objects, each parsing its own options.
 */
package com.ke.retailheroes.model.poll;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Poll extends JsonModel {
	private static final long serialVersionUID = 2544015174513475125L;
	public long pollId;
	String title;
	String description;
	public List<PollQuestion> questions;
	
	public Poll() {}
	
	public Poll(String payload){
		super(payload);
	}
	
	@Override
	public void retrieveData(JSONObject payload) throws JSONException {
		
		title = retrieveString(payload, "title", "");
		description = retrieveString(payload, "description", "");
		// constructModel gives JsonModelList a fresh PollQuestion for each array entry; only the
		// resulting list is kept.
		questions = new JsonModelList<PollQuestion>(payload, "questions") {
			@Override
			public PollQuestion constructModel() {
				return new PollQuestion();
			}
		}.list;
	}

}
