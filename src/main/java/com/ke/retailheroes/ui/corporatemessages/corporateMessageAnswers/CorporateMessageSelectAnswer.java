/*
 * Lets the user choose how a corporate message is answered: stars, multiple choice, video or
 * nothing. The choice arrives and leaves under the answer extra, each tap on an option toggles it,
 * and at most one option is highlighted. Choosing multiple choice opens
 * CorporateMessageMultipleChoice with the stored intent's extras and keeps what that screen
 * returns. Leaving by back, Done or the back button reports RESULT_OK with the choice, plus the
 * question data when multiple choice is selected.
 */
package com.ke.retailheroes.ui.corporatemessages.corporateMessageAnswers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;

public class CorporateMessageSelectAnswer extends BaseScreen {

    /**
     * MULTIPLE_CHOICE_KEY is the request code for the options screen. The value constants,
     * together with NONE_CHOICE, are what mSelectedAnswer holds and what is returned under answer.
     */
    public static final int NONE_CHOICE = 0;
    public static final int MULTIPLE_CHOICE_KEY = 1;
    public static final int VIDEO_VALUE = 1;
    public static final int MULTIPLE_CHOICE_VALUE = 2;
    public static final int STARS_VALUE = 3;

    protected LinearLayout mStarAnswerType;
    protected LinearLayout mMultipleChoiceAnswerType;
    protected LinearLayout mVideoAnswerType;

    /**
     * Holds the question data: first the whole launching intent, later the options screen's
     * result. It is forwarded both to that screen and back to the caller.
     */
    protected Intent mMultipleChoiceIntent;
    protected int mSelectedAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        hideActionBar();
        setContentView(R.layout.scr_corporate_message_select_answer);
        bindViews();
    }

    @Override
    protected void bindViews() {
        // A missing extra defaults to 0, which is NONE_CHOICE, so nothing is highlighted.
        mSelectedAnswer = getIntent().getIntExtra("answer", 0);

        mMultipleChoiceIntent = getIntent();

        mStarAnswerType = (LinearLayout) findViewById(R.id.answer_type_stars);
        mMultipleChoiceAnswerType = (LinearLayout) findViewById(R.id.answer_type_multiple_choice);
        mVideoAnswerType = (LinearLayout) findViewById(R.id.answer_type_video);

        TextView done = findViewById(R.id.answers_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSelectedBackground(mSelectedAnswer);
    }

    public void onClickChoice(View view) {
        // Every highlight is cleared first, so tapping the selected option leaves nothing
        // highlighted; tapping stars twice sets 3 and then 0.
        mStarAnswerType.setBackground(null);
        mMultipleChoiceAnswerType.setBackground(null);
        mVideoAnswerType.setBackground(null);

        switch (view.getId()) {

            case R.id.answer_type_stars:
                if (mSelectedAnswer != STARS_VALUE) {
                    mStarAnswerType.setBackgroundResource(R.drawable.bkg_selected_answer_type);
                    mSelectedAnswer = STARS_VALUE;
                } else {
                    mSelectedAnswer = NONE_CHOICE;
                }
                break;

            case R.id.answer_type_multiple_choice:
                if (mSelectedAnswer != MULTIPLE_CHOICE_VALUE) {
                    mMultipleChoiceAnswerType.setBackgroundResource(R.drawable.bkg_selected_answer_type);
                    mSelectedAnswer = MULTIPLE_CHOICE_VALUE;

                    Intent intent = new Intent(this, CorporateMessageMultipleChoice.class);

                    if(mMultipleChoiceIntent != null) {
                        // Copies every extra of the stored intent, so on the first open the
                        // options screen also gets the answer extra if the launching intent had
                        // one.
                        intent.putExtras(mMultipleChoiceIntent);
                    }
                    startActivityForResult(intent, MULTIPLE_CHOICE_KEY);

                } else {
                    // Deselecting keeps mMultipleChoiceIntent, so choosing multiple choice again
                    // reopens the options screen with the earlier question and options.
                    mSelectedAnswer = NONE_CHOICE;
                }
                break;

            case R.id.answer_type_video:
                if (mSelectedAnswer != VIDEO_VALUE) {
                    mVideoAnswerType.setBackgroundResource(R.drawable.bkg_selected_answer_type);
                    mSelectedAnswer = VIDEO_VALUE;
                } else {
                    mSelectedAnswer = NONE_CHOICE;
                }
                break;

        }
    }

    private void setSelectedBackground(int id) {
        switch (id) {
            case VIDEO_VALUE:
                mVideoAnswerType.setBackgroundResource(R.drawable.bkg_selected_answer_type);
                break;

            case MULTIPLE_CHOICE_VALUE:
                mMultipleChoiceAnswerType.setBackgroundResource(R.drawable.bkg_selected_answer_type);
                break;

            case STARS_VALUE:
                mStarAnswerType.setBackgroundResource(R.drawable.bkg_selected_answer_type);
                break;
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        Bundle data = new Bundle();
        data.putInt("answer", mSelectedAnswer);

        // Question data is attached only while multiple choice is selected. The data bundle is
        // added after it, so its answer key replaces any answer value copied from the stored
        // intent. For example, a screen launched with answer 2 and switched to stars returns
        // answer 3 with no question data.
        if (mSelectedAnswer == MULTIPLE_CHOICE_VALUE && mMultipleChoiceIntent != null) {
            result.putExtras(mMultipleChoiceIntent);
        }

        result.putExtras(data);

        setResult(RESULT_OK, result);

        super.onBackPressed();
        slideInActivityLeftToRight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED comes from the options screen's discard button. It clears the
        // multiple-choice selection but keeps the stored intent.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case MULTIPLE_CHOICE_KEY:
                        // Replaces the stored intent with the options screen's result, whose
                        // bundle holds only the non-empty fields.
                        mMultipleChoiceIntent = data;
                        break;

                }
                break;

            case RESULT_CANCELED:
                mMultipleChoiceAnswerType.setBackground(null);
                mSelectedAnswer = NONE_CHOICE;
                break;
        }
    }
}
