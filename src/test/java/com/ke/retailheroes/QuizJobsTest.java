/*
 * Takes the employee through the "Atención al cliente" quiz under Robolectric on a fixed 411×891dp
 * screen. Each test checks the tries the backend stores in quiz_tries and the score view the app
 * shows. openQuiz walks Home, the learning paths and PathsScreen to the quiz, using
 * PathsJobsTest's helpers; answer waits for a question, clicks its options by adapter position and
 * presses next. The last test enters instead through the bundle of an unfinished-quiz notice.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.quizzes.QuizScreen;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.State;

/** Take a quiz, its score and retry, resume an unfinished quiz. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class QuizJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Grants gallery permissions up front, as the profile tests do.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Home → "Atención al cliente" → its quiz. */
    private QuizScreen openQuiz() {
        HomeScreen home = host.home("employee");
        LinearLayout paths = home.findViewById(R.id.home_lyt_learningpath);
        // Home lists three learning paths once loaded; the first is tapped.
        AppHost.waitUntil(() -> paths.getChildCount() == 3);
        paths.getChildAt(0).performClick();
        // PathsJobsTest's list and tap helpers choose the row on PathsScreen that opens the quiz.
        PathsJobsTest.tap(PathsJobsTest.list(host.await(PathsScreen.class), 2), 1);
        return host.await(QuizScreen.class);
    }

    /** Picks the options at these positions of the question shown, then "next". */
    private static void answer(QuizScreen quiz, String question, int... options) {
        // Waiting for this question's text keeps the clicks from landing on the previous question
        // while the next one loads.
        AppHost.waitUntil(() -> question.equals(text(quiz, R.id.quiz_multiple_choice_question)));
        RecyclerView list = quiz.findViewById(R.id.quiz_multiple_choice_image_options_layout);
        for (int o : options) {
            // A holder exists only once its option row is bound, so each position is awaited
            // before it is clicked.
            AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(o) != null);
            list.findViewHolderForAdapterPosition(o).itemView.findViewById(R.id.quiz_multiple_choice_option).performClick();
        }
        quiz.findViewById(R.id.quiz_multiple_choice_next).performClick();
    }

    /**
     * Returns null when the view is not present yet, so the waits keep polling instead of
     * throwing.
     */
    private static String text(QuizScreen quiz, int id) {
        TextView v = quiz.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    private static final String Q1 = "¿Qué haces primero al recibir a un cliente?";
    private static final String Q2 = "¿Qué incluye una buena despedida?";

    /**
     * The newest try is the list's last element; with no tries this throws an
     * IndexOutOfBoundsException.
     */
    private Map<String, Object> lastTry() {
        return host.backend.state.list("quiz_tries").get(host.backend.state.list("quiz_tries").size() - 1);
    }

    @Test
    public void answersAreSentAndThePassedQuizIsScored() {
        QuizScreen quiz = openQuiz();
        answer(quiz, Q1, 0);
        answer(quiz, Q2, 0, 1);
        AppHost.waitUntil(() -> AppHost.app().getString(R.string.quiz_approved).equals(text(quiz, R.id.quiz_score_status)));
        Map<?, ?> answers = (Map<?, ?>) lastTry().get("answers");
        // Answers map each question id to the chosen option ids: option 0 of Q1, and options 0 and
        // 1 of Q2.
        assertEquals("[1111]", answers.get("1110").toString());
        assertEquals("[1121, 1122]", answers.get("1120").toString());
    }

    @Test
    public void failedQuizIsRetriedUntilNoTriesAreLeft() {
        // Limits quiz 1100 to two tries, so the second failure leaves none.
        host.backend.state.byId("quizzes", 1100).put("max_tries", 2L);
        QuizScreen quiz = openQuiz();
        answer(quiz, Q1, 1);
        answer(quiz, Q2, 0);
        AppHost.waitUntil(() -> AppHost.app().getString(R.string.quiz_failed).equals(text(quiz, R.id.quiz_score_status)));
        quiz.findViewById(R.id.quiz_score_retake).performClick();
        answer(quiz, Q1, 1);
        answer(quiz, Q2, 2);
        // The second try counts as complete once it exists and its answers cover both questions.
        AppHost.waitUntil(() -> host.backend.state.list("quiz_tries").size() == 2
                && ((Map<?, ?>) lastTry().get("answers")).size() == 2);
        // The null check covers the score view not being inflated yet; the hidden retake button
        // marks that no tries are left.
        AppHost.waitUntil(() -> quiz.findViewById(R.id.quiz_score_retake) != null
                && quiz.findViewById(R.id.quiz_score_retake).getVisibility() == View.GONE);
        assertEquals(AppHost.app().getString(R.string.quiz_failed), text(quiz, R.id.quiz_score_status));
        assertEquals(AppHost.app().getString(R.string.quiz_no_remaining_attempts), text(quiz, R.id.txt_attempts));
        assertEquals(2, host.backend.state.list("quiz_tries").size());
    }

    @Test
    public void unfinishedQuizNoticeReopensTheQuiz() {
        host.home("employee");
        Intent notice = new Intent(); // what a type 16 notification opens
        Bundle bundle = new Bundle();
        bundle.putLong("NEW_COURSE_OR_PROCESS_ID", 1000);
        bundle.putLong("QUIZ_INCOMPLETE_ID", 1004);
        notice.putExtra("bundle", bundle);
        // Starting Home with this bundle leads to the paths screen and, on top of it, the quiz for
        // content 1004.
        host.start(HomeScreen.class, notice);
        PathsScreen paths = host.await(PathsScreen.class);
        QuizScreen quiz = host.await(QuizScreen.class);
        answer(quiz, Q1, 0);
        // The answer is stored against the unfinished content 1004 from the notice, not as a new
        // try of another content.
        assertEquals(1004L, State.num(lastTry().get("content_id")));
        AppHost.waitUntil(() -> ((Map<?, ?>) lastTry().get("answers")).containsKey("1110"));
        quiz.finish(); // left: the paths show again, refreshed, and the quiz stays closed
        host.returnTo(paths, quiz);
        host.settle();
        // An empty list of started activities shows that returning to the paths did not reopen the
        // quiz.
        assertEquals("[]", host.started().toString());
    }
}
