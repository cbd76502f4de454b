/*
 * Drives the network side of a quiz screen: it loads a quiz for a task, sends each answer, and
 * opens the quiz screen from other parts of the app. onStartQuiz must run before sendAnswer,
 * because it stores the task whose id sendAnswer sends with every answer. A loaded quiz is stored
 * in the public quiz field and handed to the screen, and each accepted answer makes the screen
 * advance. Certification tasks add a certContentId parameter to both requests.
 */
package com.ke.retailheroes.ui.quizzes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.certification.CertificationQuiz;
import com.ke.retailheroes.model.content.QuizContent;
import com.ke.retailheroes.model.quizz.Quiz;
import com.ke.retailheroes.model.quizz.QuizTask;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

public class QuizController extends BaseController {

    /**
     * Result code that, like -502, closes the screen once the user confirms the server's message.
     */
    private static final int NO_REPEAT_ERROR = -2;

    private long quizId;
    private QuizTask quizTask;
    private QuizScreen view;
    public Quiz quiz;

    /**
     * Keeps the screen so that callbacks can update it and use its fragment manager for requests.
     */
    protected QuizController(QuizScreen quizScreen) {
        view = quizScreen;
    }

    public void onStartQuiz(final long quizId, final QuizTask quizTask) {

        this.quizId = quizId;
        this.quizTask = quizTask;

        Hashtable<String, Object> ops = new Hashtable<>();
        ops.put("quizId", quizId);
        ops.put("content_id", quizTask.getTaskId());

        if (quizTask instanceof CertificationQuiz) {
            ops.put("certContentId", quizTask.getTaskId());
        }

        NetworkFragment.getInstance(view.getSupportFragmentManager())
                .doNetworkOperation(Operation.GET_QUIZ, ops, new JsonOpCallback<Quiz>(view) {
                    @Override
                    public Quiz getParsingModel() {
                        return new Quiz();
                    }

                    @Override
                    public void hideWaitingMessage() {
                        view.hideWaitingMessage();
                    }

                    @Override
                    public void processErredResponse(OperationResult<Quiz> result) {
                        // The default error handling runs first, and the two codes below then add
                        // a dialog on top of it.
                        super.processErredResponse(result);

                        if (result.resCode == NO_REPEAT_ERROR || result.resCode == -502) {
                            AlertDialog.Builder screenTimeoutDialog = new AlertDialog.Builder(view);
                            screenTimeoutDialog.setMessage(result.resMessage);
                            screenTimeoutDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    view.finish();
                                }
                            });
                            // The dialog cannot be dismissed by back or by an outside touch, so
                            // the only way out is OK, which also finishes the screen.
                            screenTimeoutDialog.setCancelable(false);
                            screenTimeoutDialog.create().show();
                        }
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<Quiz> result) {
                        quiz = result.mResultValue;
                        // The task is attached to the quiz so the screen can read it back through
                        // getTask, as its progress cache update does.
                        quiz.setTask(quizTask);
                        view.setQuizInformation(quiz);
                    }
                });
    }

    public void sendAnswer(long questionId, List<Long> selectedOptions) {
        Hashtable<String, Object> ops = new Hashtable<>();
        ops.put("questionId", questionId);
        ops.put("content_id", quizTask.getTaskId());

        if (quizTask instanceof CertificationQuiz) {
            ops.put("certContentId", quizTask.getTaskId());
        }
        // Two or more selected options go out as a JSON array under answerIds, and exactly one
        // goes out as a plain answerId: [7] sends answerId=7, while [7, 9] sends answerIds=[7,9].
        // The list must hold at least one id, or get(0) throws.
        if (selectedOptions.size() > 1) {
            JSONArray array = new JSONArray();
            for (Long id : selectedOptions) {
                array.put(id.longValue());
            }
            ops.put("answerIds", array);
        } else {
            ops.put("answerId", selectedOptions.get(0));
        }
        NetworkFragment.getInstance(view.getSupportFragmentManager())
                .doNetworkOperation(Operation.ADD_QUIZ_ANSWER, ops, new JsonOpCallback() {
                    @Override
                    public void showWaitingMessage() {
                        view.showWaitingMessage();
                    }

                    @Override
                    public void hideWaitingMessage() {
                        view.hideWaitingMessage();
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult result) {
                        // The screen moves to its next question only here, after the server has
                        // accepted the answer.
                        view.showNextQuiz();
                    }
                });
    }

    public static void showQuizScreen(Context context, QuizContent quizContent) {

        // Both overloads put the task under the same extra key, which QuizScreen reads back as a
        // QuizTask.
        Intent i = new Intent(context, QuizScreen.class);
        i.putExtra(QuizScreen.EXTRA_QUIZ_CONTENT, quizContent);
        context.startActivity(i);
    }

    /**
     * Open QuizScreen for a certification quiz.
     */
    public static void showQuizScreen(Context context, CertificationQuiz quizContent) {

        Intent i = new Intent(context, QuizScreen.class);
        i.putExtra(QuizScreen.EXTRA_QUIZ_CONTENT, quizContent);
        context.startActivity(i);
    }
}
