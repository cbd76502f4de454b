/*
 * Draws the ring chart of views and replies for one production, with counts taken from the
 * arguments Bundle. The factory sets the multi-announcement flag, which is saved in and restored
 * from the instance state. onCreateView reads the counts, and onViewCreated looks up the views,
 * sets the right arrow and calls bindData. The right arrow leads to the multi-announcement
 * responses or, for a single item, to the viewed or responded page depending on whether any
 * replies exist.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsScreen;
import com.ke.views.circlechart.CircleChart;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ViewsAndRepliesChartFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ViewsAndRepliesChartFragment extends Fragment {
    public static final int TYPE_PEOPLE = 0;
    public static final int TYPE_VIDEOS = 1;
    protected ImageView mRightArrow;
    protected ProductionDetailsScreen screen;
    private CircleChart mChart;
    private ImageView imgReplied;
    private TextView txtTotalTargets;
    private TextView txtTotalViewed;
    private TextView txtPendingViews;
    private TextView txtTotalReplies;
    private TextView txtPendingReplies;
    /**
     * Read from the Bundle, defaulting to totalTargets. It is the denominator of the reply
     * percentage.
     */
    private int totalPosibleReplies;
    private int totalTargets;
    private int totalViews;
    private int totalPendingViews;
    private int totalResponses;
    private int totalPendingResponse;
    /**
     * Per instance, set by the newInstance factory and kept across recreation. The no-argument
     * factory sets it to false.
     */
    private boolean isMultiAnnouncement;
    /**
     * Comes from the responseType argument. A value of 0 gives the "replied" plural wording, and
     * any other value gives the formatted video-counter plural.
     */
    private int type;

    public static ViewsAndRepliesChartFragment newInstance() {
        ViewsAndRepliesChartFragment fragment = new ViewsAndRepliesChartFragment();
        fragment.isMultiAnnouncement = false;
        return fragment;
    }

    public static ViewsAndRepliesChartFragment newInstance(Boolean isMulti) {
        ViewsAndRepliesChartFragment fragment = new ViewsAndRepliesChartFragment();
        fragment.isMultiAnnouncement = isMulti;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment is built without the factory, so the flag is only correct if it is
        // read back here. The key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            isMultiAnnouncement = savedInstanceState.getBoolean("isMultiAnnouncement", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isMultiAnnouncement", isMultiAnnouncement);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = (ProductionDetailsScreen) getActivity();
        retrieveArguments();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_production_admin_response_chart, container, false);
    }

    protected void retrieveArguments() {
        // getArguments() must return a Bundle before the view is created, since none of these
        // reads check for null. Any absent key becomes 0, except the one on the next line.
        totalTargets = getArguments().getInt("totalTargets", 0);
        totalPosibleReplies = getArguments().getInt("totalPosibleReplies", totalTargets);
        totalViews = getArguments().getInt("totalViews", 0);
        totalPendingViews = getArguments().getInt("totalPendingViews", 0);
        totalResponses = getArguments().getInt("totalResponses", 0);
        totalPendingResponse = getArguments().getInt("totalPendingResponse", 0);
        type = getArguments().getInt("responseType", 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init ui
        super.onViewCreated(view, savedInstanceState);
        mRightArrow = view.findViewById(R.id.production_details_next_arrow);

        // init chart and chart text views
        mChart = view.findViewById(R.id.chart_circular);
        txtTotalTargets = view.findViewById(R.id.txt_people);
        txtTotalViewed = view.findViewById(R.id.txt_viewed);
        txtPendingViews = view.findViewById(R.id.txt_viewed_pending);
        txtTotalReplies = view.findViewById(R.id.txt_replied);
        txtPendingReplies = view.findViewById(R.id.txt_replied_pending);

        imgReplied = view.findViewById(R.id.img_replied);

        // The arrow lookup is guarded because the view may be missing from the layout. In that
        // case the page has no forward navigation.
        if (mRightArrow != null) {
            if (!isMultiAnnouncement) {
                mRightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (totalPendingResponse + totalResponses == 0) { //if there's not responses, user can´t watch them
                            screen.showViewedFragment(true, true);
                        } else {
                            screen.showRespondedFragment(true, true);
                        }
                    }
                });
            } else {
                mRightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Multi-announcements always go to the combined responses page, whatever
                        // the reply totals are.
                        screen.showMultiAnnouncementResponses(true, true);

                    }
                });
            }
        }
        // The totals read in retrieveArguments pass through bindData, which assumes that the view
        // fields assigned above are already set.
        bindData(totalTargets, totalPosibleReplies, totalViews, totalPendingViews, totalResponses, totalPendingResponse);
    }


    public void bindData(int totalTargets, int totalPossibleReplies, int totalViews, int totalPendingViews, int totalResponses, int totalPendingResponse) {
        // 1. Calc
        float totalAnsweredPerc = totalPossibleReplies > 0 ? (float) totalResponses / (float) totalPossibleReplies * 100f : 0f;
        // Each rate is a float percentage. 30 views out of 40 targets gives 75f. A zero
        // denominator gives 0 instead of the NaN or infinity that float division would produce.
        float totalViewedPerc = totalTargets > 0 ? (float) totalViews / (float) totalTargets * 100f : 0f;

        // Open Rate
        mChart.setRingOverallProgress(totalViewedPerc, false);
        // Upper-cases only the first character of the "total" string. The string must not be
        // empty, or substring(0,1) throws.
        String capitalizedTotal = getResources().getString(R.string.total).substring(0,1).toUpperCase() + getResources().getString(R.string.total).substring(1);
        txtTotalTargets.setText(capitalizedTotal + " " + String.valueOf(totalTargets));
        txtTotalViewed.setText(totalViews + " " + getResources().getQuantityString(R.plurals.plural_status_viewed, totalViews));
        txtPendingViews.setText(totalPendingViews + " " + getResources().getQuantityString(R.plurals.plural_status_pending, totalPendingViews));

        // Replies Rate
        if (totalResponses + totalPendingResponse > 0) {
            // With type 0, 4 replies are shown as the count followed by the "replied" plural.
            // Otherwise the count is passed to String.format with the video-counter plural as the
            // pattern.
            final String repliesText = type == 0 ?
                    totalResponses + " " + getResources().getQuantityString(R.plurals.plural_status_replied, totalResponses) :
                    String.format(getResources().getQuantityString(R.plurals.video_counter, totalResponses),totalResponses);
                    txtTotalReplies.setText(repliesText);
            txtPendingReplies.setText(totalPendingResponse + " " + getResources().getQuantityString(R.plurals.plural_status_pending, totalPendingResponse));
            // The reply percentage goes on the inner third ring. It is only set when at least one
            // reply or pending reply exists.
            mChart.setRingInnerThirdProgress(totalAnsweredPerc, false);
        } else {
            // With no replies and none pending, the reply texts and icon are removed, and only the
            // first ring flag is passed as true.
            txtTotalReplies.setVisibility(View.GONE);
            txtPendingReplies.setVisibility(View.GONE);
            imgReplied.setVisibility(View.GONE);
            mChart.setRingsVisibility(true, false, false, false, false);
        }
        // Requests a redraw once every ring value and visibility change has been applied.
        mChart.invalidate();
}


}
