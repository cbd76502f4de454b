/*
 * Reads a sign-up response by passing its "user" object to the inner UserInfo, which extracts only
 * the confirmation flag.
 */
package com.ke.retailheroes.model;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends JsonModel {

	private UserInfo userInfo = new UserInfo();

	public class UserInfo extends JsonModel {
		private boolean isConfirmed;

		@Override
		public void retrieveData(JSONObject jsonObject) throws JSONException {
			// Any non-zero is_confirmed counts as confirmed, and a missing key counts as
			// unconfirmed.
			this.isConfirmed = retrieveInt(jsonObject, "is_confirmed", 0) != 0;
		}

		public boolean isConfirmed() {
			return isConfirmed;
		}
	}

	@Override
	public void retrieveData(JSONObject jsonObject) throws JSONException {
		// getJSONObject throws when "user" is missing, leaving the default unconfirmed UserInfo in
		// place.
		this.userInfo.retrieveData(jsonObject.getJSONObject("user"));
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
