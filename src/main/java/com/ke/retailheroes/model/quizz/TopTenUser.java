package com.ke.retailheroes.model.quizz;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TopTenUser extends JsonModel {
	
	private static final long serialVersionUID = -3888213652306136856L;
	public long userId;
	public String userName;
	public String name;
	public String picUrl;
	public int grade;
	public int tries;
	public int rank;
	
	
	public TopTenUser() {
	}

	/**
	 * Builds an entry directly, without parsing JSON.
	 */
	public TopTenUser(long userId, String userName, String name, String picUrl, int grade, int tries, int rank) {
		this.userId = userId;
		this.userName = userName;
		this.name = name;
		this.picUrl = picUrl;
		this.grade = grade;
		this.tries = tries;
		this.rank = rank;
	}


	@Override
	public void retrieveData(JSONObject payload) throws JSONException {
		 // user_id is required and is read as an int before being widened to long.
		 userId = payload.getInt("user_id");
		 userName = retrieveString(payload, "username", "");
		 name = retrieveString(payload, "name", "");
		 // picUrl is null when absent, while the name fields default to "".
		 picUrl = retrieveString(payload, "pic_url", null);
		 grade = retrieveInt(payload, "grade", 0);
		 tries = retrieveInt(payload, "tries", 0);
		 // rank defaults to 1, unlike grade and tries, which default to 0.
		 rank = retrieveInt(payload, "rank", 1);
	}
	
	/**
	 * Method to get userId
	 * 
	 * @return long
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * Method to get userName
	 * 
	 * @return String
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Method to get name
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Method to get picUrl
	 * 
	 * @return String
	 */
	public String getPicUrl() {
		return picUrl;
	}
	
	/**
	 * Method to get grade
	 * 
	 * @return int
	 */
	public int getGrade() {
		return grade;
	}
	
	/**
	 * Method to get tries
	 * 
	 * @return int
	 */
	public int getTries() {
		return tries;
	}

	/**
	 * Method to get rank
	 * 
	 * @return int
	 */
	public int getRank() {
		return rank;
	}
	
	
	

}
