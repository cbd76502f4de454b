/*
 * Shows the answer breakdown of a poll, as star-rating bars or as one inflated bar per answer,
 * using a response list that the static factory leaves in a field shared by all instances.
 * onCreateView totals the answer counts once. onViewCreated then picks the star layout or the
 * answer layout from the state of the owning screen, fills it, and marks the highest count in
 * bold. The left arrow returns to the screen's responded page, and a step header appears when the
 * screen is in multistep mode.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.responsedata.AnswerResponse;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsScreen;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PollResponseFragment extends Fragment {


    /**
     * Static, so it is shared by every instance. Each newInstance call replaces it, and it must be
     * non-null before onCreateView runs, which loops over it.
     */
    private static List<AnswerResponse> answerResponseList;
    private ProductionDetailsScreen screen;
    private LinearLayout mAnswersLayout;
    private LinearLayout mStarsLayout;
    private LinearLayout mBackMulti;
    private TextView mbar_back_steps;

    /**
     * This is the sum of all answer counts, raised to 1 when it would be 0, so it can serve as a
     * divisor for the bar percentages.
     */
    private int totalAnswers;
    private int totalTargets;
    private String mQuestionTitle;
    private TextView mTxtQuestionTitle;


    private ImageView mRightArrow;
    private ImageView mLeftArrow;

    public static PollResponseFragment newInstance(List<AnswerResponse> responses) {
        PollResponseFragment fragment = new PollResponseFragment();
        // The list is not put in the arguments Bundle. It is only held in the static field, so the
        // fragment shown last decides what every instance reads.
        answerResponseList = responses;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = (ProductionDetailsScreen) getActivity();
        // A page that the system restores has no data of its own (that lives in static fields and
        // in the screen, which loads it again): it shows nothing until the screen shows a new one.
        if (savedInstanceState != null) {
            return null;
        }

        Bundle args = getArguments();
        if (args != null) {
            totalTargets = args.getInt("totalTargets", 100);

            mQuestionTitle = args.getString("questionTitle", "");
        }

        // The sum is recomputed from zero on each view creation, so counts from an earlier list do
        // not carry over.
        totalAnswers = 0;
        for (AnswerResponse answerResponse : answerResponseList) {
            totalAnswers += answerResponse.getCount();
        }

        // With no answers at all, dividing by 1 turns every bar into 0 instead of failing on
        // division by zero.
        if (totalAnswers == 0) {
            totalAnswers = 1;
        }

        return inflater.inflate(R.layout.fragment_production_poll, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBackMulti = view.findViewById(R.id.bar_announcement_multi_back);
        mbar_back_steps = view.findViewById(R.id.bar_back_steps);
        mRightArrow = view.findViewById(R.id.production_details_next_arrow);
        mLeftArrow = view.findViewById(R.id.production_details_previous_arrow);
        // The right arrow is hidden and made unclickable, so this page offers no forward
        // navigation.
        mRightArrow.setVisibility(View.INVISIBLE);
        mRightArrow.setClickable(false);
        mLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.showRespondedFragment(true, false);
            }
        });
        mStarsLayout = (LinearLayout) view.findViewById(R.id.poll_stars_layout);
        mAnswersLayout = (LinearLayout) view.findViewById(R.id.poll_answers_layout);
        // The star layout is used when the screen's current type is 1 or the corporate video's
        // response type is 3. Any other combination gets the list of text answers.
        if (screen.getCurrentType() == 1 || screen.corporateVideo.responseType == 3) {
            mStarsLayout.setVisibility(View.VISIBLE);
            mAnswersLayout.setVisibility(View.GONE);
            setStarsProgressBars();
        } else {
            // The title view is looked up only in this branch because only setAnswersLayout uses
            // it.
            mTxtQuestionTitle = view.findViewById(R.id.txt_question);
            mAnswersLayout.setVisibility(View.VISIBLE);
            mStarsLayout.setVisibility(View.GONE);
            setAnswersLayout();
        }

        if (screen.isMultistep) {
            mBackMulti.setVisibility(View.VISIBLE);
            // Html.fromHtml renders the bold step label and the step number, followed by the
            // quoted request string.
            String strMulti = "<b>" + getString(R.string.announcement_multi_menu_steps_string) + " " + screen.getActualStep() + ": " + "</b>" + "\"" + getString(R.string.announcement_multi_menu_request_2) + "\"";
            mbar_back_steps.setText(Html.fromHtml(strMulti));}
    }


    /**
     * Fills the rows that already exist in the star layout, in child order. The response list
     * needs at least as many entries as there are rows, because row i reads entry i.
     */
    private void setStarsProgressBars() {
        int count;
        int maxCount = 0;
        LinearLayout elementWithMax = null;
        // Row index 0 is labelled 5 stars, and each later row is one star fewer, so 5 rows run
        // from 5 down to 1.
        for (int index = 0; index < mStarsLayout.getChildCount(); index++) {
            count = answerResponseList.get(index).getCount();
            LinearLayout linearLayout = (LinearLayout) mStarsLayout.getChildAt(index);
            TextView txtStars = (TextView) linearLayout.getChildAt(0);
            ProgressBar progressBar = (ProgressBar) linearLayout.getChildAt(2);
            TextView txtCount = (TextView) linearLayout.getChildAt(3);
            String stars = String.valueOf(5 - index);
            txtStars.setText(stars);

            // Integer percentage of all answers. Counts 3 and 1 give 300/4 = 75 and 100/4 = 25.
            // Counts 1, 1, 1 give 33 each.
            progressBar.setProgress(count * 100 / totalAnswers);

            txtCount.setText(String.valueOf(count));
            // The strict comparison keeps the first row on ties. When every count is 0, no row is
            // chosen and nothing is made bold.
            if (count > maxCount) {
                maxCount = count;
                elementWithMax = linearLayout;
            }
        }
        if (elementWithMax != null) {
            TextView text = (TextView) elementWithMax.getChildAt(3);
            text.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Inflates one row per response in list order and appends it to the answers layout. Each row
     * shows a bar, the count and the answer text.
     */
    private void setAnswersLayout() {
        mTxtQuestionTitle.setText(mQuestionTitle);
        int maxCount = 0;
        LinearLayout elementWithMax = null;
        for (int index = 0; index < answerResponseList.size(); index++) {
            int count = answerResponseList.get(index).getCount();
            String text = answerResponseList.get(index).getText();
            // Inflated with no parent. The row only joins the layout through addView further down.
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.poll_answer_layout, null);


            LinearLayout linearLayout = (LinearLayout) layout.getChildAt(0);
            ProgressBar progressBarValue = (ProgressBar) linearLayout.getChildAt(0);
            TextView txtProgress = (TextView) linearLayout.getChildAt(1);
            TextView txtAnswer = (TextView) layout.getChildAt(1);
                // Progress bar
            if (count == 0) {
                // An answer with no votes gets progress 1 instead of 0, so its bar does not look
                // the same as an empty track.
                progressBarValue.setProgress(1);
            }
            else {progressBarValue.setProgress(count * 100 / totalAnswers);}
            // count text
            txtProgress.setText(Integer.toString(count));
            // answer text
            txtAnswer.setText(text);
            mAnswersLayout.addView(layout);

            // The first answer holding the highest count wins ties. Its txt_value view is made
            // bold below.
            if (count > maxCount) {
                maxCount = count;
                elementWithMax = layout;
            }
        }
        if (elementWithMax != null) {
            TextView text = elementWithMax.findViewById(R.id.txt_value);
            text.setTypeface(null, Typeface.BOLD);
        }
    }


}
