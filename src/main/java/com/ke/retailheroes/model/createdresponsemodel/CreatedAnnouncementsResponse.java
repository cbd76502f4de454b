/*
 * Parses a paged list of announcements. Each object in the "list" array becomes an Announcement
 * appended to the inherited mData, and "total" and "total_replies" are then read into the
 * inherited counters, both defaulting to 0.
 */
package com.ke.retailheroes.model.createdresponsemodel;

import android.util.Log;

import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.util.os.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatedAnnouncementsResponse extends CreatedResponse {

	private static final long serialVersionUID = -7082579571809411325L;

 	@Override
 	public void retrieveData(JSONObject respJSON) throws JSONException {
 		
 		// If "list" is missing, getJSONArray throws and the totals are not read. mData is not
 		// cleared first, so a second call appends to the entries already there.
 		JSONArray nArray = respJSON.getJSONArray("list");
 		for (int k = 0; k < nArray.length(); k++) {
			// A failure on one entry is logged and skipped, so the other entries still load.
			try {
				JSONObject nJson = nArray.getJSONObject(k);
				Announcement ann = new Announcement();
				ann.retrieveData(nJson);
				
				mData.add(ann);
			} catch (Exception e) {
				Log.e(LogUtils.tag(this), "Error creating Announcement " + nArray);
			}
 		}
 		totalCreated = retrieveInt(respJSON, "total", 0);
 		totalReplies = retrieveInt(respJSON, "total_replies", 0);
 	}
 }
