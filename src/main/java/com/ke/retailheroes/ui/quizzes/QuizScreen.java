/*
 * Runs a quiz as a sequence of question fragments followed by a score fragment, with a counter and
 * a clipped progress bar above them. On creation it reads the task from the intent, then either
 * asks its controller to load the quiz or goes straight to the score. After loading, the
 * controller calls setQuizInformation, which shows an info popup and the first question. Each
 * accepted answer calls showNextQuiz, which moves index forward until it passes the last question
 * and the score appears. The screen closes itself on a NotCompatibleAppVersion event from the app
 * bus.
 */
package com.ke.retailheroes.ui.quizzes;

import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.common.eventbus.Subscribe;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.events.QuizEvent;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.model.content.QuizContent;
import com.ke.retailheroes.model.quizz.Quiz;
import com.ke.retailheroes.model.quizz.QuizQuestion;
import com.ke.retailheroes.model.quizz.QuizTask;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.quizzes.fragments.MultipleChoiceQuestionFragment;
import com.ke.retailheroes.ui.quizzes.fragments.QuizInformationFragmentDialog;
import com.ke.retailheroes.ui.quizzes.fragments.QuizScoreFragment;

import java.util.List;

public class QuizScreen extends BaseScreen {

    /**
     * Intent extra key under which the task is passed in; the score fragment's arguments reuse the
     * same key.
     */
    public static final String EXTRA_QUIZ_CONTENT = "quizTask";
    public QuizTask quizTask;
    public Quiz quiz;
    /**
     * Set by repeatQuiz so that the first question of a repeated run replaces the fragment already
     * in the container instead of being added over it.
     */
    private boolean isRepeat;
    /**
     * Index of the next question to show; showNextQuiz passes the current value and then
     * increments it.
     */
    public int index;
    /**
     * One-based number of the question on screen, used for the counter text and the bar level.
     */
    public int questionCounter;
    private FrameLayout mFragmentContainer;
    private FrameLayout mProgressContainer;
    private TextView mProgressBarCounter;
    private View mProgressBar;
    public QuizController controller;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRepeat = false;
        hideActionBar();
        quizTask = (QuizTask) getIntent().getSerializableExtra(EXTRA_QUIZ_CONTENT);
        controller = new QuizController(this);
        setContentView(R.layout.scr_quiz);
        mFragmentManager = getSupportFragmentManager();
        // Registered here and unregistered in onDestroy, so onProfileEvent receives events only
        // while the screen exists.
        Application.getEventBus().register(this);
        bindViews();

        // statuses 3 and 4 go straight to the score
        if (quizTask.getQuizStatus() != 3 && quizTask.getQuizStatus() != 4) {
            startQuiz();
        } else {
            showScoreFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        controller = null;
        Application.getEventBus().unregister(this);
    }

    @Override
    protected void bindViews() {
        mFragmentContainer = (FrameLayout) findViewById(R.id.quiz_fragment_container);
        mProgressContainer = (FrameLayout) findViewById(R.id.quiz_progress_bar_top);
        mProgressBarCounter = (TextView) findViewById(R.id.quiz_progress_bar_text);
        mProgressBar = findViewById(R.id.quiz_progress);
    }

    private void createFragmentForQuiz(final int index) {
        // Once the index reaches the question count, for example index 5 of 5 questions, the score
        // is shown instead of a question.
        if (index >= quiz.getNumberOfQuestions()) {
            showScoreFragment();
        } else {
            // Writes status 2 into the cached content entry for this task.
            updateProgressCache(2);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            questionCounter = index + 1;
            mProgressContainer.setVisibility(View.VISIBLE);
            updateProgressBar();

            QuizQuestion question = quiz.getQuestion(index);
            MultipleChoiceQuestionFragment fragment = new MultipleChoiceQuestionFragment();
            Bundle args = new Bundle();
            args.putSerializable("question", question);
            args.putInt("index", index);
            fragment.setArguments(args);

            // Later questions and repeated runs replace the current fragment with slide
            // animations; only the first question of a fresh run is added to the empty container.
            if (index > 0 | isRepeat) {
                isRepeat = false;
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
                ft.replace(R.id.quiz_fragment_container, fragment);
            } else {
                ft.add(R.id.quiz_fragment_container, fragment);
            }
            // Each question goes on the back stack under its own name, such as question0 and
            // question1.
            ft.addToBackStack("question" + index);
            ft.commitAllowingStateLoss();
        }
    }

