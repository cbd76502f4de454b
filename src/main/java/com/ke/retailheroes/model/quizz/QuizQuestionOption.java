/*
 * Parses a quiz answer option from JSON, and through the nested QuizQuestionOptionList turns a
 * question's "options" array into a list holding the options that parse.
 */
package com.ke.retailheroes.model.quizz;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizQuestionOption extends JsonModel {
	
        long optionId;
        long quizId;
        long timeToAnswer;
        boolean isTimeLimit;
        int type;
        String text;
        String imageUrl;
        String videoUrl;
        boolean isCorrect;

	@Override
	public void retrieveData(JSONObject payload) throws JSONException {
		
			// getLong and getInt make id, quiz_id, time_to_answer and type_id required; if any is
			// missing the exception reaches QuizQuestionOptionList, which drops this option.
			optionId = payload.getLong("id");
			quizId = payload.getLong("quiz_id");
			timeToAnswer = payload.getLong("time_to_answer");
			// isTimeLimit is read from the same "time_to_answer" key as timeToAnswer, here through
			// retrieveBoolean with false as the fallback.
			isTimeLimit = retrieveBoolean(payload, "time_to_answer", false);
			type = payload.getInt("type_id");
			// Unlike QuizQuestion, text here has null as its fallback, so callers of getText must
			// allow for it.
			text = retrieveString(payload, "text", null);
			imageUrl = retrieveString(payload, "img_url", null);
			videoUrl = retrieveString(payload, "video_url", null);
			isCorrect = retrieveBoolean(payload, "is_correct_answer", false);
	}
	
	public long getOptionId() {
		return this.optionId;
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
		return this.imageUrl;
	}
	
	public String getVideoUrl() {
            return this.videoUrl;
	}
	
	public boolean isCorrect() {
		return this.isCorrect;
	}

	public boolean isTimeLimit() {
		return this.isTimeLimit;
	}

	public static class QuizQuestionOptionList extends JsonModel {
            private static final long serialVersionUID = 4873716358646436322L;
            public ArrayList<QuizQuestionOption> options;

		public QuizQuestionOptionList() {
			this.options = new ArrayList<QuizQuestionOption>();

		}
		
		@Override
		public void retrieveData(JSONObject payload)
                    throws JSONException {

			// getJSONArray throws when "options" is absent, which QuizQuestion catches; per-entry
			// failures are logged and skipped, so a four-entry array with one bad option yields
			// three.
			JSONArray optionsArray = payload.getJSONArray("options");
			 for(int i = 0; i < optionsArray.length(); i++) {
				 QuizQuestionOption questionOp = new QuizQuestionOption();
				 try {
					 questionOp.retrieveData(optionsArray.getJSONObject(i));
					 options.add(questionOp);
				 }catch(Exception je) {
					 Log.w(LogUtils.tag(this), "Got invalid option "+questionOp);
				 }
			 }
			
		}
		
	}
}
