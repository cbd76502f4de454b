/*
 * Static helpers for the tab bar of screens that extend BaseScreen. setTabSelected sets the
 * background and icon of one tab. Each onClickTab method starts that tab's screen with
 * FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NO_ANIMATION and then cancels the pending transition.
 * The indices 0, 1 and 2 map to the produce, learn and profile views, whose ids must exist in the
 * screen's layout.
 */
package com.ke.retailheroes.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.profile.ProfileV2Screen;
import com.ke.retailheroes.util.os.LogUtils;

public class TabController extends BaseController {
    public static final int TAB_PRODUCE = 0;
    public static final int TAB_LEARN = 1;
    public static final int TAB_PROFILE = 2;


    /**
     * Only the chosen tab changes, and an index outside 0 to 2 changes nothing. The tab views are
     * cast to ImageView, and a missing id fails on the null view.
     */
    public static void setTabSelected(BaseScreen aScreen, int aIndex) {
        aScreen.getResources();

        if (aIndex == TAB_PRODUCE) {
            aScreen.findViewById(R.id.tab_produce).setBackgroundResource(R.drawable.im_tab_side);
            ImageView mImage1 = (ImageView) aScreen.findViewById(R.id.tab_produce);
            mImage1.setImageResource(R.drawable.ic_produce);
        } else if (aIndex == TAB_LEARN) {
            // The learn tab uses the center background, while the produce and profile tabs use the
            // side one.
            aScreen.findViewById(R.id.tab_learn).setBackgroundResource(R.drawable.im_tab_center);
            ImageView mImage2 = (ImageView) aScreen.findViewById(R.id.tab_learn);
            mImage2.setImageResource(R.drawable.ic_learn);
        } else if (aIndex == TAB_PROFILE) {
            aScreen.findViewById(R.id.tab_profile).setBackgroundResource(R.drawable.im_tab_side);
            ImageView mImage3 = (ImageView) aScreen.findViewById(R.id.tab_profile);
            mImage3.setImageResource(R.drawable.ic_user_profile);
        }
    }

    public static void onClickTabProduce(BaseScreen aScreen) {
        LogUtils.v(aScreen, "TAB - Tapped Produce from " + aScreen);
        // With CLEAR_TOP, an existing ProduceMainScreen in the task has the activities above it
        // removed instead of a second copy being stacked.
        showScreen(aScreen, ProduceMainScreen.class, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Zero animations suppress the transition, so switching tabs looks instant.
        aScreen.overridePendingTransition(0, 0);
    }

    public static void onClickTabLearn(BaseScreen aScreen) {
        // The learn tab opens HomeScreen.
        showScreen(aScreen, HomeScreen.class, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        aScreen.overridePendingTransition(0, 0);
    }

    public static void onClickTabProfile(BaseScreen aScreen) {
        Analytics.logEvent(aScreen, AnalyticsEvent.CLIC_MY_PROFILE, null);

        Bundle bundle = new Bundle();
        bundle.putSerializable("IS_OWN_PROFILE", true);
        // A logged-in user is required here, because getPublicInfo is called on the result without
        // a null check.
        User user = Application.getInstance().getLoggedUser();
        bundle.putSerializable("USER", user.getPublicInfo());
        showScreen(aScreen, ProfileV2Screen.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        aScreen.overridePendingTransition(0, 0);
    }

}
