/*
 * Parses a quiz question and its options from JSON, and through the nested QuizQuestionList turns
 * a quiz's "questions" array into QuizQuestion objects. Options come from QuizQuestionOptionList,
 * and the remaining methods report whether the question or its options carry image or video links.
 * isTrivia is not read from JSON and changes only through setIsTrivia.
 */
package com.ke.retailheroes.model.quizz;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizQuestion extends JsonModel {
	
	private static final long serialVersionUID = -8332259692964805668L;
	long questionId;
	long quizId;
	long timeToAnswer;
	int type;
	boolean isTrivia = false;
	boolean isAnswerCorrect;
	String text;
	String imageMainUrl;
	String videoMainUrl;
	public ArrayList<QuizQuestionOption> options;
	
	public QuizQuestion() {
		
	}

	@Override
	public void retrieveData(JSONObject payload) throws JSONException {
		// id, quiz_id, type_id and text are required: org.json throws JSONException for a missing
		// key, which makes QuizQuestionList drop the whole question.
		questionId = payload.getLong("id");
		quizId = payload.getLong("quiz_id");
		type = payload.getInt("type_id");
		text = payload.getString("text");
		imageMainUrl = retrieveString(payload, "img_url", null);
		videoMainUrl = retrieveString(payload, "video_url", null);
		
		// Only a missing or non-array "options" key escapes QuizQuestionOptionList as a
		// JSONException, since it skips bad entries itself; catching it here leaves options null
		// instead of failing the question.
		try {
			QuizQuestionOption.QuizQuestionOptionList holder = new QuizQuestionOption.QuizQuestionOptionList();
			holder.retrieveData(payload);
			this.options = (holder).options;
		}catch(JSONException jsone) {
			//A question may come without options
		}
	}
	
	public long getQuestionId() {
		return this.questionId;
	}
	
	public long getQuizId() {
		return this.quizId;
	}
	
	public long getTimeToAnswer() {
		return this.timeToAnswer;
	}
	
	public int getType() {
		return this.type;
	}
	
	public String getText() {
		return this.text;
	}
	
	public String getImageUrl() {
		return this.imageMainUrl;
	}
	
	public String getVideoMainUrl() {
		return this.videoMainUrl;
	}
	
	public boolean isAnswerCorrect() {
		return this.isAnswerCorrect;
	}
	
	public ArrayList<QuizQuestionOption> getOptions() {
		return this.options;
	}
	
	/**
	 * Iterates options directly, so it needs a question whose JSON had an "options" array; an
	 * empty list returns false.
	 */
	public boolean doesOptionsHaveImage(){
		for(QuizQuestionOption opt : options){
			if(opt.imageUrl != null && !opt.imageUrl.isEmpty())
				return true;
		}
		
		return false;
	}
	
	public boolean doesOptionsHaveVideo(){
		for(QuizQuestionOption opt : options){
			if(opt.videoUrl != null && !opt.videoUrl.isEmpty())
				return true;
		}
		
		return false;
	}
	
	public boolean doesQuestionHaveImage(){
		if(imageMainUrl != null)
			return (!imageMainUrl.isEmpty());
		else
			return false;
	}
	
	public boolean doesQuestionHaveVideo(){
		if(videoMainUrl != null)
			return (!videoMainUrl.isEmpty());
		else
			return false;
	}
	
	public void setIsTrivia(boolean isTrivia){
		this.isTrivia = isTrivia;
	}
	
	public boolean getIsTrivia(){
		return this.isTrivia;
	}

	public static class QuizQuestionList extends JsonModel {
		public ArrayList<QuizQuestion> questions;
		
		public QuizQuestionList() {
			questions = new ArrayList<QuizQuestion>();
		}
		
		@Override
		public void retrieveData(JSONObject payload) throws JSONException {
			
			// A missing "questions" key throws out of this method; a question that fails to parse
			// is only logged and skipped, so the list can hold fewer entries than the array, e.g.
			// 3 of 4.
			JSONArray questionsArray = payload.getJSONArray("questions");
			for(int i = 0; i < questionsArray.length(); i++) {
				QuizQuestion question = new QuizQuestion();
				try {
					question.retrieveData(questionsArray.getJSONObject(i));
					questions.add(question);
				}catch(Exception jsone) {
					Log.w(LogUtils.tag(this), "Got invalid question "+question);
				}
			}
			
		}
		
	}
	
}
