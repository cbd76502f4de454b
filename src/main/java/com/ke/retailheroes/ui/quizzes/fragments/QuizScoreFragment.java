/*
 * Shows a quiz's result once it has been submitted. On attach it reads the quiz and its task from
 * the arguments and requests the quiz status from the server. The response handler writes to views
 * bound in onViewCreated, so it relies on the view existing by the time the reply is processed.
 * The status id picks failed, passed or neutral styling. It also writes the status and grade into
 * the cached content, and a pass refreshes the parent progress. The handler then builds the top
 * ten row, animates the score, and shows the remaining attempts beside continue and retake buttons
 * that call back into the host QuizScreen.
 */
package com.ke.retailheroes.ui.quizzes.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.events.QuizEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.certification.CertificationQuiz;
import com.ke.retailheroes.model.content.QuizContent;
import com.ke.retailheroes.model.quizz.Quiz;
import com.ke.retailheroes.model.quizz.QuizStatus;
import com.ke.retailheroes.model.quizz.QuizTask;
import com.ke.retailheroes.model.quizz.TopTenUser;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.quizzes.QuizScreen;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

import java.util.Hashtable;
import java.util.List;

public class QuizScoreFragment extends Fragment {

    /**
     * Duration in milliseconds shared by the bar and number animations, so both run for the same
     * time.
     */
    private static final int ANIMATION_DURATION = 2000;

    /**
     * Host activity, cast in onAttach; it finishes or repeats the quiz, shows and hides the
     * waiting message and supplies the fragment manager for the network call.
     */
    private QuizScreen parentView;

    private TextView quizTitle;
    private TextView quizPercentage;
    private TextView scoreStatus;
    private TextView averageScore;
    private TextView quizCorrectQuestions;
    private TextView continueTextView;
    private TextView retakeTextView;

    private TextView rewardTextView;
    private View lytRewardBar;

    private View lytAttempts;
    private TextView txtAttempts;
    private TextView txtAttemptsLegend;

    private ProgressBar currentScoreBar;

    private Quiz quiz;
    /**
     * Read from the "quizTask" argument; its task id is sent as content_id in the status request.
     */
    private QuizTask quizContent;
    private LinearLayout mLytTopTen;
    private HorizontalScrollView topTenUserScrollView;

    private static int GREEN = 1;
    private static int BLUE = 2;
    private static int RED = 3;


    /**
     * If the host is not a QuizScreen or an argument is missing, the exception is caught and
     * printed, and the status request is not sent.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            parentView = (QuizScreen) context;
            quiz = (Quiz) getArguments().getSerializable("quiz");
            quizContent = (QuizTask) getArguments().getSerializable("quizTask");
            // The request starts here, before onCreateView, so the views exist only if the view is
            // built before the reply is handled.
            getQuizStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz_score, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        scoreStatus = root.findViewById(R.id.quiz_score_status);
        quizTitle = root.findViewById(R.id.quiz_score_title);
        quizPercentage = root.findViewById(R.id.quiz_score_percentage);
        quizCorrectQuestions = root.findViewById(R.id.quiz_score_correct_answers);
        continueTextView = root.findViewById(R.id.quiz_score_continue);
        averageScore = root.findViewById(R.id.quiz_general_average);
        retakeTextView = root.findViewById(R.id.quiz_score_retake);
        rewardTextView = root.findViewById(R.id.quiz_score_experience_reward);
        lytRewardBar = root.findViewById(R.id.lyt_reward_bar);
        lytAttempts = root.findViewById(R.id.lyt_attempts);
        txtAttempts = root.findViewById(R.id.txt_attempts);
        txtAttemptsLegend = root.findViewById(R.id.txt_attempts_legend);
        currentScoreBar = root.findViewById(R.id.quiz_score_bar);

        mLytTopTen = root.findViewById(R.id.topten_lyt_users);
        topTenUserScrollView = root.findViewById(R.id.topten_scroll);

        // First fills the count from the local quiz; each status branch overwrites it with the
        // server's numbers.
        quizCorrectQuestions.setText(getCorrectAnswersText());

        // Zero or negative points hide the reward bar; positive points show them, for example 50
        // fills earned_xp with "50".
        if (quiz.getPoints() > 0) {
            rewardTextView.setText(getResources().getString(R.string.earned_xp, String.valueOf(quiz.getPoints())));
            lytRewardBar.setVisibility(View.VISIBLE);
        } else
            lytRewardBar.setVisibility(View.GONE);

        continueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentView.finish();
            }
        });

        retakeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentView.repeatQuiz();
            }
        });
    }

    /**
     * Formats the local counts, for example 7 correct out of 10 as the strings "7" and "10" in
     * quiz_correct_answers.
     */
    public String getCorrectAnswersText() {
        return getString(R.string.quiz_correct_answers, String.valueOf(quiz.getCorrectAnswers()), String.valueOf(quiz.getNumberOfQuestions()));
    }

