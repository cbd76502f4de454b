/*
 * Supplies the two pages of the responses tabs. Page 0 lists participants without a response and
 * page 1 lists those with one. The constructor copies the lists and flag into static fields, and
 * getItem passes them to the page fragments' factories. Page titles come from string resources
 * through the given Context.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.respondedResponse;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.responsedata.ParticipantStat;

import java.util.List;

public class RespondedPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the cases handled in getItem and getPageTitle, which both cover positions 0 and
     * 1.
     */
    private static int NUM_ITEMS = 2;
    private static List<ParticipantStat> withoutResponseFromList;
    private static List<ParticipantStat> withResponseFromList;
    private static boolean isAnnouncement;
    private Context context;

    /**
     * Writing static fields means a newer adapter changes what getItem hands out for every adapter
     * of this class.
     */
    public RespondedPagerAdapter(FragmentManager fm, Context context, List<ParticipantStat> without, List<ParticipantStat> with, boolean isAnnouncement) {
        super(fm);
        this.context = context;
        withoutResponseFromList = without;
        withResponseFromList = with;
        RespondedPagerAdapter.isAnnouncement = isAnnouncement;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: // people who have not answered
                return NoRespondedFragmentList.newInstance(withoutResponseFromList,isAnnouncement);
            case 1: // people who have answered
                return RespondedFragmentList.newInstance(withResponseFromList,isAnnouncement);
            default:
                // Positions beyond 1 are not requested while getCount returns 2.
                return null;
        }
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
               switch (position) {
            case 0:

                return context.getString(R.string.havent_answered);
            case 1:

                return context.getString(R.string.have_answered);
            default:
                return null;
        }
    }

}
