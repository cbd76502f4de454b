/*
 * Wraps a Quiz parsed from a certification entry and keeps the user's result alongside it: correct
 * answers, status, grade and a new flag. Completion is derived from the status alone. The setters
 * let callers change status and grade after parsing.
 */
package com.ke.retailheroes.model.certification;

import com.ke.retailheroes.model.quizz.Quiz;
import com.ke.retailheroes.model.quizz.QuizTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A quiz within a certification
 */
public class CertificationQuiz extends CertificationContent<Quiz> implements QuizTask {

	private static final long serialVersionUID = 201812101707L;

	private Quiz quiz;
	int correctAnswers;
	// Status 1 is the default, status 3 means completed
	int quizStatus = 1;
	int grade;
	boolean isNew;


	@Override
	public void retrieveData(JSONObject json) throws JSONException {
		id = json.getLong("id");
		quiz = new Quiz();
		quiz.retrieveData(json);
		// The quiz id comes from value_id, while id above stays this entry's id, returned by
		// getTaskId.
		quiz.setId(json.getLong("value_id"));
		// We need the values the quiz is holding.
		correctAnswers = retrieveInt(json, "correct_answers", 0);
		quizStatus = retrieveInt(json, "status_id", 1);
		grade = retrieveInt(json, "grade", 0);
		// Only the integer 1 counts as new; 0, 2 or a missing key give false.
		isNew = retrieveInt(json,"is_new",0) == 1;
	}

	@Override
	public long getTaskId() {
		return super.getId();
	}
	@Override
	public long getValueId() {
		return quiz.getId();
	}
	@Override
	public long getQuizId() {
		return quiz.getId();
	}
	@Override
	public Quiz getValue() {
		return quiz;
	}

	@Override
	public String getTitle() {
		return quiz.getTitle();
	}
	@Override
	public String getDescription() {
		return quiz.getDescription();
	}
	public int getNumberOfQuestions() {
		return quiz.getNumberOfQuestions();
	}
	public int getNumberOfCorrectQuestions() {
		return correctAnswers;
	}
	@Override
	public int getQuizStatus() {
		return quizStatus;
	}
	public int getGrade() {
		return grade;
	}
	public void setQuizStatus(int status) {
		quizStatus = status;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}

	@Override
	public double getProgress() {
		// Progress is all or nothing: status 3 gives 100, and anything else, including the default
		// 1, gives 0.
		if(quizStatus != 3) {
			return 0;
		}
		else {
			return 100;
		}
	}
	@Override
	public boolean isCompleted() {
		return getProgress() == 100;
	}
	@Override
	public boolean isBlocked() {
		return false;
	}
	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public ArrayList<String> getDependencies() {
		// Returns null rather than an empty list, so callers must check before iterating.
		return null;
	}

	@Override
	public int getType() {
		// Reported as 15 whatever type_id the entry had, including 12 or 3.
		return 15;
	}
}
