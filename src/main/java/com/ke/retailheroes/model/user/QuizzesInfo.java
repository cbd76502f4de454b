/*
 * Holds passed and total quiz counts, both starting at zero.
 */
package com.ke.retailheroes.model.user;

public class QuizzesInfo {
    public int passedQuizzes;
    public int totalQuizzes;

    public QuizzesInfo() {
        passedQuizzes = 0;
        totalQuizzes = 0;
    }
}
