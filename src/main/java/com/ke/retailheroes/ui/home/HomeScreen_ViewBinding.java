/*
 * Binds four HomeScreen view fields by id when constructed, and sets them back to null in unbind.
 * The one-argument constructor looks the views up in the window's decor view. Butterknife's
 * findRequired helpers throw when a view is missing. A second unbind throws because target has
 * already been cleared.
 */
package com.ke.retailheroes.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class HomeScreen_ViewBinding implements Unbinder {
  private HomeScreen target;

  public HomeScreen_ViewBinding(HomeScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeScreen_ViewBinding(HomeScreen target, View source) {
    this.target = target;

    target.mTxtFinishedCourses = Utils.findRequiredViewAsType(source, R.id.txt_finished_courses, "field 'mTxtFinishedCourses'", TextView.class);
    target.mBtnShowHideFinishedCourses = Utils.findRequiredViewAsType(source, R.id.btn_show_finished_curses, "field 'mBtnShowHideFinishedCourses'", TextView.class);
    target.mLytFinishedCourses = Utils.findRequiredViewAsType(source, R.id.lyt_finished_courses, "field 'mLytFinishedCourses'", ViewGroup.class);
    target.mLytShowHideCourses = Utils.findRequiredView(source, R.id.lyt_show_hide_courses, "field 'mLytShowHideCourses'");
  }

  @Override
  public void unbind() {
    HomeScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtFinishedCourses = null;
    target.mBtnShowHideFinishedCourses = null;
    target.mLytFinishedCourses = null;
    target.mLytShowHideCourses = null;
  }
}
