/*
 * Abstract parser for one archive page. It reads the "nextOffset" date, then turns each "archive"
 * entry whose "ctype" is "announcement" or "corpvideo" into the matching model and adds it to
 * items in array order.
 */
package com.ke.retailheroes.model.home;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArchiveContent<T> extends JsonModel {

	private static final long serialVersionUID = -8649182531224968414L;

	public List<Object> items = new ArrayList<>();

	public int total;

	public Date nextOffset;

	public ArchiveContent(String next) {
		super(next);
	}

	@Override
	public void retrieveData(JSONObject respJson) throws JSONException {

		// Read before the array, so nextOffset is set even when "archive" is absent. It is null
		// when the key is missing.
		nextOffset = retrieveDate(respJson, "nextOffset", null);

		// A missing "archive" key, or an element that is not an object, throws to the outer catch.
		// Parsing stops silently and keeps the items added so far.
		try {
			final JSONArray itemList = respJson.getJSONArray("archive");
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject itemJson = itemList.getJSONObject(i);
				// A missing ctype defaults to "" and, like any other unmatched value, leaves
				// content null, so the entry is skipped.
				String cType = retrieveString(itemJson, "ctype", "");
				Object content = null;
				if (cType.equals("announcement")) {
					content = new Announcement();
				}
				if (cType.equals("corpvideo")) {
					content = new CorporateVideo();
				}
				if (content != null) {
					// A JSONException while parsing one entry is logged and that entry is dropped,
					// but the loop goes on.
					try {
						((JsonModel)content).retrieveData(itemJson);
						items.add(content);
					} catch (JSONException parseException) {
						LogUtils.w(this, "Error parsing item: " + content);
					}
				}
			}
		} catch (JSONException noCarousel) {
			// OK
		}

	}

}
