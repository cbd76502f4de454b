/*
 * Quiz item in a path: the content fields and a nested Quiz are read from the same JSON object.
 * Completion comes only from the status code, not from any progress value.
 */
package com.ke.retailheroes.model.content;

import com.ke.retailheroes.model.quizz.Quiz;
import com.ke.retailheroes.model.quizz.QuizTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizContent extends Content implements QuizTask {

    private static final long serialVersionUID = -5116699998770499021L;
    private Quiz quiz;
    int correctAnswers;
    /**
     * Starts at 1, the same value retrieveData uses when status_id is absent.
     */
    int quizStatus = 1;
    int grade;
    boolean isNew;
    @Override
    public void retrieveData(JSONObject jsonOb) throws JSONException {
        super.retrieveData(jsonOb);

        quiz = new Quiz();
        quiz.retrieveData(jsonOb);
        // The quiz id is overwritten with value_id, and getLong throws when that key is missing,
        // so PathList drops such an element.
        quiz.setId(jsonOb.getLong("value_id"));
        correctAnswers = retrieveInt(jsonOb, "correct_answers", 0);

        quizStatus = retrieveInt(jsonOb, "status_id", 1);
        grade = retrieveInt(jsonOb, "grade", 0);

        isNew = retrieveInt(jsonOb, "is_new", 0) == 1;
    }

    @Override
    public long getTaskId() {
        return super.getId();
    }

    public Quiz getValue() {
        return quiz;
    }

    @Override
    public long getQuizId() {
        return quiz.getId();
    }

    public int getNumberOfCorrectQuestions() {
        return correctAnswers;
    }

    public int getQuizStatus() {
        return quizStatus;
    }

    public int getGrade() {
        return grade;
    }

    public void setQuizStatus(int newStatus) {
        quizStatus = newStatus;
    }
    public void setGrade(int grade){
        this.grade = grade;
    }

    /**
     * Status 3 gives 100.0 and every other status gives 0.0, so isCompleted is true exactly for
     * status 3.
     */
    @Override
    public double getProgress() {
        // Only status 3 counts as done
        switch(quizStatus){
            case 3: return 100.0;
        }
        return 0.0;
    }

    @Override
    public boolean isCompleted() {
        return getProgress() == 100.0;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }

    @Override
    public ArrayList<String> getDependencies() {
        return null;
    }
}
