/*
 * Binds and clears the single enabled-indicator view of a BadgesEnabledAdapter row.
 */
package com.ke.retailheroes.ui.profile.achievement.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class BadgesEnabledAdapter$BadgesEnabledViewHolder_ViewBinding implements Unbinder {
  private BadgesEnabledAdapter.BadgesEnabledViewHolder target;

  public BadgesEnabledAdapter$BadgesEnabledViewHolder_ViewBinding(
      BadgesEnabledAdapter.BadgesEnabledViewHolder target, View source) {
    this.target = target;

    // findRequiredView only checks that the id exists and throws if it does not; the field is a
    // plain View, so no type is checked.
    target.viewBadgeEnabled = Utils.findRequiredView(source, R.id.view_badge_enabled, "field 'viewBadgeEnabled'");
  }

  @Override
  public void unbind() {
    BadgesEnabledAdapter.BadgesEnabledViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBadgeEnabled = null;
  }
}
