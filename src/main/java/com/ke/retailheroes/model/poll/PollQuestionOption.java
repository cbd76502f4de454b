/*
 * Parses one poll answer option from JSON; id, poll_id and type_id are required because org.json
 * getLong and getInt throw when they are absent, while the other keys are read with the given
 * fallbacks.
 */
package com.ke.retailheroes.model.poll;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PollQuestionOption extends JsonModel {

	private static final long serialVersionUID = 1248426785478071405L;
	public long id;
	public long pollId;
	public int type;
	public int questionNumber;
	public String text;
	public String imageUrl;

	@Override
	public void retrieveData(JSONObject payload) throws JSONException {
		id = payload.getLong("id");
		pollId = payload.getLong("poll_id");
		type = payload.getInt("type_id");
		text = retrieveString(payload, "text", "");
		imageUrl = retrieveString(payload, "img_url", null);
		questionNumber = retrieveInt(payload, "numbering", 0);
	}
}
