/*
 * Lists the user's completed quizzes with a summary header, using only intent extras: a parcelable
 * quiz list, a completed count and a start timestamp. After the layout is inflated, ButterKnife
 * fills the annotated fields, and populateViews then sets up the RecyclerView adapter and header
 * texts.
 */
package com.ke.retailheroes.ui.profile.quizzes;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.responses.ProfileGeneralInfoResponse;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.profile.quizzes.adapter.QuizzesCompletedAdapter;
import com.ke.retailheroes.util.DateUtils;

import java.util.Date;
import java.util.List;

public class QuizzesCompletedScreen extends BaseScreen {
  /**
   * Intent extra keys read in populateViews; SINCE holds a millisecond timestamp that is wrapped
   * in a Date.
   */
  public static final String QUIZZES = "quizzes";
  public static final String QUIZZES_COMPLETED = "quizzes_completed";
  public static final String SINCE = "since";

  private List<ProfileGeneralInfoResponse.Quiz> quizzes;
  private int quizzesCompleted = 0;

  @BindView(R.id.txt_title) TextView txtTitle;
  @BindView(R.id.txt_resume) TextView txtResume;
  @BindView(R.id.txt_since) TextView txtSince;
  @BindView(R.id.txt_quizzes_completed) TextView txtQuizzesCompleted;
  @BindView(R.id.rv_quizzes_completed) RecyclerView rvQuizzesCompleted;

  @Override protected void bindViews() {
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideActionBar();
    setContentView(R.layout.scr_quizzes_completed, false);
    setStatusBarColor(R.color.userProfileStatusBar);
    // Must follow setContentView, because the binding looks the views up in the inflated layout
    // and throws if any is missing.
    ButterKnife.bind(this);
    populateViews();
  }

  public void onClickClose() {
    finish();
  }

  private void populateViews() {
    quizzes = getIntentParams().getParcelableArrayList(QUIZZES);
    // The shown count comes from this extra and is not computed from the list size, so the two can
    // differ.
    quizzesCompleted = getIntentParams().getInt(QUIZZES_COMPLETED);

    rvQuizzesCompleted.setLayoutManager(new LinearLayoutManager(this));
    rvQuizzesCompleted.setAdapter(new QuizzesCompletedAdapter(quizzes));

    txtQuizzesCompleted.setText(String.valueOf(quizzesCompleted));
    // getLong returns 0 when SINCE is absent, which formats the epoch date.
    txtSince.setText(getString(R.string.since_, DateUtils.format(new Date(getIntentParams().getLong(SINCE)), "MMM yyyy")));
    txtResume.setText(getString(R.string.activity_summary));
    txtTitle.setText(getString(R.string.search_new_quizzes));
  }
}
