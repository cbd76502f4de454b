/*
 * Binds and clears the medal image and badge number views of one BadgeGroupAdapter row, looked up
 * within that row's item view.
 */
package com.ke.retailheroes.ui.profile.achievement.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class BadgeGroupAdapter$BadgeGroupViewHolder_ViewBinding implements Unbinder {
  private BadgeGroupAdapter.BadgeGroupViewHolder target;

  public BadgeGroupAdapter$BadgeGroupViewHolder_ViewBinding(BadgeGroupAdapter.BadgeGroupViewHolder target,
      View source) {
    this.target = target;

    // Both views are required; a missing id or a wrong view type throws while the holder is being
    // constructed.
    target.imgMedal = Utils.findRequiredViewAsType(source, R.id.img_medal, "field 'imgMedal'", ImageView.class);
    target.txtBadgeNumber = Utils.findRequiredViewAsType(source, R.id.txt_badge_number, "field 'txtBadgeNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    BadgeGroupAdapter.BadgeGroupViewHolder target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMedal = null;
    target.txtBadgeNumber = null;
  }
}
