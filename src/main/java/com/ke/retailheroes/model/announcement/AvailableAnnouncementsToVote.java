/*
 * Reads a flat JSON entry into a new Announcement, a count of available videos and a parent title.
 * The getters only return what retrieveData stored, so it must run first.
 */
package com.ke.retailheroes.model.announcement;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.Announcement;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableAnnouncementsToVote extends JsonModel {

	private static final long serialVersionUID = 201902281733L;

	private Announcement announcement;

	private int totalAvailableVideos;

	private String multiAnnouncemenTitle;

	@Override
	public void retrieveData(JSONObject json) throws JSONException {

		announcement = new Announcement();
		// reference_id, not id, becomes the announcement id.
		announcement.id = retrieveLong( json, "reference_id", 0l);
		announcement.title = retrieveString(json, "title", "");
		announcement.videoDuration = retrieveInt(json, "video_duration", 0);
		announcement.thumbnailUrl = retrieveString(json, "thumbnail_url", null);

		totalAvailableVideos = retrieveInt(json, "total", 0);
		// If the main title is different from the current title
		// it means that it belongs to a multiannouncement
		multiAnnouncemenTitle = retrieveString(json, "am_title", announcement.title);
	}

	public Announcement getAnnouncement() {
		return announcement;
	}

	public int getTotalAvailableVideos() {
		return totalAvailableVideos;
	}

	public String getMainAnnouncemenTitle() {
		return multiAnnouncemenTitle;
	}

	public boolean isMultiAnnouncement() {
		// am_title defaults to the announcement title, so without it this is false. A title of
		// Week 1 under an am_title of Spring launch gives true. Objects.equals tolerates null
		// titles.
		return !Objects.equals(announcement.title, multiAnnouncemenTitle);
	}
}
