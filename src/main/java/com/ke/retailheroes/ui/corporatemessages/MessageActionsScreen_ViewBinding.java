/*
 * Fills MessageActionsScreen's three ButterKnife-annotated fields from a root view, and unbind
 * sets them back to null. A lookup that finds no view or the wrong type fails at once, naming the
 * field.
 */
package com.ke.retailheroes.ui.corporatemessages;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ke.retailheroes.R;

public class MessageActionsScreen_ViewBinding implements Unbinder {
  private MessageActionsScreen target;

  /**
   * Uses the activity window's decor view as the root for the lookups.
   */
  public MessageActionsScreen_ViewBinding(MessageActionsScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageActionsScreen_ViewBinding(MessageActionsScreen target, View source) {
    this.target = target;

    target.tabVideoOptions = Utils.findRequiredViewAsType(source, R.id.tabVideoOptions, "field 'tabVideoOptions'", TabLayout.class);
    target.vpVideoOptions = Utils.findRequiredViewAsType(source, R.id.vpVideoOptions, "field 'vpVideoOptions'", ViewPager.class);
    target.mBarViewed = Utils.findRequiredView(source, R.id.bar_viewed, "field 'mBarViewed'");
  }

  @Override public void unbind() {
    MessageActionsScreen target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabVideoOptions = null;
    target.vpVideoOptions = null;
    target.mBarViewed = null;
  }
}
