package com.ke.retailheroes.model.quizz;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Quiz extends JsonModel {

	private static final long serialVersionUID = -840776289678130790L;
		
	public static final int NO_MAX_TRIES = 0;
	
	public static final int QUIZ_STATUS_NOT_TAKEN = 1;
	public static final int QUIZ_STATUS_INCOMPLETE = 2; 
	public static final int QUIZ_STATUS_PASS = 3;
	public static final int QUIZ_STATUS_FAILED = 4;
	
	String levelName;
	String title;
	String introMessage;
	String description;
	String outroMessage;
	int numberOfQuestions;
	int isTrivia;
	int correctAnswers;
	int wrongAnswers;
	int passPercent;
	int score;
	int points;
	long id;
	QuizTask referenceTask;
	public ArrayList<QuizQuestion> questions;

	public Quiz() {
		
	}
	
	@Override
	public void retrieveData(JSONObject payload) throws JSONException {
		
		// The payload may wrap the quiz in a "quiz" object. If that key is missing, the warning is
		// logged and the fields are read from the payload itself.
		try{
			payload = payload.getJSONObject("quiz");
		}catch(Exception e){
			LogUtils.w(this, "Quiz is not being retrieved as 'quiz' object in json");			
		}
		
		
		// id and title are required; a missing one throws JSONException and stops the parse here.
		id = payload.getLong("id");
		title = payload.getString("title");
		introMessage = retrieveString(payload, "intro_msg", "");
		outroMessage = retrieveString(payload, "outro_msg", "");
		passPercent = retrieveInt(payload, "pass_percent", 0);
		points = retrieveInt(payload, "points", 0);
		isTrivia = retrieveInt(payload, "is_trivia", 0);
		// Taken from the payload, not from the size of questions. setScore divides by it, so 0
		// makes scoring throw ArithmeticException.
		numberOfQuestions = retrieveInt(payload, "number_of_questions", 0);
		levelName = retrieveString(payload, "level", "");
		
		// A missing "questions" array is logged and leaves questions unassigned, which is null on
		// a new Quiz. Invalid single questions are dropped inside QuizQuestionList.
		try{
			QuizQuestion.QuizQuestionList holder = new QuizQuestion.QuizQuestionList();
			holder.retrieveData(payload);
			questions = (holder).questions;
		}catch(Exception e){
			Log.w("Quizz Model", "Error getting quizz question list");
		}
		
		// Answer counters restart at 0 on every parse.
		correctAnswers = 0;
		wrongAnswers = 0;
		
		description = retrieveString(payload, "description", "");
	}

	/**
	 * Setter method to set the id of the Quiz.
	 * 
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Getter function for id. It allows the method
	 * calle to get the id.
	 * 
	 * @return long
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * Method getQuestion retrieves the question from
	 * the question list located at the quiz
	 * 
	 * @param index
	 * @return QuizQuestion
	 */
	public QuizQuestion getQuestion(int index) {
		// Throws if questions is null or index is outside 0..size-1.
		return this.questions.get(index);
	}
	
	/**
	 * Method updateCorrectAnswers increases the number
	 * of correctly answered questions
	 */
	public void updateCorrectAnswers() {
		this.correctAnswers++;
	}
	
	/**
	 * Method updateWrongAnswers increases the number of 
	 * wrongly answered questions
	 */
	public void updateWrongAnswers() {
		this.wrongAnswers++;
	}
	
	/**
	 * Method getCorrectAnswers returns the correctly answered
	 * questions
	 * 
	 * @return int
	 */
	public int getCorrectAnswers() {
		return this.correctAnswers;
	}
	
	/**
	 * Method getNumbeOfQuestions
	 * returns the number of questions that this Quiz contains
	 * 
	 * @return int
	 */
	public int getNumberOfQuestions() {
		return this.numberOfQuestions;
	}
	
	/**
	 * Getter method to retrieve the reference task which
	 * encapsulates this quiz
	 * 
	 * @return QuizTask
	 */
	public QuizTask getTask() {
		return this.referenceTask;
	}
	
	/**
	 * Setter method to set the reference task which
	 * encapsulates this quiz
	 * 
	 * @param refTask
	 */
	public void setTask(QuizTask refTask) {
		this.referenceTask = refTask;
	}
	
	/**
	 * Getter method to retrieve the score of the model 
	 * 
	 * @return int
	 */
	public int getScore() {
		setScore();
		return score;
	}
	
	/**
	 * Method isQuizApproved rates the computed score
	 * against the pass percentage
	 * 
	 * @return int
	 */
	public int isQuizApproved() {
		// A passPercent of 0 (its default) rates a score of 0 as 3 and any higher score as 1.
		// With passPercent 40: score 30 gives 3, 50 gives 2, 80 gives 1 (80 is twice 40).
		setScore();
	
		if(this.score < this.passPercent 
			|| this.score <= 0) {//You don't won someone if you have 0 or less correct answers
			return 3;
		}else if(this.score < 2 * this.passPercent) {
			return 2;
		}else if(this.passPercent > 0 && (float) this.score < (this.score / this.passPercent)){
			return 2;
		}
		
		return 1;
	}
	
	/**
	 * Method isQuizApproved rates the given score
	 * against the pass percentage
	 * 
	 * @param calc
	 * @return int
	 */
	public int isQuizApproved(int calc) {
		// Same rating as isQuizApproved() but for the given value, and it does not touch the
		// cached score.
		if(calc < this.passPercent 
			|| calc / this.passPercent == 0 ) {//You don't won someone if you have 0 or less correct answers
			return 3;
		}else if(calc / this.passPercent < 2) {
			return 2;
		}else if((float) calc < (calc / this.passPercent) ){
			return 2;
		}
		
		return 1;
	}
	
	/**
	 * Mehtod setScore
	 * 
	 * This methood is used to calculate the score of the 
	 * quiz automatically based on the number of correct and total questions
	 * of the quiz
	 */
	private void setScore() {
		// The score is cached and recomputed only while it is 0. Answers counted after a nonzero
		// score do not change it. The division is integer before Math.floor: 2 correct of 3 gives
		// 200 / 3 = 66.
		if(this.score == 0) {
			this.score = ((Double)Math.floor((this.correctAnswers * 100) / this.numberOfQuestions)).intValue();
		}
	}
	
	/**
	 * Method getTItle gets the title of the Quiz
	 * @return String
	 */
	public String getTitle() {
			return this.title;
	}

	public int getPoints() {
		return this.points;
	}
	
	public String getIntroMessage() {
		return this.introMessage;
	}
	
	public String getLevelName() {
		return this.levelName;
	}
	
	/**
	 * True only when is_trivia is exactly 1.
	 */
	public boolean getIsTrivia(){
		return (this.isTrivia == 1);
	}
	
	public String getDescription(){
		return this.description;
	}
}