    private void showScoreFragment() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        mProgressContainer.setVisibility(View.GONE);
        QuizScoreFragment fragment = new QuizScoreFragment();
        Bundle args = new Bundle();
        // When the screen opens straight to the score, no quiz was loaded, so a bare Quiz carrying
        // only the task's quiz id goes to the score fragment.
        if (quiz == null) {
            quiz = new Quiz();
            quiz.setId(quizTask.getQuizId());
        }
        args.putSerializable(EXTRA_QUIZ_CONTENT, quizTask);
        args.putSerializable("quiz", quiz);
        fragment.setArguments(args);
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.quiz_fragment_container, fragment);
        ft.addToBackStack("score");
        ft.commitAllowingStateLoss();
    }

    protected void showPopupDialog() {
        Bundle args = new Bundle();
        args.putSerializable("QUIZ", quiz);

        Company c = Application.getInstance().getLoggedUser().getCompany();
        args.putString("logo_url", c.getLogo_url());
        args.putString("logo_name", c.getName());

        FragmentManager fm = getSupportFragmentManager();
        QuizInformationFragmentDialog dialog = QuizInformationFragmentDialog.newInstance();
        dialog.setArguments(args);
        fm.beginTransaction().add(dialog, "QUIZ_POPUP").commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back never pops the question fragments; it asks whether to leave, and Leave finishes the
        // whole screen.
        final AlertDialog dialog = new AlertDialog(this);
        String message = getString(R.string.quiz_dismiss_title);
        String description = getString(R.string.quiz_dismiss_description);
        String buttonTitle1 = getString(R.string.leave);
        String buttonTitle2 = getString(R.string.cancel);
        dialog.setTitle(message);
        dialog.setDescription(description);
        dialog.setOptionOne(buttonTitle1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOptionTwo(buttonTitle2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setQuizInformation(Quiz quiz) {
        this.quiz = quiz;
        showPopupDialog();
        showNextQuiz();
    }

    @Override
    public void hideWaitingMessage() {
        super.hideWaitingMessage();
    }

    public void showNextQuiz() {
        // With index 0, the question at index 0 is built and index becomes 1.
        createFragmentForQuiz(index++);
    }

    public void showNextQuiz(long question, List<Long> selectedOptions) {
        sendAnswer(question, selectedOptions);
    }

    private void sendAnswer(long question, List<Long> selectedOptions) {
        controller.sendAnswer(question, selectedOptions);
    }

    private void updateProgressBar() {
        mProgressBarCounter.setText(getString(R.string.quiz_questions_counter, questionCounter, quiz.getNumberOfQuestions()));
        // The background is set before it is read back as a ClipDrawable, whose level runs from 0
        // to 10000. The level is computed in integers, so question 1 of 4 gives 100 / 4 = 25,
        // times 100 = 2500, question 1 of 3 gives 33 * 100 = 3300, and the last question gives
        // 10000.
        mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_clip);
        ((ClipDrawable) mProgressBar.getBackground())
                .setLevel(questionCounter * 100 / quiz.getNumberOfQuestions() * 100);
    }

    private void updateProgressCache(int status) {
        // Any failure while updating the cache, such as a missing entry, is only logged, and
        // showing the question goes on.
        try {
            if (quiz.getTask() instanceof QuizContent) {
                ((QuizContent) ContentController.contentsCache.get(quiz.getTask().getTaskId())).setQuizStatus(status);
            }
        } catch (Exception e) {
            Log.e("QuizScreen", "Error updating Quiz Satatus");
        }
    }

    protected void startQuiz() {
        // The counters reset before loading so that a repeated run starts again from the first
        // question.
        questionCounter = 0;
        index = 0;
        controller.onStartQuiz(quizTask.getQuizId(), quizTask);
    }

    public void repeatQuiz() {
        isRepeat = true;
        startQuiz();
    }

    @Subscribe
    public void onProfileEvent(QuizEvent event) {
        if (event == QuizEvent.NotCompatibleAppVersion) {
            finish();
        }
    }
}
