/*
 * Base holder for paged "created" responses. Subclasses fill mData and the two totals from the
 * JSON, while this retrieveData reads nothing.
 */
package com.ke.retailheroes.model.createdresponsemodel;

import com.ke.retailheroes.io.request.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatedResponse extends JsonModel{

	private static final long serialVersionUID = 2607296929308159237L;

	public int totalReplies;
	
	public int totalCreated;
	
	/**
	 * Raw list, so subclasses can store Announcement or CorporateVideo items, and readers must
	 * cast.
	 */
	public List mData = new ArrayList<>();
	
 	@Override
 	public void retrieveData(JSONObject respJSON) throws JSONException {
 	}
}
