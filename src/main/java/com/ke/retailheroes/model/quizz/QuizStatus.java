/*
 * Parses a quiz result from JSON: a "status" object with grade, answer counts, tries and rank, and
 * a "topTen" array turned into TopTenUser entries. Both keys are required and read first, so a
 * response missing either throws before any field is set.
 */
package com.ke.retailheroes.model.quizz;

import com.ke.retailheroes.io.request.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizStatus extends JsonModel {

	private static final long serialVersionUID = -7569721690215691890L;
	
	private long statusId;
	private long userId;
	
	private int grade;
	private int correctAnswers;
	private int currentTry;
	private int numberQuestions;
	private int numberAnswers;
	private int maxTries;
	
	private int rank;
	private double betterThan;
	private int average;
	
	List<TopTenUser> topTenRank;
	
	public QuizStatus() {
		topTenRank = new ArrayList<TopTenUser>();
	}
	
	@Override
	public void retrieveData(JSONObject payload) throws JSONException {
		
        JSONArray toptens = payload.getJSONArray("topTen");
        JSONObject status = payload.getJSONObject("status");
        
        // status_id, grade, correct_answers, current_try, number_of_questions and
        // number_of_answers are required; the other fields use fallbacks, and a max_tries fallback
        // of 0 equals Quiz.NO_MAX_TRIES.
        statusId = status.getLong("status_id");
        userId = retrieveLong(status, "user_id", 0);
		grade = status.getInt("grade");
		correctAnswers = status.getInt("correct_answers");
		currentTry = status.getInt("current_try");
		numberQuestions = status.getInt("number_of_questions");
		numberAnswers =  status.getInt("number_of_answers");
		betterThan = retrieveDouble(status, "betterThan" , 0);
		rank =  retrieveInt(status, "rank", 0);
		maxTries = retrieveInt(status, "max_tries", 0);
        
		// A leaderboard entry that fails to parse is dropped without logging; entries are appended
		// to the list made in the constructor, so a second retrieveData call adds to the first
		// set.
		for(int i = 0; i < toptens.length(); i++){
			try{
				JSONObject toptenuser = toptens.getJSONObject(i);
				TopTenUser user = new TopTenUser();
				user.retrieveData(toptenuser);
				topTenRank.add(user);
			}catch(Exception e){}
		}
	}

	/**
	 * Narrows the long to int, so an id above Integer.MAX_VALUE wraps; 4294967297 becomes 1.
	 */
	public int getStatusId() {
		return Long.valueOf(this.statusId).intValue();
	}

	public Long getUserId() {
		return userId;
	}
	
	public int getGrade() {
		return grade;
	}
	
	public double getBetterThan() {
		return betterThan;
	}

	public int getCorrectAnswers() {
		return correctAnswers;
	}

	
	public int getCurrentTry() {
		return currentTry;
	}

	
	public int getNumberQuestions() {
		return numberQuestions;
	}

	
	public int getNumberAnswers() {
		return numberAnswers;
	}

	
	public int getAverage() {
		return average;
	}

	public int getRank() {
		return rank;
	}

	public List<TopTenUser> getToTenUsers() {
		return topTenRank;
	}
	
	public int getMaxTries(){
		return maxTries;
	}
	
	
}
