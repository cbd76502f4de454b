/*
 * Fills the five @BindView fields of QuizzesCompletedScreen with views found by id, and clears
 * them again in unbind. findRequiredViewAsType fails when a view is missing or has the wrong type.
 * The field-name string it receives only labels that failure.
 */
package com.ke.retailheroes.ui.profile.quizzes;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class QuizzesCompletedScreen_ViewBinding implements Unbinder {
  private QuizzesCompletedScreen target;

  /**
   * Searches the window's decor view, which holds the whole activity layout.
   */
  public QuizzesCompletedScreen_ViewBinding(QuizzesCompletedScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuizzesCompletedScreen_ViewBinding(QuizzesCompletedScreen target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtResume = Utils.findRequiredViewAsType(source, R.id.txt_resume, "field 'txtResume'", TextView.class);
    target.txtSince = Utils.findRequiredViewAsType(source, R.id.txt_since, "field 'txtSince'", TextView.class);
    target.txtQuizzesCompleted =
        Utils.findRequiredViewAsType(source, R.id.txt_quizzes_completed, "field 'txtQuizzesCompleted'", TextView.class);
    target.rvQuizzesCompleted =
        Utils.findRequiredViewAsType(source, R.id.rv_quizzes_completed, "field 'rvQuizzesCompleted'",
            RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuizzesCompletedScreen target = this.target;
    // Only the first unbind call works; target is set to null next, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtResume = null;
    target.txtSince = null;
    target.txtQuizzesCompleted = null;
    target.rvQuizzesCompleted = null;
  }
}