    public String getCorrectAnswersText(int correctAnswers, int questions) {
        return getString(R.string.quiz_correct_answers, String.valueOf(correctAnswers), String.valueOf(questions));
    }

    /**
     * Gets the quiz status or statistics
     */
    private void getQuizStatus() {
        // Hashtable rejects null values, so a null quiz or task id here would throw inside
        // onAttach's try block.
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("quizId", quiz.getId());
        params.put("content_id", quizContent.getTaskId());

        // Certification quizzes send the same task id a second time under certContentId.
        if (quizContent instanceof CertificationQuiz) {
            params.put("certContentId", quizContent.getTaskId());
        }

        // The request runs through the NetworkFragment held by the host's support fragment
        // manager, and the host shows the waiting message around it.
        NetworkFragment.getInstance(parentView.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_QUIZ_STATUS, params, new JsonOpCallback<QuizStatus>() {
                    @Override
                    public QuizStatus getParsingModel() {
                        return new QuizStatus();
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<QuizStatus> result) {
                        // mResultValue is the QuizStatus filled from the model returned by
                        // getParsingModel.
                        updateScoreInformation(result.mResultValue);
                    }

                    @Override
                    public void showWaitingMessage() {
                        parentView.showWaitingMessage();
                    }

                    @Override
                    public void hideWaitingMessage() {
                        parentView.hideWaitingMessage();
                    }

                    @Override
                    public void processErredResponse(final OperationResult<QuizStatus> errRes) {
                        super.processErredResponse(errRes);
                        // Only code -502 shows a dialog. It carries the server message and cannot
                        // be cancelled, so the user must press OK, which posts
                        // NotCompatibleAppVersion. Other errors get only the default handling from
                        // super.
                        if (errRes.resCode == -502) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage(errRes.resMessage);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //notify that the app version is not compatible
                                    Application.getEventBus().post(QuizEvent.NotCompatibleAppVersion);
                                    dialog.dismiss();
                                }
                            });
                            builder.setCancelable(false);
                            builder.create().show();
                        }
                    }
                });
    }

    /**
     * Update views information
     * <p>
     * Took in count current user quiz statistics in comparison with other colleagues
     */
    private void updateScoreInformation(QuizStatus quizStatus) {
        // Rounds to a whole number with spaces around it, for example 72.6 becomes " 73% ".
        averageScore.setText(String.format(" %.0f%% ", quizStatus.getBetterThan()));
        allowRetake(quizStatus.getMaxTries(), quizStatus.getCurrentTry());
        // Ids 1, 2 and 4 fall through to the failed branch and 3 is passed. Any other id only
        // fills the ranking, score and counts, leaving the status text, title and bar drawable as
        // the layout sets them and the cache untouched.
        switch (quizStatus.getStatusId()) {
            case 1:
            case 2:
                //Manage as failed status
            case 4:
                scoreStatus.setText(R.string.quiz_failed);
                quizTitle.setText(R.string.quiz_failed_try_again);
                currentScoreBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circular_progress_failed));
                // Writes 4 to the cache even when the server sent 1 or 2, so the cache records
                // only 4 or 3 from this screen.
                updateProgressCache(4, quizStatus.getGrade());
                updateTopTenUsers(quizStatus.getToTenUsers(), quizStatus.getUserId());
                animateScore(quizStatus.getGrade());
                quizCorrectQuestions.setText(getCorrectAnswersText(quizStatus.getCorrectAnswers(), quizStatus.getNumberQuestions()));
                break;
            case 3:
                //Manage as passed status
                scoreStatus.setText(R.string.quiz_approved);
                quizTitle.setText(quiz.getTitle());
                currentScoreBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circular_progress_approved));
                updateProgressCache(3, quizStatus.getGrade());
                // Parent progress is recalculated only after a pass.
                updateParentProgress();
                updateTopTenUsers(quizStatus.getToTenUsers(), quizStatus.getUserId());
                animateScore(quizStatus.getGrade());
                quizCorrectQuestions.setText(getCorrectAnswersText(quizStatus.getCorrectAnswers(), quizStatus.getNumberQuestions()));
                break;
            default:
                //Manage as does not have status (simple validation)
                updateTopTenUsers(quizStatus.getToTenUsers(), quizStatus.getUserId());
                animateScore(quizStatus.getGrade());
                quizCorrectQuestions.setText(getCorrectAnswersText(quizStatus.getCorrectAnswers(), quizStatus.getNumberQuestions()));
        }

    }

    /**
     * Updates local progress status
     */
    private void updateProgressCache(int quizStatus, int grade) {
        // Tasks that are not QuizContent are skipped; any other exception, such as a lookup that
        // yields null, is logged so the score screen still renders.
        try {
            if (quiz.getTask() instanceof QuizContent) {
                // This local shadows the quizContent field; it is the cached entry keyed by the
                // task id, not the argument.
                QuizContent quizContent = (QuizContent) ContentController.contentsCache.get(quiz.getTask().getTaskId());
                quizContent.setQuizStatus(quizStatus);
                quizContent.setGrade(grade);
            }
        } catch (Exception e) {
            Log.e(QuizScreen.class.getSimpleName(), "Error updating Quiz Status");
        }
    }

    private void updateParentProgress() {
        try {
            if (quiz.getTask() instanceof QuizContent) {
                QuizContent quizContent = (QuizContent) ContentController.contentsCache.get(quiz.getTask().getTaskId());
                // Passes the content, course and process ids so the containing items' progress is
                // updated; a host that is not a BaseScreen throws and is logged.
                ContentController.updateParentsProgress((BaseScreen) getActivity(),
                        quizContent.getId(), quizContent.getCourseId(), quizContent.getProcessId());
            }
        } catch (Exception e) {
            Log.e(QuizScoreFragment.class.getSimpleName(), "Error updating parent process for content: " + quiz.getTask());
        }
    }

    /**
     * Both animations start at 0 and end at the grade, for example 80, over ANIMATION_DURATION, so
     * the bar and the number finish together.
     */
    private void animateScore(int points) {
        animateBar(points);
        animateValue(points);
    }

    private void animateBar(int progress) {
        // Animates the bar's "progress" property with deceleration; the number animator keeps its
        // default easing, so the two can differ mid-way.
        ObjectAnimator animation = ObjectAnimator.ofInt(currentScoreBar, "progress", 0, progress);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    private void animateValue(int progress) {
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Shows the bare integer, for example "80", without a percent sign.
                quizPercentage.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

    /**
     * Update information for the the Top Ten users Layout
     */
    private void updateTopTenUsers(List<TopTenUser> users, long currentUserId) {
        // Holds the item for the current user; if several entries match, the last one is scrolled
        // to.
        View currentView = null;
        // Clearing first keeps repeated responses from stacking duplicate items.
        mLytTopTen.removeAllViews();

        //makes adjustments in layout : center and scroll the layout according the current user
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With more than three users the row starts at the left so it can extend past the scroll
        // view; with three or fewer it is centred.
        if (users.size() > 3) {
            lp.gravity = Gravity.LEFT;
        } else {
            lp.gravity = Gravity.CENTER;
        }
        mLytTopTen.setLayoutParams(lp);

        // An empty list leaves the row cleared and skips scrolling.
        if (!users.isEmpty()) {
            for (TopTenUser user : users) {
                // Inflated against the row for its layout params but not attached; it is added at
                // the end of the loop.
                View userItem = getActivity().getLayoutInflater().inflate(R.layout.view_topten_user, mLytTopTen, false);
                TextView pos = userItem.findViewById(R.id.quiz_medal_user_pos);
                TextView name = userItem.findViewById(R.id.quiz_medal_user_name);
                CircledImageView pic = userItem.findViewById(R.id.quiz_medal_user_pic);

                // Concatenating with "" passes a String, so setText does not treat the rank number
                // as a resource id.
                pos.setText("" + user.getRank());
                name.setText(user.getName());
                // Without a URL the picture keeps its layout image. Otherwise the URL is sized to
                // 100 for avatars, and Glide shows the placeholder while loading or when the model
                // is null.
                if (user.picUrl != null) {

                    String transform= ImageUtils.transformForAvatarWithSize(user.picUrl,100);
                    Glide.with(pic.getContext())
                            .load(transform)
                            .placeholder(R.drawable.im_user_placeholder)
                            .fallback(R.drawable.im_user_placeholder)
                            .into(pic);
                }
                // The current user's rank is blue. Others get a grey rank and a picture at
                // saturation 0 (greyscale) with alpha 128 of 255, about half transparent.
                if (user.getUserId() == currentUserId) {
                    pos.setTextColor(ContextCompat.getColor(getContext(), R.color.softBlue));
                    currentView = userItem;
                } else {
                    pos.setTextColor(ContextCompat.getColor(getContext(), R.color.warmGrey));
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    pic.setImageAlpha(128);
                    pic.setColorFilter(filter);
                }

                mLytTopTen.addView(userItem);
            }

            //apply the animation to scroll the layout, if needed
            if (currentView != null) {
                animateScrollViewToItem(currentView);
            }
        }
    }

    /**
     * Scroll the Top ten users layout to locate the current user as center if possible
     *
     * @param view current user view holder
     */
    public void animateScrollViewToItem(final View view) {

        // The 650 ms delay gives the newly added items time to be laid out, so getLeft, getRight
        // and getWidth return real positions.
        topTenUserScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int itemLeft = view.getLeft();
                int itemRight = view.getRight();
                int scrollViewWidth = topTenUserScrollView.getWidth();

                // Centres the item. For example, left 600, right 800 and width 400 give (1400 -
                // 400) / 2 = 500, showing 500 to 900 around the item's centre at 700;
                // HorizontalScrollView clamps values past either end.
                int scrollX = (itemLeft + itemRight - scrollViewWidth) / 2;

                // Animates from the current scroll position to the target over two seconds.
                ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(topTenUserScrollView, "scrollX", scrollX);

                scrollAnimator.setDuration(2000);

                scrollAnimator.start();
            }
        }, 650);
    }

    /**
     * Makes the retake quiz item to be: available or not
     */
    private void allowRetake(int maxRetakes, int currentRetakes) {
        // A maximum of 0 leaves the attempts row as the layout defines it and never counts as
        // exhausted, so retake stays available.
        if (maxRetakes != 0) {
            lytAttempts.setVisibility(View.VISIBLE);
        }
        // For example, a maximum of 3 with 3 tries used hides retake and the legend and shows the
        // no-remaining text.
        if ((maxRetakes != 0) && (currentRetakes >= maxRetakes)) {
            retakeTextView.setVisibility(View.GONE);
            txtAttemptsLegend.setVisibility(View.GONE);
            txtAttempts.setText(R.string.quiz_no_remaining_attempts);
        } else {
            retakeTextView.setVisibility(View.VISIBLE);
            // For example, a maximum of 3 with 1 used gives 2, which selects the plural form and
            // fills its number.
            int remainingAttempts = maxRetakes - currentRetakes;
            txtAttempts.setText(
                    String.format(getResources().getQuantityString(R.plurals.quiz_attempts, remainingAttempts), remainingAttempts));
        }
    }
}
