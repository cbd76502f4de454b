/*
 * Shows the steps of a multi-step announcement as a vertical list, under a header that gives the
 * step count. Tapping a step makes it the controller's current step and loads that step's details.
 * newInstance stores the controller and the step list in static fields, which onViewCreated and
 * the row callback read later, so every instance shows the data of the last newInstance call.
 * onCreateView casts the host activity to ProductionDetailsScreen before inflating, and
 * onViewCreated uses that screen for the header text and for the back arrow to the circular chart.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.stepsRecycler;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Step;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsController;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsScreen;
import com.ke.retailheroes.ui.produce.productiondetails.StepsAdapter;
import com.ke.retailheroes.ui.produce.productiondetails.fragments.chart.ViewsAndRepliesChartFragment;

import java.util.List;

public class StepsRecyclerFragment extends ViewsAndRepliesChartFragment {

    private TextView mViewAnswersText;
    private RecyclerView mStepsList;
    private TextView mEmptyTextView;
    private RecyclerView.LayoutManager mStepsLayoutMgr;
    private ImageView mLeftArrow;
    public StepsAdapter mStepsAdapter;

    private static ProductionDetailsController controller;

    /**
     * Taken from the controller's multi announcement when newInstance runs; if it is null or
     * empty, onViewCreated shows the empty message instead of the list.
     */
    private static List<Step> stepsResponseList;

    /**
     * Kept public and empty because Android re-creates fragments through a no-argument
     * constructor; such an instance gets no data of its own and reads the static fields.
     */
    public StepsRecyclerFragment() {
    }

    public static StepsRecyclerFragment newInstance(ProductionDetailsController controller) {
        StepsRecyclerFragment fragment = new StepsRecyclerFragment();
        stepsResponseList = controller.getAnnouncementMulti().announcementContent.steps;
        StepsRecyclerFragment.controller = controller;
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = (ProductionDetailsScreen) getActivity();
        retrieveArguments();
        return inflater.inflate(R.layout.fragment_recycler_steps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewAnswersText = (TextView) view.findViewById(R.id.production_details_view_answers);
        // The step count is wrapped in b tags so that Html.fromHtml renders it bold between the
        // two request strings.
        String valueAnswers = getString(R.string.announcement_multi_menu_request_1) + " <b>" + screen.getNumberSteps() + "</b> " + getString(R.string.announcement_multi_menu_request_2);
        mViewAnswersText.setText(Html.fromHtml(valueAnswers));

        mStepsList = (RecyclerView) view.findViewById(R.id.details_fragment_recycler);
        mEmptyTextView = (TextView) view.findViewById(R.id.empty_text);
        mLeftArrow = (ImageView) view.findViewById(R.id.production_details_previous_arrow);

        if (stepsResponseList != null && stepsResponseList.size() > 0) {
            mEmptyTextView.setVisibility(View.GONE);

            //Support for multi
            mStepsLayoutMgr = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
            mStepsList.setLayoutManager(mStepsLayoutMgr);
            mStepsAdapter = new StepsAdapter(stepsResponseList, new StepsAdapter.stepClick() {
                @Override
                public void onClick(int position) {
                    // The row position sets the current step and also picks the id from
                    // ProductionDetailsController.announcement. That is a separate reference from
                    // the list handed to the adapter, so a position is taken to mean the same step
                    // in both.
                    controller.setActualStep(position);
                    controller.getAnnouncementDetailsById(ProductionDetailsController.announcement.announcementContent.steps.get(position).getId(), false);

                }
            });
            mStepsList.setAdapter(mStepsAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mStepsList.getContext(), DividerItemDecoration.VERTICAL);
            mStepsList.addItemDecoration(dividerItemDecoration);
        } else {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mStepsList.setVisibility(View.GONE);
            mEmptyTextView.setText(getResources().getString(R.string.management_empty_reponse_list));
        }

        // The back arrow is wired after both branches, so an empty list still leads back to the
        // chart.
        mLeftArrow.setVisibility(View.VISIBLE);
        mLeftArrow.setClickable(true);
        mLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.showCircularChartFragment(true, false);
            }
        });

    }

}
