/*
 * Builds a list of certification entries from the contents array, choosing the subclass by each
 * element's type_id.
 */
package com.ke.retailheroes.model.certification;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificationContentList extends JsonModel {

	public List<CertificationContent> contents = new ArrayList<>();


	@Override
	public void retrieveData(JSONObject json) throws JSONException {

		JSONArray contentList = json.getJSONArray("contents");
		for(int i=0; i<contentList.length(); i++) {
			JSONObject contentData = contentList.getJSONObject(i);
			// This read and the element fetch sit outside the try, so a missing type_id or a
			// non-object element aborts the whole parse rather than skipping one entry.
			int contentType = contentData.getInt("type_id");
			try {
				CertificationContent content = null;
				// Quiz is 12, 15 and 3
				if (contentType == 12 || contentType == 15 || contentType == 3) {
					content = new CertificationQuiz();
				}
				// Process is 9 ; Course is 8
				else if( contentType == 9 ) {
					content = new CertificationCourse();
				}
				else if( contentType == 8 ) {
					content = new CertificationCourse();
				}

				// Unknown type ids leave content null and are dropped silently. Types 8 and 9 both
				// become CertificationCourse, which tells them apart itself.
				if(content != null) {
					content.retrieveData(contentData);
					contents.add(content);
				}
			}
			catch(Exception e) {
				LogUtils.w(this, "Error parsing, ignoring element because of missing or invalid property");
				e.printStackTrace();
			}

		}

	}
}
