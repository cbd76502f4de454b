/*
 * Supplies a pager with fragment pages and their titles from two lists matched by index. Both
 * lists can be swapped whole through updateCurrentAdapter, after which the pager rebuilds its
 * pages.
 */
package com.ke.retailheroes.ui.corporatemessages.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CorporateVideoOptionsViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> options;
    private List<String> titles;

    public CorporateVideoOptionsViewPagerAdapter(FragmentManager fm, List<Fragment> options, List<String> titles) {
        super(fm);
        this.options = options;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return options.get(position);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by the same index as pages, so titles needs at least as many entries as
        // options or this throws.
        return titles.get(position);
    }

    /**
     * Stores the caller's list references as they are, so later changes to those lists show up at
     * the next refresh.
     */
    public void updateCurrentAdapter(List<Fragment> options, List<String> titles) {
        this.options = options;
        this.titles = titles;

        notifyDataSetChanged();
    }

    // Makes the pager rebuild every page after notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
