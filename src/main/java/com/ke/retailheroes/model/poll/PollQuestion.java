/*
 * Parses one poll question from JSON and builds its answer choices as PollQuestionOption objects
 * from the "options" array.
 */
package com.ke.retailheroes.model.poll;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PollQuestion extends JsonModel {
	private static final long serialVersionUID = 1110657123658297850L;
	public long id;
	public long parentId;
	public int type;
	public String text;
	public String imageUrl;
	public List<PollQuestionOption> options;

	@Override
	public void retrieveData(JSONObject payload) throws JSONException {
		// getLong and getInt throw JSONException when id, poll_id or type_id is absent, so these
		// keys are required; parentId holds the poll_id value.
		id = payload.getLong("id");
	    parentId = payload.getLong("poll_id");
	    type = payload.getInt("type_id");
		text = retrieveString(payload,  "text", "");
		imageUrl = retrieveString(payload, "img_url", null);
		
		options = new JsonModelList<PollQuestionOption>(payload, "options") {
			@Override
			public PollQuestionOption constructModel() {
				return new PollQuestionOption();
			}
		}.list;
	}
}
