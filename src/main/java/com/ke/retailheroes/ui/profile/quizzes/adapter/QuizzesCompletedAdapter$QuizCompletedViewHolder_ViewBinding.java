/*
 * Fills the five @BindView fields of a quiz row holder with views found by id in the row view, and
 * clears them in unbind. findRequiredViewAsType fails when a view is missing or has the wrong
 * type, and the field-name string only labels that failure.
 */
package com.ke.retailheroes.ui.profile.quizzes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class QuizzesCompletedAdapter$QuizCompletedViewHolder_ViewBinding implements Unbinder {
  private QuizzesCompletedAdapter.QuizCompletedViewHolder target;

  /**
   * source is the inflated row view that the holder hands to ButterKnife.bind.
   */
  public QuizzesCompletedAdapter$QuizCompletedViewHolder_ViewBinding(
      QuizzesCompletedAdapter.QuizCompletedViewHolder target, View source) {
    this.target = target;

    target.txtTopic = Utils.findRequiredViewAsType(source, R.id.txt_topic, "field 'txtTopic'", TextView.class);
    target.txtCourse = Utils.findRequiredViewAsType(source, R.id.txt_course, "field 'txtCourse'", TextView.class);
    target.imgQuizStatus = Utils.findRequiredViewAsType(source, R.id.img_quiz_status, "field 'imgQuizStatus'", ImageView.class);
    target.txtScore = Utils.findRequiredViewAsType(source, R.id.txt_score, "field 'txtScore'", TextView.class);
    target.txtRightAnswers =
        Utils.findRequiredViewAsType(source, R.id.txt_right_answers, "field 'txtRightAnswers'", TextView.class);
  }

  @Override
  public void unbind() {
    QuizzesCompletedAdapter.QuizCompletedViewHolder target = this.target;
    // Clearing target first makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTopic = null;
    target.txtCourse = null;
    target.imgQuizStatus = null;
    target.txtScore = null;
    target.txtRightAnswers = null;
  }
}
