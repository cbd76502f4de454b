/*
 * Hosts the archive as a screen with three tabs sharing one adapter: corporate messages (type 6),
 * announcements (type 10) and topics of interest (type 13). Selecting a tab records its type and
 * hands the adapter that type's list and total from the controller. When that list is empty, the
 * adapter's loading row is bound right away, and its bottom-reached callback asks the controller
 * for the next page. The controller calls back into updateList, insertContent and setFinishedList.
 * Each of these touches the adapter only when the reply's type is still the selected tab; replies
 * for another tab stay in the controller and are shown when that tab is picked.
 */
package com.ke.retailheroes.ui.home.archiveDialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.list.OnBottomReachedListener;

import java.util.List;

public class ArchiveScreen extends BaseScreen {

    /**
     * Owns the per-type lists and totals that the tab listener reads; it is set to null in
     * onDestroy.
     */
    protected ArchiveController controller;

    private TabLayout mLytTabs;
    private RecyclerView mList;
    private ArchiveContentAdapter mContentAdapter;
    private RecyclerView.LayoutManager mVideoListLayoutManager;
    /**
     * Starts at 6 to match the first tab, which is selected at the end of createTabs.
     */
    private int mCurrentSelection = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setStatusBarColor(R.color.colorStatusBarShadowed);
        setContentView(R.layout.scr_archive, false);

        // Created before createTabs, because selecting the first tab reads the controller's lists
        // and totals.
        controller = new ArchiveController(this);

        bindViews();

