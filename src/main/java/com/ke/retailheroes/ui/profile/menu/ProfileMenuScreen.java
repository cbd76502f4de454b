/*
 * Shows the profile menu and sends each tap to a static method of ProfileMenuController, passing
 * this activity. On creation it hides the action bar, sets the status bar color, inflates the
 * layout, and then hides the tips entry unless Permissions allows it. onClickMenu serves several
 * rows and picks the action by the clicked view's id. Both cancel and back go through
 * onBackPressed, so they play the same slide transition.
 */
package com.ke.retailheroes.ui.profile.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.base.BaseScreen;

public class ProfileMenuScreen extends BaseScreen {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideActionBar();
    setStatusBarColor(R.color.colorBackgroundGray);
    setContentView(R.layout.scr_profile_menu, false);
    bindViews();
    setupViews();
  }

  @Override protected void bindViews() {
  }

  protected void setupViews() {
    TextView getTips = findViewById(R.id.menu_txt_tips);
    // GONE removes the tips row from the layout and frees its space, so its branch in onClickMenu
    // cannot be reached by tapping it.
    if (!Permissions.hasGetTipsPermissions()) {
      getTips.setVisibility(View.GONE);
    }
  }

  public void onClickSeePublicProfile(View v) {
    ProfileMenuController.onClickSeePublicProfile(this);
  }

  public void onClickEditProfile(View v) {
    ProfileMenuController.onClickEditProfile(this);
  }

  public void onClickChangePassword(View v) {
    ProfileMenuController.onClickChangePassword(this);
  }

  /**
   * An id not listed here falls through the switch and does nothing.
   */
  public void onClickMenu(View v) {
    switch (v.getId()) {
      case R.id.close_session_textview:
        ProfileMenuController.onClickLogout(this);
        break;
      case R.id.menu_about:
        ProfileMenuController.onClickAbout(this);
        break;
      case R.id.terms_textview:
        ProfileMenuController.onClickTerms(this);
        break;
      case R.id.privacy_textview:
        ProfileMenuController.onClickPrivacyPolicy(this);
        break;
      case R.id.help_textview:
        ProfileMenuController.onClickHelp(this);
        break;
      case R.id.menu_txt_tips:
        ProfileMenuController.onClickTips(this);
        break;
    }
  }

  public void onClickCancel(View v) {
    onBackPressed();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Runs after the default back handling, so the left-to-right slide applies whether the user
    // taps cancel or presses back.
    slideInActivityLeftToRight();
  }
}
