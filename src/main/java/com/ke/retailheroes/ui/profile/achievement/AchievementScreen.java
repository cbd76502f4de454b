/*
 * Shows the user's achievements: an XP level label and progress bar, a vertical list of badge
 * progress rows and a single non-scrolling row of recent badges. onCreate inflates the layout and
 * binds the views with ButterKnife. initViews then builds both adapters, routes badge taps to
 * detail dialogs and starts the board request through AchievementController. When that request
 * succeeds, the controller calls populateViews, which swaps in the server lists and sets the level
 * text and progress. The recentlyBadges field is shared by populateViews and the recent-badges
 * layout manager, which sizes each item from its count.
 */
package com.ke.retailheroes.ui.profile.achievement;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.BadgeBoard;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.profile.achievement.adapter.CurrentBadgesAdapter;
import com.ke.retailheroes.ui.profile.achievement.adapter.MedalProgressAdapter;
import com.ke.retailheroes.ui.profile.achievement.dialog.BadgeDetailDialog;
import com.ke.retailheroes.ui.profile.achievement.dialog.BadgeGroupDetailDialog;
import com.ke.utils.ViewUtil;
import com.ke.utils.fragment.ManageFragment;

import java.util.ArrayList;
import java.util.List;

public class AchievementScreen extends BaseScreen {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rvMedals)
    RecyclerView rvMedals;
    private MedalProgressAdapter medalProgressAdapter;
    private AchievementController achievementController;
    private CurrentBadgesAdapter currentBadgesAdapter;
    @BindView(R.id.txtLevel)
    TextView txtLevel;
    @BindView(R.id.rvRecentBadges)
    RecyclerView rvRecentBadges;
    @BindView(R.id.txtRecent)
    TextView txtRecent;
    /**
     * Starts empty so the recent-badges adapter and layout manager have a list before any response
     * arrives; populateViews replaces the reference.
     */
    private List<BadgeBoard.BadgeItem> recentlyBadges = new ArrayList<>();
    @BindView(R.id.pb_xp)
    ProgressBar pbXp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_achievement);
        // Binding must follow setContentView so the annotated views exist, and must come before
        // initViews, which uses them.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    public void populateViews(BadgeBoard response) {
        // Reassigning the field matters because the recent row's layout manager divides its width
        // by recentlyBadges.size().
        recentlyBadges = response.recentBadges;
        medalProgressAdapter.updateDataSet(response.badges);
        currentBadgesAdapter.updateDataSet(recentlyBadges);
        txtLevel.setText(String.format(getString(R.string.quiz_level), String.valueOf(response.xpLevel.currentLevel)));
        // This is integer arithmetic. With nextLevelAccumXp 50, a bar max of 100,
        // nextLevelXpProgress 30 and nextLevelXpNeeded 70, the bar is set to 50 * 100 / 100 = 50.
        // Multiplying before dividing keeps the fraction from truncating to zero.
        pbXp.setProgress((response.xpLevel.nextLevelAccumXp * pbXp.getMax() /
                (response.xpLevel.nextLevelXpProgress+response.xpLevel.nextLevelXpNeeded)));


    }

    @Override
    protected void bindViews() {

    }

    private void initViews() {
        Bitmap bitmap = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.ic_back_arrow)).getBitmap();

// Scale it to 52 x 52
        BitmapDrawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 52, 52, true));

        toolbar.setNavigationIcon(d);
        ViewUtil.setSupportToolbar(this, toolbar, toolbarTitle, getString(R.string.achievements), true);
        setStatusBarColor(R.color.colorAccentDarkStatusBar);
        medalProgressAdapter = new MedalProgressAdapter(new ArrayList<BadgeBoard.BadgeItem>());
        // A single badge opens BadgeDetailDialog and a group opens BadgeGroupDetailDialog, each
        // shown by its tag in this activity's fragment manager.
        medalProgressAdapter.setListener(new MedalProgressAdapter.OnBadgeSelectedListener() {
            @Override
            public void oneBadgeSelected(BadgeBoard.BadgeItem badgeItem) {
                ManageFragment.showDialogFragment(BadgeDetailDialog.newInstance(badgeItem),
                        BadgeDetailDialog.TAG, getSupportFragmentManager());
            }

            @Override
            public void badgeGroupSelected(List<BadgeBoard.BadgeItem> badgeItems) {
                ManageFragment.showDialogFragment(BadgeGroupDetailDialog.newInstance(badgeItems),
                        BadgeGroupDetailDialog.TAG, getSupportFragmentManager());
            }
        });
        achievementController = new AchievementController();
        achievementController.onCreate(this);
        rvMedals.setLayoutManager(new LinearLayoutManager(this));
        rvMedals.setAdapter(medalProgressAdapter);
        currentBadgesAdapter = new CurrentBadgesAdapter(recentlyBadges);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                // force width of viewHolder here so the recent badges share the row evenly
                lp.width = rvRecentBadges.getWidth() / recentlyBadges.size();
                // For example, a 900-pixel row with 3 recent badges sets each item's width to 300
                // pixels; returning true accepts the adjusted params.
                return true;
            }

            @Override
            public boolean canScrollHorizontally() {
                // Scrolling is turned off in both directions so the recent badges stay a fixed
                // row.
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        rvRecentBadges.setLayoutManager(layoutManager);
        rvRecentBadges.setAdapter(currentBadgesAdapter);
        txtRecent.setText(getString(R.string.recent_achivements).toUpperCase());

    }
}
