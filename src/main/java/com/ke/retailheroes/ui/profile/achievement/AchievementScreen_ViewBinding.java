/*
 * Looks up each ButterKnife-annotated view of AchievementScreen by resource id and assigns it to
 * the matching field, then clears those fields on unbind. The one-argument constructor searches
 * the window's decor view, so it must run after the content view is set.
 */
package com.ke.retailheroes.ui.profile.achievement;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class AchievementScreen_ViewBinding implements Unbinder {
  private AchievementScreen target;

  public AchievementScreen_ViewBinding(AchievementScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  public AchievementScreen_ViewBinding(AchievementScreen target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.rvMedals = Utils.findRequiredViewAsType(source, R.id.rvMedals, "field 'rvMedals'", RecyclerView.class);
    target.txtLevel = Utils.findRequiredViewAsType(source, R.id.txtLevel, "field 'txtLevel'", TextView.class);
    target.rvRecentBadges = Utils.findRequiredViewAsType(source, R.id.rvRecentBadges, "field 'rvRecentBadges'", RecyclerView.class);
    target.txtRecent = Utils.findRequiredViewAsType(source, R.id.txtRecent, "field 'txtRecent'", TextView.class);
    target.pbXp = Utils.findRequiredViewAsType(source, R.id.pb_xp, "field 'pbXp'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AchievementScreen target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the screen's references to its views.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.rvMedals = null;
    target.txtLevel = null;
    target.rvRecentBadges = null;
    target.txtRecent = null;
    target.pbXp = null;
  }
}
