/*
 * Shows who has and has not responded, in two tabs backed by a ViewPager, with arrows for moving
 * between the screen's pages. newInstance stores both lists and the announcement flag in static
 * fields. onViewCreated sets up navigation from the flag and the screen's multistep state, then
 * gives the lists to a RespondedPagerAdapter. A TabLayout and the pager are linked in both
 * directions.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.respondedResponse;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.responsedata.ParticipantStat;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsScreen;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RespondedResponseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RespondedResponseFragment extends Fragment {
    /**
     * Static, so every instance reads the lists from the most recent newInstance call.
     */
    private static List<ParticipantStat> withResponseFromList;
    private static List<ParticipantStat> withoutResponseFromList;
    private static boolean isAnnouncement;
    private TabLayout mTabResponded;
    private ViewPager mRespondedPager;


    private ProductionDetailsScreen screen;
    private LinearLayout mBackMulti;
    private TextView mbar_back_steps;

    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    private TextView mViewAnswersText;

    public static RespondedResponseFragment newInstance(List<ParticipantStat> not,
                                                        List<ParticipantStat> responded,
                                                        boolean isAnnouncement
                                                    ) {

        RespondedResponseFragment.withResponseFromList = responded;
        RespondedResponseFragment.withoutResponseFromList = not;
        RespondedResponseFragment.isAnnouncement = isAnnouncement;

        RespondedResponseFragment fragment = new RespondedResponseFragment();
        return fragment;
    }

    public RespondedResponseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a ProductionDetailsScreen, or this cast throws.
        screen = (ProductionDetailsScreen) getActivity();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_production_responses, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // *******************************************************************
        // DECLARE OBJECTS
        // *******************************************************************
        super.onViewCreated(view, savedInstanceState);
        // A page that the system restores has no data of its own (that lives in static fields and
        // in the screen, which loads it again): its layout stays empty until the screen shows a
        // new one.
        if (savedInstanceState != null) {
            return;
        }
        // Navigation
        mBackMulti = view.findViewById(R.id.bar_announcement_multi_back);
        mbar_back_steps = view.findViewById(R.id.bar_back_steps);
        mLeftArrow = view.findViewById(R.id.production_details_previous_arrow);
        mRightArrow = view.findViewById(R.id.production_details_next_arrow);
        mViewAnswersText = view.findViewById(R.id.production_details_view_answers);

        // A multistep announcement shows the step header instead of the back arrow. Every other
        // case makes the left arrow visible and links it to the chart page.
        if (isAnnouncement && screen.isMultistep) {
            mBackMulti.setVisibility(View.VISIBLE);
            String strMulti = "<b>" + getString(R.string.announcement_multi_menu_steps_string) + " " + screen.getActualStep() + ": " + "</b>" + "\"" + getString(R.string.announcement_multi_menu_request_2) + "\"";
            mbar_back_steps.setText(Html.fromHtml(strMulti));
        } else {
            mLeftArrow.setVisibility(View.VISIBLE);
            mLeftArrow.setClickable(true);
            mLeftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen.showCircularChartFragment(true, false);
                }
            });
        }
        // Only non-announcements can move on to the comments page. Announcements hide the arrow,
        // and INVISIBLE keeps its space in the layout.
        if (!isAnnouncement) {
            mRightArrow.setVisibility(View.VISIBLE);
            mRightArrow.setClickable(true);
            mRightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen.showCommentsFragment();
                }
            });
        }else {
            mRightArrow.setVisibility(View.INVISIBLE);
        }

        // The header text comes from the screen, so it reflects the screen's state whenever this
        // view is built.
        mViewAnswersText.setText(screen.getViewedAnswersSequence());
        // tabs
        mTabResponded = view.findViewById(R.id.responded_tabs);
        mRespondedPager = view.findViewById(R.id.responded_pager);

        // pager
        RespondedPagerAdapter fragmentPagerAdapter = new RespondedPagerAdapter(this.getChildFragmentManager(),
                this.getContext(), withoutResponseFromList, withResponseFromList,isAnnouncement);
        // The adapter uses this fragment's child fragment manager, so the two tab pages are owned
        // by this fragment.
        mRespondedPager.setAdapter(fragmentPagerAdapter);
        // Swiping the pager updates the selected tab through this listener. Tapping a tab moves
        // the pager through the listener below.
        mRespondedPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabResponded));
        mTabResponded.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mRespondedPager.setCurrentItem(tab.getPosition());
            }

            // Unselecting or reselecting a tab needs no pager change, so these callbacks do
            // nothing.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }


}
