/*
 * Supplies the two pages of the viewed-responses pager. Page 0 lists the not-viewed participants
 * and page 1 the viewed ones, with titles from the havent_seen and have_seen strings in the same
 * order. The lists and the flag given to the constructor sit in static fields, so the latest
 * adapter's data is what getItem hands to new pages.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.viewedResponse;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.responsedata.ParticipantStat;

import java.util.List;

public class ViewedPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Must match the cases in getItem and getPageTitle, which return null for any other position.
     */
    private static int NUM_ITEMS = 2;
    private static List<ParticipantStat> withViewFromList;
    private static List<ParticipantStat> withoutViewFromList;
    private static boolean isAnnouncement;
    private Context context;

    public ViewedPagerAdapter(FragmentManager fragmentManager, Context context, boolean isAnnouncement, List<ParticipantStat> withViewFromList, List<ParticipantStat> withoutViewFromList) {
        super(fragmentManager);
        this.context = context;
        this.withViewFromList = withViewFromList;
        this.withoutViewFromList = withoutViewFromList;
        this.isAnnouncement = isAnnouncement;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it does not yet hold a fragment for the
        // position, so a page built earlier keeps its old data.
        switch (position) {
            case 0:
                return NotViewedFragmentList.newInstance(withoutViewFromList, isAnnouncement);
            case 1:
                return ViewedFragmentList.newInstance(withViewFromList, isAnnouncement);
            default:
                return null;
        }
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.havent_seen);
            case 1:
                return context.getString(R.string.have_seen);
            default:
                return null;
        }
    }
}
