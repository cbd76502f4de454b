package com.ke.retailheroes.model.quizz;

import java.io.Serializable;

/**
 * Extends Serializable so a task can sit in a serializable field such as Quiz.referenceTask.
 */
public interface QuizTask extends Serializable{
	
	/**
	 * Returns the id of the task 
	 * 
	 * @return long
	 */
	public long getTaskId();
	
	/**
	 * Returns the id of the quiz this task reference
	 * @return long
	 */
	public long getQuizId();
	
	public int getQuizStatus();
}
