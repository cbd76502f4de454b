/*
 * Connects a BadgeGroupDetailDialog to its inflated layout. The constructor looks up each required
 * view under source, stores it in the matching dialog field, and routes taps on the close image to
 * the dialog's onViewClicked. unbind reverses this by nulling every bound field and detaching the
 * click listener, and it may run only once per binding.
 */
package com.ke.retailheroes.ui.profile.achievement.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class BadgeGroupDetailDialog_ViewBinding implements Unbinder {
  private BadgeGroupDetailDialog target;

  /**
   * Held only so unbind can remove the click listener set below; the dialog itself has no field
   * for this view.
   */
  private View imgCloseDialogView;

  public BadgeGroupDetailDialog_ViewBinding(final BadgeGroupDetailDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is of another type; the quoted text names
    // the field in that error.
    target.imgBadge = Utils.findRequiredViewAsType(source, R.id.img_badge, "field 'imgBadge'", ImageView.class);
    target.txtBadgeName = Utils.findRequiredViewAsType(source, R.id.txt_badge_name, "field 'txtBadgeName'", TextView.class);
    target.txtBadgeTimeCompleted = Utils.findRequiredViewAsType(source, R.id.txt_badge_time_completed, "field 'txtBadgeTimeCompleted'", TextView.class);
    target.txtBadgeDescription = Utils.findRequiredViewAsType(source, R.id.txt_badge_description, "field 'txtBadgeDescription'", TextView.class);
    target.txtWinBadges = Utils.findRequiredViewAsType(source, R.id.txt_win_badges, "field 'txtWinBadges'", TextView.class);
    target.rvBadgesGroup = Utils.findRequiredViewAsType(source, R.id.rv_badges_group, "field 'rvBadgesGroup'", RecyclerView.class);
    target.rvBadgesEnabled = Utils.findRequiredViewAsType(source, R.id.rv_badges_enabled, "field 'rvBadgesEnabled'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_close_dialog, "method 'onViewClicked'");
    imgCloseDialogView = view;
    // The debouncing listener drops a second tap that arrives before the first is handled, so the
    // close action does not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BadgeGroupDetailDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets makes a repeat call fail at the check above instead
    // of touching the dialog again.
    this.target = null;

    target.imgBadge = null;
    target.txtBadgeName = null;
    target.txtBadgeTimeCompleted = null;
    target.txtBadgeDescription = null;
    target.txtWinBadges = null;
    target.rvBadgesGroup = null;
    target.rvBadgesEnabled = null;

    imgCloseDialogView.setOnClickListener(null);
    imgCloseDialogView = null;
  }
}
