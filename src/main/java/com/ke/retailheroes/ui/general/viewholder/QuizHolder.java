/*
 * Binds one quiz row of a path list, showing its title, question count, result and a "new" badge.
 * The outer bind chooses the row background from the constructor flag and applies the locked or
 * unlocked styling. A blocked quiz's status is replaced with 1, and the outer bind then hands
 * everything to the second bind. The second bind switches the result views by status and fills the
 * texts. Both branches of every visibility and colour choice are written because the holder is
 * reused for other quizzes.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.content.QuizContent;
import com.ke.retailheroes.model.quizz.Quiz;

public class QuizHolder extends RecyclerView.ViewHolder implements IPathViewHolder<QuizContent> {

	public LinearLayout mContainer;
	public TextView mTitle;
	public TextView mResultText;

	public View mNew;
	public View mLytGrade;
	public View mOverlayLocked;

	public TextView mQuestionsNumber;
	public LinearLayout mPathQuizResult;
	public TextView mPathIncomplete;
	public ImageView mImageProgress;
	public TextView pathQuizNumber;

	public View mImageLineTop;
	public View mImageLineBottom;
	/**
	 * Set once in the constructor and never changed, so every quiz this holder binds gets the same
	 * background.
	 */
	private boolean isProcess;

	public QuizHolder(View itemView, boolean isProcess) {
		super(itemView);
		this.isProcess = isProcess;
		mContainer = itemView.findViewById(R.id.quizz_container);
		mNew = itemView.findViewById(R.id.quizz_container_new);
		mTitle = itemView.findViewById(R.id.title);
		mImageProgress = itemView.findViewById(R.id.path_img_progress);
		mPathQuizResult = itemView.findViewById(R.id.path_quiz_result);
		mPathIncomplete = itemView.findViewById(R.id.path_quiz_incomplete);
		pathQuizNumber = itemView.findViewById(R.id.path_quiz_number);
		mResultText = itemView.findViewById(R.id.path_txt_progress);
		mQuestionsNumber = itemView.findViewById(R.id.holder_quiz_counter);
		mImageLineBottom = itemView.findViewById(R.id.path_img_line_down);
		mImageLineTop = itemView.findViewById(R.id.path_img_line_up);
		mLytGrade = itemView.findViewById(R.id.lyt_grade);
		mOverlayLocked = itemView.findViewById(R.id.lyt_locked);
	}

	/**
	 * Resolves a colour resource id against the item view's context, so callers pass R.color ids
	 * rather than colour values.
	 */
	public int getColor(int color) {
		return ContextCompat.getColor(itemView.getContext(), color);
	}

	@Override
	public void bind(QuizContent content) {
		if(isProcess) {
			mContainer.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.im_path_child_process));
		}else{
			mContainer.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.im_path_child));
		}
		// The status is read into a local before the blocked check so that the check can override
		// it without changing the content object.
		int status = content.getQuizStatus();
		// The unlocked branch undoes each change the locked branch makes (overlay, grade layout,
		// text colours), so a recycled row never keeps another quiz's lock.
		if (content.isBlocked()) {
			mOverlayLocked.setVisibility(View.VISIBLE);
			mLytGrade.setVisibility(View.GONE);
			mTitle.setTextColor(getColor(R.color.colorLightTextHint));
			mQuestionsNumber.setTextColor(getColor(R.color.colorLightTextHint));
			// a blocked quiz is shown like one not yet taken
			status = 1;
		} else {
			mOverlayLocked.setVisibility(View.GONE);
			mLytGrade.setVisibility(View.VISIBLE);
			mTitle.setTextColor(getColor(R.color.colorPrimaryText));
			mQuestionsNumber.setTextColor(getColor(R.color.quizPointText));
		}
		// The possibly overridden local status is passed here, not content.getQuizStatus().
		bind(content.getValue(), content.isNew(), status, content.getNumberOfCorrectQuestions(), content.getGrade());
	}

	// quizStatus: 1 not taken, 2 incomplete, 3 approved, 4 failed
	public void bind(Quiz quiz,
	                 boolean isNew,
	                 int quizStatus,
	                 int numberOfCorrectQuestions,
	                 int grade) {
		mTitle.setText(quiz.getTitle());
		// INVISIBLE keeps the result text's space in the layout, while the other views are set
		// GONE and take none. A status outside 1 to 4 changes no visibility at all.
		if (quizStatus == 1) {
			mPathQuizResult.setVisibility(View.GONE);
			mImageProgress.setImageResource(R.drawable.im_quiz_default);
			mResultText.setVisibility(View.INVISIBLE);
			mPathIncomplete.setVisibility(View.GONE);
			mQuestionsNumber.setVisibility(View.VISIBLE);
		} else if (quizStatus == 3) {
			// Approved shows the score block and a pass-coloured grade.
			mQuestionsNumber.setVisibility(View.GONE);
			mPathIncomplete.setVisibility(View.GONE);
			mPathQuizResult.setVisibility(View.VISIBLE);
			pathQuizNumber.setVisibility(View.VISIBLE);
			mImageProgress.setImageResource(R.drawable.im_quiz_approved);
			mResultText.setVisibility(View.VISIBLE);
			mResultText.setTextColor(
					ContextCompat.getColor(itemView.getContext(), R.color.quizResultPass));
		} else if (quizStatus == 2) {
			// Incomplete hides both the score and the counter and shows only the incomplete label.
			mQuestionsNumber.setVisibility(View.GONE);
			mPathIncomplete.setVisibility(View.VISIBLE);
			mImageProgress.setImageResource(R.drawable.im_quiz_default);
			mPathQuizResult.setVisibility(View.GONE);
			mResultText.setVisibility(View.GONE);
			pathQuizNumber.setVisibility(View.GONE);
		} else if (quizStatus == 4) {
			// Failed matches the approved layout but uses the failed image and colour.
			mQuestionsNumber.setVisibility(View.GONE);
			mPathIncomplete.setVisibility(View.GONE);
			mPathQuizResult.setVisibility(View.VISIBLE);
			pathQuizNumber.setVisibility(View.VISIBLE);
			mImageProgress.setImageResource(R.drawable.im_quiz_failed);
			mResultText.setVisibility(View.VISIBLE);
			mResultText.setTextColor(
					ContextCompat.getColor(itemView.getContext(), R.color.failedQuizBar));
		}

		// Filled for every status even when hidden. The question count both picks the plural form
		// and is the format argument, so 1 and 5 can get different wording.
		mQuestionsNumber.setText(
				itemView.getResources()
				        .getQuantityString(R.plurals.quiz_question_counter, quiz.getNumberOfQuestions(),
				                           quiz.getNumberOfQuestions()));

		// Passes the correct count and the total as format arguments, e.g. 7 and 10 for a quiz of
		// ten questions with seven right.
		pathQuizNumber.setText(
				pathQuizNumber.getResources().getString(R.string.quiz_correct_answers, numberOfCorrectQuestions,
				                                        quiz.getNumberOfQuestions()));

		// Status 1, which blocked quizzes are forced to, shows a fixed label. Every other status
		// shows the grade as plain digits, e.g. grade 85 becomes "85".
		if (quizStatus == 1) {
			mResultText.setText(itemView.getResources().getString(R.string.quiz));
		} else {
			mResultText.setText(Integer.toString(grade));
		}


		if (isNew) {
			mNew.setVisibility(View.VISIBLE);
		} else {
			mNew.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The listener goes on the whole row rather than on any single child view.
		itemView.setOnClickListener(listener);
	}

	@Override
	public void setFooterOrHeader(boolean isHeader, boolean isFooter) {

	}
}
