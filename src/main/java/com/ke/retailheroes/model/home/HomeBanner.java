/*
 * Parses the home screen banner from the "type", "data" and "icon" fields of a "banner" object.
 * transform() then swaps in an OnboardingBanner for the "INCOMPLETE_PROFILE" type, and that
 * subclass reads profile details out of the "data" object. Call retrieveData before transform.
 */
package com.ke.retailheroes.model.home;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.os.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBanner extends JsonModel {

	private static final long serialVersionUID = 201910021738L;

	public String type;

	public JSONObject data;

	public String iconName;

	public HomeBanner() {
	}

	public HomeBanner(String next) {
		super(next);
	}

	@Override
	public void retrieveData(JSONObject respJSON) throws JSONException {
		// Get the banner Object
		JSONObject rawBanner = retrieveJSONObj(respJSON, "banner", null);
		// Without a "banner" object all three fields stay null, so transform later logs an error
		// and returns this.
		if (rawBanner == null) {
			return;
		}
		type = retrieveString(rawBanner, "type", null);
		data = retrieveJSONObj(rawBanner, "data", null);
		iconName = retrieveString(rawBanner, "icon", null);
	}

	public HomeBanner transform() {
		if (type == null) {
			LogUtils.e(this, "No known type returned by banner");
			return this;
		}

		// Any type other than "INCOMPLETE_PROFILE" returns this banner unchanged.
		if (type.equals("INCOMPLETE_PROFILE")) {
			return new OnboardingBanner(this);
		}

		return this;
	}

	public static class OnboardingBanner extends HomeBanner {

		private static final long serialVersionUID = 201912020902L;

		/**
		 * Because retrieveData is overridden here, the call below parses the carried-over data
		 * object as profile fields, not as a banner. A JSONException prints its stack trace and
		 * leaves the profile fields at their defaults.
		 */
		public OnboardingBanner(HomeBanner base) {
			// Since This is a derivative banner i need to carry over the old data.
			this.type = base.type;
			this.iconName = base.iconName;
			this.data = base.data;

			try {
				retrieveData(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String picUrl;

		public long profile_video_id;

		public String email;

		public String aboutMe;

		@Override
		public void retrieveData(JSONObject respJSON) throws JSONException {
			picUrl = retrieveString(respJSON, "pic_url", null);
			// Set to 0 when "profile_video_id" is absent.
			profile_video_id = retrieveLong(respJSON, "profile_video_id", 0);
			email = retrieveString(respJSON, "email", null);
			aboutMe = retrieveString(respJSON, "about_me", null);
		}

	}

}
