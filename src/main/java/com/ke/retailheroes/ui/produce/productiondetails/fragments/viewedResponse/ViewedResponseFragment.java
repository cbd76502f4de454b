/*
 * Shows how many participants have seen the content and splits them into not-viewed and viewed
 * tabs backed by a ViewPager. onViewCreated passes both lists and the announcement flag to a
 * ViewedPagerAdapter on the child fragment manager and keeps tabs and pages in step. It also adds
 * the multi-step bar and the navigation arrows when the screen and the flag call for them. The
 * host activity is cast to ProductionDetailsScreen in onCreateView, which runs before
 * onViewCreated reads counts and step data from it.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.viewedResponse;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

public class ViewedResponseFragment extends Fragment {

    private TabLayout mTabSeen;
    private ViewPager mViewedPager;
    private TextView mViewedCounter;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    private LinearLayout mBackMulti;

    /**
     * Static, like both lists, so assigning them through an instance in newInstance still sets the
     * value shared by every instance.
     */
    private static boolean isAnnouncement;

    private ProductionDetailsScreen screen;
    private TextView mbar_back_steps;

    private static List<ParticipantStat> withViewFromList;
    private static List<ParticipantStat> withoutViewFromList;

    public ViewedResponseFragment() {
    }

    public static ViewedResponseFragment newInstance(boolean isAnnouncement,List<ParticipantStat> withViewFromList,
                                                     List<ParticipantStat> withoutViewFromList) {

        ViewedResponseFragment instance = new ViewedResponseFragment();
        instance.withViewFromList = withViewFromList;
        instance.withoutViewFromList = withoutViewFromList;
        instance.isAnnouncement = isAnnouncement;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = (ProductionDetailsScreen)getActivity();
        return inflater.inflate(R.layout.fragment_production_viewed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page that the system restores has no data of its own (that lives in static fields and
        // in the screen, which loads it again): its layout stays empty until the screen shows a
        // new one.
        if (savedInstanceState != null) {
            return;
        }

        mBackMulti = (LinearLayout) view.findViewById(R.id.bar_announcement_multi_back);
        mbar_back_steps = (TextView) view.findViewById(R.id.bar_back_steps);

        mLeftArrow = (ImageView) view.findViewById(R.id.production_details_previous_arrow);
        mRightArrow = (ImageView) view.findViewById(R.id.production_details_next_arrow);
        // Hidden by default; only the non-announcement case below shows it and wires it.
        mRightArrow.setVisibility(View.INVISIBLE);        //Hide next arrow icon

        mViewedCounter = (TextView) view.findViewById(R.id.viewed_fragment_counter);
        // The seen_by_of format receives the viewed count and then the total count from the
        // screen, and the result is parsed as HTML.
        Spanned viewersString = Html.fromHtml(
                String.format(getResources().getString(R.string.seen_by_of), screen.getViewedViews(),
                        screen.getTotalViews()));
        mViewedCounter.setText(viewersString);

        mTabSeen = (TabLayout) view.findViewById(R.id.seen_tabs);
        mViewedPager = (ViewPager) view.findViewById(R.id.viewed_pager);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        ViewedPagerAdapter adapter = new ViewedPagerAdapter(getChildFragmentManager(), getContext(), isAnnouncement, withViewFromList, withoutViewFromList);

        mViewedPager.setAdapter(adapter);
        // Swiping moves the selected tab through this listener, and tapping a tab moves the pager
        // through the one below, so the two stay in step both ways.
        mViewedPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabSeen));
        mTabSeen.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewedPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (screen.isMultistep) {
            mBackMulti.setVisibility(View.VISIBLE);
            // With current step 2, this reads as the bold steps label, a space and 2:, then the
            // announcement_multi_menu_request_2 text in quotes.
            String valueBarSteps = "<b>" + getString(R.string.announcement_multi_menu_steps_string)
                    + " "
                    + screen.getActualStep()
                    + ": </b>\""
                    + getString(R.string.announcement_multi_menu_request_2)
                    + "\"";
            mbar_back_steps.setText(Html.fromHtml(valueBarSteps));

        }

        // For an announcement, neither arrow gets a listener: the right arrow stays hidden and the
        // left one keeps whatever state the layout gives it.
        if (!isAnnouncement) {
            mRightArrow.setVisibility(View.VISIBLE);
            mRightArrow.setClickable(true);
            mRightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen.showCommentsFragment();
                }
            });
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

}
