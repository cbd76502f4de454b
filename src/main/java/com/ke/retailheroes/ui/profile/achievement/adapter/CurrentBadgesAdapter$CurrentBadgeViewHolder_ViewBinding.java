/*
 * Binds and clears the medal image of one CurrentBadgesAdapter row, looked up in that row's item
 * view.
 */
package com.ke.retailheroes.ui.profile.achievement.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class CurrentBadgesAdapter$CurrentBadgeViewHolder_ViewBinding implements Unbinder {
  private CurrentBadgesAdapter.CurrentBadgeViewHolder target;

  public CurrentBadgesAdapter$CurrentBadgeViewHolder_ViewBinding(
      CurrentBadgesAdapter.CurrentBadgeViewHolder target, View source) {
    this.target = target;

    // Throws if img_medal is missing from the row layout or is not an ImageView.
    target.imgMedal = Utils.findRequiredViewAsType(source, R.id.img_medal, "field 'imgMedal'", ImageView.class);
  }

  @Override
  public void unbind() {
    CurrentBadgesAdapter.CurrentBadgeViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMedal = null;
  }
}
