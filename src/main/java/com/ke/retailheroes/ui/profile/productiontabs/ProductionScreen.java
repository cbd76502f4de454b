/*
 * Shows one of three production fragments in a shared container, chosen by tab. The opening tab
 * comes from the intent extra EXTRA_PRODUCTION_TAB. bindViews creates the three fragments once and
 * shows the first tab. Each tab click clears the colors of the tab recorded in currentTab, stores
 * the new tab number and calls changeTab. changeTab highlights the new tab, records it in
 * currentTab, and swaps its fragment into the container. Back closes the activity at once.
 */
package com.ke.retailheroes.ui.profile.productiontabs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.profile.fragments.ProductionEventsAnswerFragment;
import com.ke.retailheroes.ui.profile.fragments.ProductionExperienceAreasFragment;
import com.ke.retailheroes.ui.profile.fragments.ProductionVideosCreatedFragment;

public class ProductionScreen extends BaseScreen {

  /**
   * Created once in bindViews and reused on every switch, so a tab shows the same fragment
   * instance each time.
   */
  protected ProductionEventsAnswerFragment mAnswersFragment;
  protected ProductionVideosCreatedFragment mCreateFragment;
  protected ProductionExperienceAreasFragment mExperienceFragment;
  protected LinearLayout mAnswersTab;
  protected LinearLayout mCreatedTab;
  protected LinearLayout mExperienceTab;
  protected FrameLayout mFragmentContainer;
  /**
   * Last highlighted tab. Only selectedTabColor sets it, and resetTabsColor reads it to undo that
   * tab's colors.
   */
  protected ViewGroup currentTab;

  /**
   * Intent key whose int value selects the opening tab; the expected values are the three
   * constants below.
   */
  public static final String EXTRA_PRODUCTION_TAB = "TAB_PRODUCTION";
  public static final int EXTRA_EVENTS_ANSWER = 0;
  public static final int EXTRA_VIDEOS_CREATED = 1;
  public static final int EXTRA_EXPERIENCE_AREAS = 2;

  /**
   * One of EXTRA_EVENTS_ANSWER, EXTRA_VIDEOS_CREATED or EXTRA_EXPERIENCE_AREAS; changeTab reads
   * it.
   */
  private int currentTabNumber;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.production_details);
    // Bundle.getInt returns 0 when the key is absent, so the screen then opens on
    // EXTRA_EVENTS_ANSWER.
    currentTabNumber = getIntentParams().getInt(EXTRA_PRODUCTION_TAB);
    bindViews();
  }

  @Override
  protected void bindViews() {
    mAnswersTab = findViewById(R.id.production_answers_tab);
    mCreatedTab = findViewById(R.id.production_created_tab);
    mExperienceTab = findViewById(R.id.production_experience_tab);
    mFragmentContainer = findViewById(R.id.fragment_production_container);
    mAnswersFragment = new ProductionEventsAnswerFragment();
    mCreateFragment = new ProductionVideosCreatedFragment();
    mExperienceFragment = new ProductionExperienceAreasFragment();
    // Runs last because changeTab needs both the tab layouts and the fragments assigned above.
    changeTab();
  }

  public void onClickProductionTab(View v) {
    // Runs before currentTabNumber changes so it clears the previously highlighted tab. A click
    // whose id is not listed keeps the old number and shows the same tab again.
    resetTabsColor();
    switch (v.getId()) {
      case R.id.production_answers_tab:
        currentTabNumber = EXTRA_EVENTS_ANSWER;
        break;
      case R.id.production_created_tab:
        currentTabNumber = EXTRA_VIDEOS_CREATED;
        break;
      case R.id.production_experience_tab:
        currentTabNumber = EXTRA_EXPERIENCE_AREAS;
        break;
    }
    changeTab();
  }

  /**
   * A number outside 0 to 2 matches no case, so nothing is highlighted and an empty transaction is
   * committed.
   */
  protected void changeTab() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    switch (currentTabNumber) {
      case EXTRA_EVENTS_ANSWER:
        selectedTabColor(mAnswersTab);
        transaction.replace(R.id.fragment_production_container, mAnswersFragment, "Answers");
        break;
      case EXTRA_VIDEOS_CREATED:
        selectedTabColor(mCreatedTab);
        transaction.replace(R.id.fragment_production_container, mCreateFragment, "Videos Created");
        break;
      case EXTRA_EXPERIENCE_AREAS:
        selectedTabColor(mExperienceTab);
        transaction.replace(R.id.fragment_production_container, mExperienceFragment, "Experience Areas");
        break;
    }
    // Every switch is pushed on the back stack, but onBackPressed finishes the activity instead of
    // popping these entries.
    transaction.addToBackStack(null);
    transaction.commit();
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  /**
   * Needs currentTab set by an earlier selectedTabColor call. The child at index 0 gets the number
   * off color, and any other TextView gets the text off color.
   */
  protected void resetTabsColor() {
    for (int i = 0; i < currentTab.getChildCount(); i++) {
      View view = currentTab.getChildAt(i);
      if (view instanceof TextView) {
        if (i == 0) {
          ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.profileTabsLearningNumberOff));
        } else {
          ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.profileTabsTextOff));
        }
      }
    }
  }

  /**
   * Mirrors resetTabsColor: the child at index 0 gets the on color for the number, and other
   * TextViews get the text on color.
   */
  protected void selectedTabColor(ViewGroup viewGroup) {
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View view1 = viewGroup.getChildAt(i);
      if (view1 instanceof TextView) {
        if (i == 0) {
          ((TextView) view1).setTextColor(ContextCompat.getColor(this, R.color.profileTabsLearningProductionOn));
        } else {
          ((TextView) view1).setTextColor(ContextCompat.getColor(this, R.color.profileTabsTextOn));
        }
      }
    }
    // Recorded so the next resetTabsColor call knows which tab to clear.
    currentTab = viewGroup;
  }
}
