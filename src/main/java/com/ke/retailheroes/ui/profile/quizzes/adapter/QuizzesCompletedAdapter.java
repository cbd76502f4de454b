/*
 * Supplies one RecyclerView row per quiz in the given list. Each row shows the quiz's title,
 * parent name, grade label, correct answers out of total questions, and a status icon. The
 * view_quizzes_completed layout is inflated in onCreateViewHolder, and that parent's context is
 * kept for the holders' string lookups during binding.
 */
package com.ke.retailheroes.ui.profile.quizzes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.responses.ProfileGeneralInfoResponse;

import java.util.List;

public class QuizzesCompletedAdapter extends RecyclerView.Adapter<QuizzesCompletedAdapter.QuizCompletedViewHolder> {

  /**
   * Set in onCreateViewHolder; the inner holder reads it to load strings, so binding relies on a
   * holder having been created first.
   */
  private Context context;
  private List<ProfileGeneralInfoResponse.Quiz> quizzes;

  public QuizzesCompletedAdapter(List<ProfileGeneralInfoResponse.Quiz> quizzes) {
    // The list is kept as passed, not copied; getItemCount and onBindViewHolder read it directly.
    this.quizzes = quizzes;
  }

  @Override public QuizCompletedViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    context = parent.getContext();
    // attachToRoot is false because RecyclerView attaches rows itself; passing parent still gives
    // the row its layout params.
    View view = LayoutInflater.from(context).inflate(R.layout.view_quizzes_completed, parent, false);
    return new QuizCompletedViewHolder(view);
  }

  @Override
  public void onBindViewHolder(QuizCompletedViewHolder holder,
      int position) {
    holder.bindViewWithQuiz(quizzes.get(position));
  }

  @Override public int getItemCount() {
    return quizzes.size();
  }

  /**
   * Not static, so it can read the adapter's context field.
   */
  class QuizCompletedViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txt_topic) TextView txtTopic;
    @BindView(R.id.txt_course) TextView txtCourse;
    @BindView(R.id.img_quiz_status) ImageView imgQuizStatus;
    @BindView(R.id.txt_score) TextView txtScore;
    @BindView(R.id.txt_right_answers) TextView txtRightAnswers;

    public QuizCompletedViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bindViewWithQuiz(ProfileGeneralInfoResponse.Quiz quiz) {
      txtTopic.setText(quiz.title);
      txtCourse.setText(quiz.parentName);
      // The label string and the grade are joined with one space.
      txtScore.setText(context.getString(R.string.quiz_points) + " " + quiz.grade);
      // The format string is filled with the correct-answer count and then the question count,
      // both first turned into strings.
      txtRightAnswers.setText(String.format(context.getString(R.string.quiz_correct_answers), String.valueOf(quiz.correctAnswers),
          String.valueOf(quiz.numberOfQuestions)));
      // Only statusId 3 and 4 set their own image. Any other value shows the default icon.
      imgQuizStatus.setImageResource(R.drawable.im_quiz_default);
      // Holders are recycled, so the default icon is set before these checks; without it a row
      // could keep an earlier quiz's success or wrong icon.
      if (quiz.statusId == 3) {
        imgQuizStatus.setImageResource(R.drawable.success_quiz);
      }
      if (quiz.statusId == 4) {
        imgQuizStatus.setImageResource(R.drawable.wrong_quiz);
      }
    }
  }
}