        createTabs();
    }

    @Override
    protected void bindViews() {
        mLytTabs = (TabLayout) findViewById(R.id.tab_tabs);
        mList = (RecyclerView) findViewById(R.id.recycler_view);

        mVideoListLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Starts with an empty list; data arrives only through setData, on tab selection and on
        // replies.
        mContentAdapter = new ArchiveContentAdapter(null, this);
        mContentAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // The position argument is not needed, because the controller works out the offset
                // from the size of the list it holds.
                controller.requestArchiveContent(mCurrentSelection);
            }
        });

        mList.setLayoutManager(mVideoListLayoutManager);
        mList.setAdapter(mContentAdapter);
    }

    private void createTabs() {
        final String corpMessageLabel = getString(R.string.home_corporatemessage);
        final String announcementLabel = getString(R.string.home_announcements);
        final String tofiLabel = getString(R.string.tofi_tab_name);

        constructTab(corpMessageLabel, R.drawable.ic_tab_comunicado);
        constructTab(announcementLabel, R.drawable.ic_tab_convocatoria);
        constructTab(tofiLabel, R.drawable.ic_tab_tofi);

        mLytTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.txt_title);
                tabTitle.setTypeface(null, Typeface.BOLD);
                tabTitle.setTextColor(ContextCompat.getColor(ArchiveScreen.this, R.color.dullBlueTwo));
                tab.getCustomView().findViewById(R.id.lyt_content).setBackgroundColor(ContextCompat.getColor(ArchiveScreen.this, R.color.iceBlue));
                ImageView icon = null;

                // Tabs are told apart by their tag, which constructTab sets to the label text, so
                // the three labels must differ.
                if (tab.getTag().equals(corpMessageLabel)) {
                    icon = (ImageView) tab.getCustomView().findViewById(R.id.img_icon);
                    icon.setImageResource(R.drawable.ic_tab_comunicado_on);
                    ArchiveScreen.this.mCurrentSelection = 6;
                    // Passes the controller's own list, which is null before the first reply, so
                    // later appends by the controller are seen by the adapter.
                    mContentAdapter.setData(ArchiveScreen.this.mCurrentSelection, controller.totalCorpVideos, controller.corpVideos);
                    setSelectedTabColor(R.color.colorAccent2);

                } else if (tab.getTag().equals(announcementLabel)) {
                    icon = (ImageView) tab.getCustomView().findViewById(R.id.img_icon);
                    icon.setImageResource(R.drawable.ic_tab_convocatoria_on);
                    ArchiveScreen.this.mCurrentSelection = 10;
                    mContentAdapter.setData(ArchiveScreen.this.mCurrentSelection, controller.totalAnnouncements, controller.announcements);
                    setSelectedTabColor(R.color.softGreen);

                } else if (tab.getTag().equals(tofiLabel)) {
                    icon = (ImageView) tab.getCustomView().findViewById(R.id.img_icon);
                    icon.setImageResource(R.drawable.ic_tab_tofi_on);
                    ArchiveScreen.this.mCurrentSelection = 13;
                    mContentAdapter.setData(ArchiveScreen.this.mCurrentSelection, controller.totalTofis, controller.tofis);
                    setSelectedTabColor(R.color.colorTofi);

                }

                // Each switch returns to the top of the newly shown list.
                mVideoListLayoutManager.scrollToPosition(0);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.txt_title);
                tabTitle.setTypeface(null, Typeface.NORMAL);
                tab.getCustomView().findViewById(R.id.lyt_content).setBackgroundColor(getResources().getColor(R.color.dullBlueTwo));
                tabTitle.setTextColor(Color.WHITE);

                ImageView icon = null;
                if (tab.getTag().equals(corpMessageLabel)) {
                    icon = (ImageView) tab.getCustomView().findViewById(R.id.img_icon);
                    icon.setImageResource(R.drawable.ic_tab_comunicado);

                } else if (tab.getTag().equals(announcementLabel)) {
                    icon = (ImageView) tab.getCustomView().findViewById(R.id.img_icon);
                    icon.setImageResource(R.drawable.ic_tab_convocatoria);
                } else if (tab.getTag().equals(tofiLabel)) {
                    icon = (ImageView) tab.getCustomView().findViewById(R.id.img_icon);
                    icon.setImageResource(R.drawable.ic_tab_tofi);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting reapplies the same data and colors, which also scrolls back to the
                // top.
                onTabSelected(tab);
            }
        });

        // By default we select the first item
        mLytTabs.getTabAt(0).select();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        controller = null;
    }

    /**
     * Builds a tab from tab_w_icon with its label, icon and unselected background; the label also
     * serves as the tab's tag and content description.
     */
    private View constructTab(String text, int iconResource) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View customTab = inflater.inflate(R.layout.tab_w_icon, null);
        TextView tabTitle = (TextView) customTab.findViewById(R.id.txt_title);
        tabTitle.setText(text);
        ImageView icon = (ImageView) customTab.findViewById(R.id.img_icon);
        icon.setImageResource(iconResource);
        customTab.findViewById(R.id.lyt_content).setBackgroundColor(ContextCompat.getColor(this, R.color.dullBlueTwo));

        TabLayout.Tab newTab = mLytTabs.newTab();
        newTab.setCustomView(customTab).setContentDescription(text);
        newTab.setTag(text);
        mLytTabs.addTab(newTab);
        return customTab;
    }

    private void setSelectedTabColor(int colorId) {
        mLytTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, colorId));
    }

    /**
     * Both overrides do nothing, so calls to them produce no waiting message on this screen; the
     * list's loading row shows progress instead.
     */
    @Override
    public void hideWaitingMessage() { }

    @Override
    public void showWaitingMessage() { }

    /**
     * Used for the first page of a type; it replaces the adapter's list with the controller's list
     * and sets the server total.
     */
    protected void updateList(int type, List originalDataList, int realTotal) {
        if (mCurrentSelection == type) {
            mContentAdapter.setData(type, realTotal, originalDataList);
        }
    }

    protected void insertContent(int type, int initialNumber, int newElementsSize) {
        if (mCurrentSelection == type) {
            // The +1 skips the header row, so items appended at list index 10 appear at adapter
            // position 11.
            mContentAdapter.notifyItemRangeInserted(initialNumber + 1, newElementsSize);
        }
    }

    protected void setFinishedList(int type) {
        if (mCurrentSelection == type) {
            mContentAdapter.setFinishedList(type);
        }
    }
}
