/*
 * Builds a tab pager whose position 0 always shows the user-videos list and whose later positions
 * show only the optional tabs enabled at construction. The constructor stores each enabled tab's
 * type code in typeTab by position and sets numOfTabs one past the last filled position. getItem
 * turns a position into a fragment that is created once and cached in a field. The two update
 * methods pass server data to the cached corporate and announcement fragments.
 */
package com.ke.retailheroes.ui.produce.productionadmin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ke.retailheroes.model.createdresponsemodel.CreatedResponse;
import com.ke.retailheroes.ui.produce.tabfragments.TofiListFragment;
import com.ke.retailheroes.ui.produce.tabfragments.UserVideosListFragment;

import java.util.Hashtable;

public class AdminProductionPagerAdapter extends FragmentPagerAdapter {
    private UserVideosListFragment userVideosListFragment;
    private CorpVideoListFragment corpVideoListFragment;
    private AnnouncementVideoListFragment announcementVideoListFragment;
    private TofiListFragment tofiListFragment;
    private int numOfTabs;
    // tab position -> tab type
    private Hashtable<Integer, Integer> typeTab;

    /**
     * Optional tabs take consecutive positions from 1 in the order corporate, announcement, tofi,
     * so a disabled tab leaves no gap. For example, with only announcement and tofi enabled,
     * typeTab becomes {1: 10, 2: 13} and numOfTabs ends at 3.
     */
    public AdminProductionPagerAdapter(FragmentManager fm, boolean isDisplayCorpVideoTab, boolean isDisplayAnnouncementTab, boolean isDisplayTofiTab) {
        super(fm);
        // With no optional tab enabled the count stays 1, and only the user-videos tab is shown.
        numOfTabs = 1;
        typeTab = new Hashtable<>();
        int tab = 1;

        if (isDisplayCorpVideoTab) {
            typeTab.put(tab, 6);
            numOfTabs = ++tab;
        }

        if (isDisplayAnnouncementTab) {
            typeTab.put(tab, 10);
            numOfTabs = ++tab;
        }

        if (isDisplayTofiTab) {
            typeTab.put(tab, 13);
            numOfTabs = ++tab;
        }
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return getUserVideosListFragment();
        } else {
            // Each position from 1 to numOfTabs - 1 has a type code in typeTab, and the switch
            // maps that code back to the tab chosen in the constructor.
            switch (typeTab.get(position)) {
                case 6:
                    return getCorpVideoFragment();
                case 10:
                    return getAnnouncementVideoListFragment();
                case 13:
                    return getTofiFragment();
            }
        }
        return null;
    }

    /**
     * Each getter creates its fragment on the first request and reuses it afterwards, which lets
     * the update methods reach the instance the pager shows.
     */
    private UserVideosListFragment getUserVideosListFragment() {
        if (userVideosListFragment == null) {
            userVideosListFragment = UserVideosListFragment.newInstance();
        }
        return userVideosListFragment;
    }

    private CorpVideoListFragment getCorpVideoFragment() {
        if (corpVideoListFragment == null) {
            corpVideoListFragment = CorpVideoListFragment.newInstance();
        }
        return corpVideoListFragment;
    }

    private AnnouncementVideoListFragment getAnnouncementVideoListFragment() {
        if (announcementVideoListFragment == null) {
            announcementVideoListFragment = AnnouncementVideoListFragment.newInstance();
        }
        return announcementVideoListFragment;
    }

    private TofiListFragment getTofiFragment() {
        if (tofiListFragment == null) {
            tofiListFragment = TofiListFragment.newInstance();
        }
        return tofiListFragment;
    }

    /**
     * The corporate fragment must already exist through getItem, since this field is set only
     * there.
     */
    public void updateCorpVideoList(CreatedResponse tofiListCreatedResponse){
        corpVideoListFragment.updateData(tofiListCreatedResponse);
    }

    public void updateAnnouncementData(CreatedResponse tofiListCreatedResponse){
        announcementVideoListFragment.updateData(tofiListCreatedResponse);
    }
}
