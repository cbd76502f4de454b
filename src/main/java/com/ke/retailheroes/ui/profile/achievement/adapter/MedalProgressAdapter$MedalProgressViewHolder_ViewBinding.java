/*
 * Connects a MedalProgressViewHolder to the views of its inflated row. The constructor looks up
 * four required views by id and stores them in the holder's fields, and unbind clears those fields
 * again. Each binding instance can be unbound only once.
 */
package com.ke.retailheroes.ui.profile.achievement.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class MedalProgressAdapter$MedalProgressViewHolder_ViewBinding implements Unbinder {
  private MedalProgressAdapter.MedalProgressViewHolder target;

  @UiThread
  public MedalProgressAdapter$MedalProgressViewHolder_ViewBinding(
      MedalProgressAdapter.MedalProgressViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the row layout or the view has
    // another type, so the layout and the field types must stay in step.
    target.imgMedal = Utils.findRequiredViewAsType(source, R.id.img_medal, "field 'imgMedal'", ImageView.class);
    target.txtMedalTitle = Utils.findRequiredViewAsType(source, R.id.txt_medal_title, "field 'txtMedalTitle'", TextView.class);
    target.txtMedalDescription = Utils.findRequiredViewAsType(source, R.id.txt_medal_description, "field 'txtMedalDescription'", TextView.class);
    target.rvBadgesEnabled = Utils.findRequiredViewAsType(source, R.id.rv_badges_enabled, "field 'rvBadgesEnabled'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedalProgressAdapter.MedalProgressViewHolder target = this.target;
    // A null target means the bindings were already released. Clearing it before nulling the
    // fields makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMedal = null;
    target.txtMedalTitle = null;
    target.txtMedalDescription = null;
    target.rvBadgesEnabled = null;
  }
}
