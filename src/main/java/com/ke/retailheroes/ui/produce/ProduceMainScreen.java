/*
 * Shows the production hub of the logged user. onCreate builds the controller, then bindViews
 * works out from the admin permissions which tabs exist. It records their types in mTabTypes in
 * the same order as the pager adapter, so a tab position maps back to its type. That mapping
 * drives the tab titles and showBubble. A hidden new-video menu overlay takes the back key while
 * it is open.
 */
package com.ke.retailheroes.ui.produce;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.base.TabController;
import com.ke.retailheroes.ui.produce.productionadmin.AdminProductionPagerAdapter;
import com.ke.retailheroes.ui.produce.tabfragments.BaseProductionListFragment;
import com.ke.retailheroes.ui.recorder.EnterTitleScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * "My production" hub: one tab with the user's own videos plus, depending on the admin
 * permissions, tabs with the corporate videos, announcements and tofis the user created.
 */
public class ProduceMainScreen extends BaseScreen {

    /**
     * Public because the tab fragments reach the loaders through it.
     */
    public ProduceMainController controller;

    /**
     * Overlay inflated in bindViews and kept hidden until switchCameraMenu opens it.
     */
    private RecordVideoMenuHolder mVideoMenu;
    private ViewPager mPager;
    private TabLayout mTabs;
    /**
     * Built from the same three flags as mTabTypes, so its page count and order match that list.
     */
    private AdminProductionPagerAdapter mPagerAdapter;
    // Tab type by position, in the order AdminProductionPagerAdapter builds them: 0 own videos,
    // then 6 corporate videos, 10 announcements and 13 tofis when enabled.
    private final List<Integer> mTabTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_produce_main);
        // Created before bindViews attaches the adapter, so the public field is set by the time
        // the tab fragments look for it.
        controller = new ProduceMainController(this);
        bindViews();
        TabController.setTabSelected(this, TabController.TAB_PRODUCE);
        controller.onCreateScreen();

        // Notification 22 asks for the idea screen on top of this one; a recreated screen does not
        // open it again.
        if (savedInstanceState == null && getIntentParams().getBoolean(Constants.OPEN_IDEA_SCREEN, false)) {
            // The flag comes from the intent, so without it this screen opens alone.
            openIdeaScreen();
        }
    }

    @Override
    protected void bindViews() {
        ViewGroup lytRoot = findViewById(R.id.lyt_root);
        // Inflated without attaching, then added last to lyt_root, so it draws above the other
        // children.
        View lytNewVideo = getLayoutInflater().inflate(R.layout.menu_new_video, lytRoot, false);
        lytNewVideo.setVisibility(View.GONE);
        lytRoot.addView(lytNewVideo);
        mVideoMenu = new RecordVideoMenuHolder(this, lytNewVideo);

        Permissions.createNewVideo(findViewById(R.id.btn_fav_new));
        Permissions.createAnnouncement(findViewById(R.id.produce_btn_new_announcement));

        boolean corpTab = Permissions.hasCorpVideoAdminPermission();
        boolean announcementTab = Permissions.hasAnnouncementAdminPermission();
        boolean tofiTab = Permissions.hasTofiAdminPermission();
        // The own-videos tab is always present and first. The other types follow in the order the
        // adapter uses.
        mTabTypes.add(0);
        if (corpTab) mTabTypes.add(6);
        if (announcementTab) mTabTypes.add(10);
        if (tofiTab) mTabTypes.add(13);

        mPager = findViewById(R.id.produce_pager);
        mTabs = findViewById(R.id.produce_tabs);
        mPagerAdapter = new AdminProductionPagerAdapter(getSupportFragmentManager(), corpTab, announcementTab, tofiTab);
        // A limit equal to the tab count keeps every page alive. With four tabs, the limit 4
        // covers the three neighbours of any page, so no fragment is dropped on swipe.
        mPager.setOffscreenPageLimit(mTabTypes.size());
        mPager.setAdapter(mPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the titles must be set after
        // it.
        mTabs.setupWithViewPager(mPager);
        for (int i = 0; i < mTabTypes.size(); i++) {
            // getTabAt(i) is non-null only while the adapter has at least mTabTypes.size() pages.
            mTabs.getTabAt(i).setText(getTabTitle(mTabTypes.get(i)));
        }
        // A single tab needs no tab strip.
        mTabs.setVisibility(mTabTypes.size() > 1 ? View.VISIBLE : View.GONE);

        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only list fragments can scroll, so reselecting any other tab does nothing.
                Fragment fragment = mPagerAdapter.getItem(tab.getPosition());
                if (fragment instanceof BaseProductionListFragment) {
                    ((BaseProductionListFragment) fragment).scrollToTop();
                }
            }
        });
    }

    /**
     * Type 0 and any unknown type fall to the own-videos title.
     */
    private int getTabTitle(int type) {
        switch (type) {
            case 6:
                return R.string.type_corporate_message;
            case 10:
                return R.string.home_announcements;
            case 13:
                return R.string.tofi_tab_name;
            default:
                return R.string.produce_tab_my_videos;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is released after the screen, and the field is nulled so it is not kept.
        controller.onDestroy();
        controller = null;
    }

    @Override
    public void onBackPressed() {
        // While the new-video menu is open, back only closes it.
        if (mVideoMenu.isOpen()) {
            mVideoMenu.hideMenu();
            return;
        }
        super.onBackPressed();
        // Passing 0 and 0 suppresses the exit animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Points the user at the tab of the given type (6 corporate videos, 10 announcements) once
     * there is something to open in it.
     */
    public void showBubble(int type) {
        // type is boxed, so this is indexOf(Object). For example, with only the announcements tab
        // enabled, the types are [0, 10]: showBubble(10) finds position 1, and showBubble(6) gets
        // -1 and returns.
        final int position = mTabTypes.indexOf(type);
        if (position < 0) {
            return;
        }
        // Any type other than 6 gets the announcement text.
        final int textId = type == 6 ? R.string.produce_bubble_corp_video_stats : R.string.produce_bubble_announcement_stats;
        final View anchor = mTabs.getTabAt(position).view;
        // Posting defers the tooltip until the tab view has been laid out and has a position to
        // anchor to.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                new ToolTipShowCaseBuilder(ProduceMainScreen.this)
                        .defaultTooltipAppStyle(ProduceMainScreen.this, anchor, textId)
                        .show();
            }
        });
    }

    private void openIdeaScreen() {
        // These extras preset EnterTitleScreen for a new general video of the idea type.
        Bundle bundle = new Bundle();
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_NEW_GENERAL_VIDEO);
        bundle.putInt("CAME_FROM", 1);
        bundle.putString("SCREEN_TITLE", getString(R.string.welcome_ideas));
        bundle.putInt("BAR_COLOR", R.drawable.bkg_title_idea);
        bundle.putString("REFERENCE_TYPE", Constants.REFERENCE_TYPE_IDEA);
        BaseController.showScreen(this, EnterTitleScreen.class, bundle, 0, 10);
    }

    /*
     * ---------------------------------------------------------------------------------------- Screen buttons handling
     */

    /**
     * Bound in view_user_tofis: the row holder keeps its tofi as the row's tag.
     */
    public void onClickTofi(View v) {
        // A row whose tag is not a tofi is ignored.
        if (v.getTag() instanceof TopicOfInterest) {
            controller.onClickOpenTofi((TopicOfInterest) v.getTag());
        }
    }

    public void onClickSearch(View v) {
        controller.onClickSearch();
    }

    public void onClickNewAnnouncement(View v) {
        controller.onClickNewAnnouncement();
    }

    public void onClickRecordVideoMenu(View v) {
        mVideoMenu.switchCameraMenu();
    }

    /**
     * Empty because this screen already is the produce tab.
     */
    public void onClickTabProduce(View v) {
    }

    public void onClickTabLearn(View v) {
        TabController.onClickTabLearn(this);
    }

    public void onClickTabProfile(View v) {
        TabController.onClickTabProfile(this);
    }
}
