/*
 * Reads one answer option with its id, display text and response count.
 */
package com.ke.retailheroes.model.responsedata;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerResponse extends JsonModel {

	private static final long serialVersionUID = -2784021673491047456L;

	long id;
	String text;
    int count;

	@Override
	public void retrieveData(JSONObject obj) throws JSONException {
		this.id = retrieveLong(obj, "id", 0L);
		// Both arguments are evaluated before the call, so "value" is always read. When "text" is
		// missing, the fallback is the number as a string, for example "4" for {"value":4}.
		this.text = retrieveString(obj, "text", String.valueOf(retrieveInt(obj,"value",0)));
        // getInt has no fallback, so a missing "count" throws and fails the whole parse.
        this.count = obj.getInt("count");
	}

	public long getId() {
		return this.id;
	}

	public String getText() {
		return this.text;
	}

    public int getCount() {
        return this.count;
    }
}
