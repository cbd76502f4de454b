/*
 * Wires a BadgeDetailDialog to the views of its dialog layout. The constructor assigns four
 * required views to the dialog's fields and routes clicks on the close image to onViewClicked, and
 * unbind reverses both. It keeps its own reference to the close view so that the click listener
 * can be removed later.
 */
package com.ke.retailheroes.ui.profile.achievement.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class BadgeDetailDialog_ViewBinding implements Unbinder {
  private BadgeDetailDialog target;

  private View imgCloseDialog;

  @UiThread
  public BadgeDetailDialog_ViewBinding(final BadgeDetailDialog target, View source) {
    this.target = target;

    View view;
    target.imgBadge = Utils.findRequiredViewAsType(source, R.id.img_badge, "field 'imgBadge'", ImageView.class);
    target.txtBadgeName = Utils.findRequiredViewAsType(source, R.id.txt_badge_name, "field 'txtBadgeName'", TextView.class);
    target.txtBadgeTimeCompleted = Utils.findRequiredViewAsType(source, R.id.txt_badge_time_completed, "field 'txtBadgeTimeCompleted'", TextView.class);
    target.txtBadgeDescription = Utils.findRequiredViewAsType(source, R.id.txt_badge_description, "field 'txtBadgeDescription'", TextView.class);
    // This view is looked up only for its click handler and is not stored on the dialog.
    view = Utils.findRequiredView(source, R.id.img_close_dialog, "method 'onViewClicked'");
    imgCloseDialog = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BadgeDetailDialog target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBadge = null;
    target.txtBadgeName = null;
    target.txtBadgeTimeCompleted = null;
    target.txtBadgeDescription = null;

    // Removing the listener drops the reference its anonymous class holds to the dialog.
    imgCloseDialog.setOnClickListener(null);
    imgCloseDialog = null;
  }
}
