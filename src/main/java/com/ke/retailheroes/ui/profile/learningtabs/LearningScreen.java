/*
 * Shows a three-tab learning screen where each tab swaps its own fragment into a single container.
 * onCreate reads the starting tab index from the intent params, and bindViews finds the tab views
 * and creates one instance of each fragment before calling changeTab. changeTab highlights the tab
 * matching currentTabNumber and replaces the container's content. A tab click first dims the tab
 * stored in currentTab, then sets the new index and calls changeTab again. So currentTab must
 * already have been set by selectedTabColor, which changeTab does only for indices 0, 1 and 2.
 */
package com.ke.retailheroes.ui.profile.learningtabs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.profile.fragments.LearningApprovedEvaluationFragment;
import com.ke.retailheroes.ui.profile.fragments.LearningLearnedThematicsFragment;
import com.ke.retailheroes.ui.profile.fragments.LearningSeenVideosFragment;

public class LearningScreen extends BaseScreen {
    /**
     * Key under which the intent params carry the index of the tab to open first.
     */
    public static final String EXTRA_LEARNING_TAB = "TAB_LEARNING";
    /**
     * Tab indices 0 to 2, matched by the switch statements in onClickLearningTab and changeTab.
     */
    public static final int EXTRA_SEEN_VIDEOS = 0;
    public static final int EXTRA_APPROVED_EVALUATIONS = 1;
    public static final int EXTRA_APPROVED_LEARNED = 2;

    /**
     * Tab most recently highlighted by selectedTabColor; resetTabsColor dims this one before
     * another tab is highlighted.
     */
    protected ViewGroup currentTab;

    protected LinearLayout mSeenTab;
    protected LinearLayout mEvaluationsTab;
    protected LinearLayout mLearnedTab;
    protected FrameLayout mFragmentContainer;

    // Fragments
    protected LearningSeenVideosFragment mSeenFragment;
    protected LearningApprovedEvaluationFragment mEvaluationsFragment;
    protected LearningLearnedThematicsFragment mLearnedFragment;

    /**
     * Index of the tab on show, first taken from the intent params and then from tab clicks.
     */
    private int currentTabNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.learning_details);
        // A missing key gives 0 under Bundle's getInt, which opens the seen-videos tab.
        currentTabNumber = getIntentParams().getInt(EXTRA_LEARNING_TAB);
        bindViews();
    }

    @Override
    protected void bindViews() {
        mSeenTab = findViewById(R.id.learning_seen_tab);
        mEvaluationsTab = findViewById(R.id.learning_evaluations_tab);
        mLearnedTab  = findViewById(R.id.learning_learned_tab);

        mFragmentContainer = findViewById(R.id.fragment_learning_container);
        // Each fragment is created once and reused on every switch, so returning to a tab replaces
        // the container with the same instance.
        mSeenFragment = new LearningSeenVideosFragment();
        mEvaluationsFragment = new LearningApprovedEvaluationFragment();
        mLearnedFragment = new LearningLearnedThematicsFragment();

        changeTab();
    }

    /**
     * Maps the clicked view's id to a tab index; an id outside the switch leaves the index
     * unchanged, so the current tab is simply redrawn.
     */
    public void onClickLearningTab(View v){
        resetTabsColor();
        switch (v.getId()) {
            case R.id.learning_seen_tab: currentTabNumber = EXTRA_SEEN_VIDEOS; break;
            case R.id.learning_evaluations_tab: currentTabNumber = EXTRA_APPROVED_EVALUATIONS; break;
            case R.id.learning_learned_tab: currentTabNumber = EXTRA_APPROVED_LEARNED; break;
        }
        changeTab();
    }

    protected void resetTabsColor(){
        // Child 0 of a tab is coloured as the number label and any later TextView as the caption;
        // children that are not TextViews are skipped.
        for (int j=0; j<currentTab.getChildCount(); j++) {
            View v = currentTab.getChildAt(j);
            if (v instanceof TextView) {
                if (j==0){
                    ((TextView) v).setTextColor(ContextCompat.getColor(this,R.color.profileTabsLearningNumberOff));
                }else{
                    ((TextView) v).setTextColor(ContextCompat.getColor(this, R.color.profileTabsTextOff));
                }
            }//end if is a text view
        }//end for
    }

    protected void selectedTabColor(ViewGroup tab){
        for (int j=0; j<tab.getChildCount(); j++) {
            View v = tab.getChildAt(j);
            if (v instanceof TextView) {
                if (j==0) {
                    ((TextView) v).setTextColor(ContextCompat.getColor(this, R.color.profileTabsLearningNumberOn));
                } else {
                    ((TextView) v).setTextColor(ContextCompat.getColor(this, R.color.profileTabsTextOn));
                }
            }//end if is a text view
        }//end for
        // Remembered here so that the next click's resetTabsColor dims this tab.
        currentTab = tab;
    }

    /**
     * Must run after bindViews, since it uses the tab views and fragment fields set there; the
     * string tags name each fragment in the manager.
     */
    protected void changeTab() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (currentTabNumber){
            case EXTRA_SEEN_VIDEOS:
                selectedTabColor(mSeenTab);
                transaction.replace(R.id.fragment_learning_container, mSeenFragment, "Seen Videos");
                break;

            case EXTRA_APPROVED_EVALUATIONS:
                selectedTabColor(mEvaluationsTab);
                transaction.replace(R.id.fragment_learning_container, mEvaluationsFragment, "Evaluation Approved");
                break;

            case EXTRA_APPROVED_LEARNED:
                selectedTabColor(mLearnedTab);
                transaction.replace(R.id.fragment_learning_container, mLearnedFragment, "Learned Thematics");
                break;
        }
        // Each switch is pushed onto the back stack, but onBackPressed below finishes the screen,
        // so these entries are never popped by Back.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole screen instead of stepping through earlier tabs.
        finish();
    }
}
