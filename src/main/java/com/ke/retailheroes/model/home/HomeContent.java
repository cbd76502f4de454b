/*
 * Parses the home screen payload in three independent steps. The "carousel" array becomes typed
 * models in items, the "archive" object gives per-type archived counts, and the top-level "notifs"
 * gives the notification count. A missing carousel or archive does not stop the later steps.
 */
package com.ke.retailheroes.model.home;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.tofi.TopicOfInterest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Object that contains a list of announcements, tips, quizzes and so on.
 */
public class HomeContent extends JsonModel {

	private static final long serialVersionUID = 8997793080418466279L;

	public List<Object> items = new ArrayList<>();

	/**
	 * Set as soon as a carousel entry with this ctype is seen, even if parsing that entry then
	 * fails.
	 */
	public boolean hasCorpVideos = false;

	public boolean hasAnnouncements = false;

	public int archivedAnnouncements;
	public int archivedCorpVideos;
	public int archivedTofis;

	public int newNotifications;

	@Override
	public void retrieveData(JSONObject respJSON) throws JSONException {

		try {
			// This local shadows the items field, which is why the add below uses this.items.
			final JSONArray items = respJSON.getJSONArray("carousel");
			for (int i = 0; i < items.length(); i++) {
				JSONObject content = items.getJSONObject(i);
				// "tofi" maps to TopicOfInterest and "tip" to VideoContent, neither of which sets
				// a flag. Any other ctype, including the default "", is skipped.
				String contentType = retrieveString(content, "ctype", "");
				JsonModel contentObj = null;
				if (contentType.equals("announcement")) {
					contentObj = new Announcement();
					hasAnnouncements = true;
				} else if (contentType.equals("corpvideo")) {
					contentObj = new CorporateVideo();
					hasCorpVideos = true;
				} else if (contentType.equals("tofi")) {
					contentObj = new TopicOfInterest();
				} else if (contentType.equals("tip")) {
					contentObj = new VideoContent();
				}

				// A parse failure in one entry prints its stack trace and drops only that entry. A
				// missing carousel or a non-object element ends the carousel loop in the outer
				// catch, keeping earlier items.
				if (contentObj != null) {
					try {
						contentObj.retrieveData(content);
						this.items.add(contentObj);
					} catch (JSONException parseException) {
						parseException.printStackTrace();
					}
				}
			}
		} catch (JSONException noCarousel) {
			// OK
		}

		try {
			// If "archive" is missing, the three counts keep their previous values, which is 0 on
			// a new object, and the stack trace is printed.
			JSONObject archive = respJSON.getJSONObject("archive");
			archivedAnnouncements = retrieveInt(archive, "totalAnns", 0);
			archivedCorpVideos = retrieveInt(archive, "totalCorps", 0);
			archivedTofis = retrieveInt(archive, "totalTofis", 0);
		} catch( Exception noArchive ) {
			noArchive.printStackTrace();
		}

		// Defaults to 0 when "notifs" is absent.
		newNotifications = retrieveInt(respJSON, "notifs", 0);

	}

}
