/*
 * Parses one video record from a JSON object into public fields, passing a default to the
 * JsonModel retrieve helpers for most keys. The creator's id, name, username and picture go into a
 * new PublicUserInfo. isApproved, isInCourse and toString read fields that retrieveData sets, so
 * it must run first. Parsing stops with a JSONException when the id key or cloud_url is absent.
 */
package com.ke.retailheroes.model;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Video extends JsonModel {
	
	private static final long serialVersionUID = 442392246052803250L;	
	
	public String title, description, approvalStatus,
				  thumbnailUrl, playUrl, backupPlayUrl,
				  referenceType;
	
	public static final String APPROVAL_STATUS_PENDING = "pending";
	public static final String APPROVAL_STATUS_APPROVED = "approved";

	public PublicUserInfo createdByUser, approvedByUser;

	public long id, timestampCreated, referenceId;
	public double voteRate, viewProgress;
	/** Total number of users that see the video */
	public long viewCount;
	public int voteCount, favoriteCount, commentCount, duration;
	public boolean isHidden;

	/** Greater than zero when the video belongs to a course */
	public long isInCourse;


	/**
	 * Key read for the id in retrieveData. The one-argument constructor changes it so JSON that
	 * stores the video id under another name can be parsed.
	 */
	private String idProp = "id";
	
	public Video() {}

	/**
	 * @param idProp name of the json property that holds the video ID
	 */
	public Video(String idProp) {
		this.idProp = idProp;
	}


	@Override
	public void retrieveData(JSONObject json) throws JSONException {
		// getLong throws when the key is missing, so a record without an id fails here.
		id = json.getLong(idProp);
		title = retrieveString(json, "title", "[Title]");
		description = retrieveString(json, "description", "[description]");
		viewCount = retrieveLong(json, "view_count", 0l);
		voteCount = retrieveInt(json, "vote_count", 0);
		voteRate = retrieveDouble(json, "rate", -1);
		commentCount = retrieveInt(json, "comment_count", 0);
		favoriteCount = retrieveInt(json, "favourite_count", 0);

		duration = retrieveInt(json, "duration", 0);
		timestampCreated = retrieveDateAsLong(json, "timestamp_created", 0l);
		referenceType = retrieveString(json, "reference_type", "");
		referenceId = retrieveLong(json, "reference_id", 0l);
			
		isHidden = retrieveBoolean(json,"is_hidden",false);
		isInCourse = retrieveLong(json,"is_in_course",0l);

		approvalStatus = retrieveString(json, "approval_status", APPROVAL_STATUS_PENDING);

		createdByUser = new PublicUserInfo();
		createdByUser.setId(retrieveLong(json, "created_by", 0l));
		createdByUser.setName(retrieveString(json, "created_by_name", "..."));
		createdByUser.setUsername(retrieveString(json, "created_by_username", "someone"));
		// The default is itself a lookup: created_by_pic_url is used when present, and otherwise
		// the value read from created_by_pic.
		createdByUser.setPicUrl(retrieveString(json, "created_by_pic_url", retrieveString(json, "created_by_pic", null)));
		playUrl = retrieveString(json, "cloud_url", null);
		// Unlike the other keys, a play URL is required; the throw leaves the fields assigned
		// above already set.
		if(playUrl == null) {
			throw new JSONException("No video url 'cloud_url'");
		}
		backupPlayUrl = retrieveString(json, "url", null);

		thumbnailUrl = retrieveString(json, "thumbnail_url", null);
		// Falls back to the play URL with .mp4 replaced, so clip.mp4 becomes clip.jpg; a URL
		// without .mp4 is kept unchanged.
		if(thumbnailUrl == null) {
			// Try to guess
			thumbnailUrl = playUrl.replace(".mp4", ".jpg");
		}

		viewProgress = retrieveDouble(json, "my_view_progress", 0);
	}
	
	public boolean isApproved() {
		return approvalStatus.equals(APPROVAL_STATUS_APPROVED);
	}

	public boolean isInCourse() {
		return isInCourse > 0;
	}

	@Override
	public String toString() {
		return "@Video{"+id+"-"+title + ": " + playUrl + " }";
	}
}
