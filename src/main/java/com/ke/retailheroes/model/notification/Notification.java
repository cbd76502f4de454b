/*
 * Parses one notification from JSON. "type", "title" and "description" are required and read with
 * getInt or getString, which throw JSONException when missing. The other fields use retrieve
 * helpers with defaults, and the creation timestamp is parsed separately so that a bad date does
 * not stop the rest.
 */
package com.ke.retailheroes.model.notification;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.DateUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends JsonModel{

	private static final long serialVersionUID = -1797654109687114010L;

	/**
	 * Type codes compared against notificationType. The values skip 9, 11, 12 and 26 to 29.
	 */
	public static final int NOTIFICATION_TYPE_ANNOUNCEMENT_ACTIVE = 1;

	public static final int NOTIFICATION_TYPE_CORPORATE_MESSAGE = 2;

	public static final int NOTIFICATION_TYPE_VIDEO = 3;

	public static final int NOTIFICATION_TYPE_ANNOUNCEMENT_GENERAL = 4;

	public static final int NOTIFICATION_TYPE_ANNOUNCEMENT_AVAILABLE_VOTES = 5;

	public static final int NOTIFICATION_TYPE_COMMENT = 6;

	public static final int NOTIFICATION_TYPE_COMMENT_ON_COMMENT = 7;

	public static final int NOTIFICATION_TYPE_NEW_ELEMENT = 8;

	public static final int NOTIFICATION_TYPE_NEW_CORP_VIDEO = 10;

	public static final int NOTIFICATION_TYPE_CERT_EXPIRED = 13;

	public static final int NOTIFICATION_TYPE_NEW_COURSE = 14;

	public static final int NOTIFICATION_TYPE_NEW_PROCESS = 15;

	public static final int NOTIFICATION_TYPE_QUIZ_INCOMPLETE = 16;

	public static final int NOTIFICATION_TYPE_NEW_CONTENT_COURSE = 17;

	public static final int NOTIFICATION_TYPE_NEW_CONTENT_PROCESS = 18;

	public static final int NOTIFICATION_TYPE_NEW_TOPIC_COURSE = 19;

	public static final int NOTIFICATION_TYPE_NEW_TOPIC_PROCESS = 20;

	public static final int NOTIFICATION_COURSE_OR_PROCESS_INCOMPLETE = 21;

	public static final int NOTIFICATION_TYPE_USER_NEEDS_TO_UPLOAD_IDEA = 22;

	public static final int NOTIFICATION_TYPE_ACCOUNT_CONFIRMED = 23;

	public static final int NOTIFICATION_TYPE_VIDEO_CORP_IS_READY_TO_EXPIRE = 24;

	public static final int NOTIFICATION_TYPE_VIDEO_APPROVED = 25;

	public static final int NOTIFICATION_TYPE_NEW_TOFI_CONTENT = 30;

	public static final int NOTIFICATION_TYPE_NEED_TO_RESPONSE_ANNOUNCEMENT = 31;

	/**
	 * Not set by retrieveData.
	 */
	public boolean isBeingRead;

	public String title;

	public String description;

	public Date creationDate;

	public String icon;

	public boolean seen;

	public int notificationType;

	/**
	 * Read from "type_data", while typeDataId below comes from "type_data_id". Both are 0 when
	 * absent.
	 */
	public int contentType;

	public long typeDataId;

	public long originalCommentId;

	public long quizId;

	@Override
	public void retrieveData(JSONObject respJSON) throws JSONException {
		// A bad RFC 3339 string prints a stack trace, while any other failure, such as a missing
		// key, is dropped silently. In both cases creationDate keeps its prior value, which is
		// null on a new object, and parsing continues.
		try {
			this.creationDate = DateUtils.parse_rfc3339(respJSON.getString("timestamp_created"));
		} catch (ParseException e) {
			e.printStackTrace();
		}catch(Exception t){

		}

		// Throws JSONException when "type" is missing or not numeric, so none of the later fields
		// are set.
		notificationType = respJSON.getInt("type");

		contentType = retrieveInt(respJSON, "type_data", 0);

		typeDataId = retrieveLong(respJSON, "type_data_id", 0);

		// Title and description are required in the same way. A missing key throws and the
		// remaining fields stay unset.
		title = respJSON.getString("title");

		description = respJSON.getString("description");

		// A missing icon becomes the empty string and a missing "seen" becomes false.
		icon = retrieveString(respJSON, "icon", "");

		seen = retrieveBoolean(respJSON, "seen", false);

		// Both ids default to 0 when their keys are absent.
		originalCommentId = retrieveLong(respJSON, "original_comment_id", 0);

		quizId = retrieveLong(respJSON, "quiz_id", 0);
	}

}
