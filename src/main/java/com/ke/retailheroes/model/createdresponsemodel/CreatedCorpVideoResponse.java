/*
 * Parses a paged list of corporate videos. Each object in the "videos" array becomes a
 * CorporateVideo appended to the inherited mData, and "total" and "total_replies" then fill the
 * inherited counters, both defaulting to 0.
 */
package com.ke.retailheroes.model.createdresponsemodel;

import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.util.os.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatedCorpVideoResponse extends CreatedResponse {

	private static final long serialVersionUID = 3379142021463113849L;

 	@Override
 	public void retrieveData(JSONObject respJSON) throws JSONException {
 		
 		// If "videos" is missing, getJSONArray throws before the totals are read. mData is never
 		// cleared, so repeated calls append.
 		JSONArray nArray = respJSON.getJSONArray("videos");
 		for (int k = 0; k < nArray.length(); k++) {
			// A bad entry is logged with its exception message and skipped, so the rest of the
			// array still loads.
			try {
				JSONObject nJson = nArray.getJSONObject(k);
				CorporateVideo video = new CorporateVideo();
				video.retrieveData(nJson);
				
				mData.add(video);
			} catch (Exception e) {
				LogUtils.w(this, "Couldn't parse corpvideo: "+e.getMessage());
			}
 		}
 		totalCreated = retrieveInt(respJSON, "total", 0);
 		totalReplies = retrieveInt(respJSON, "total_replies", 0);
 	}
 }
