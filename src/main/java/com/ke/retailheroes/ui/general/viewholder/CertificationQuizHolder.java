/*
 * Binds one certification quiz row in a RecyclerView. The CertificationQuiz is unpacked into its
 * quiz, new flag, status, correct-answer count and grade, and the five-argument bind fills the row
 * from those values. The status decides which of the question counter, incomplete label and result
 * block are shown, and sets the progress image and the result text color. The title, counter and
 * correct-answer texts are then filled in every case. setFooterOrHeader hides the connector lines
 * at the ends of the list.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.certification.CertificationQuiz;
import com.ke.retailheroes.model.quizz.Quiz;

public class CertificationQuizHolder extends RecyclerView.ViewHolder
        implements IPathViewHolder<CertificationQuiz> {

    public LinearLayout mContainer;
    public View mNew;
    public TextView mTitle;
    public TextView mPathIncomplete;
    public TextView mQuestionsNumber;
    public TextView mResultText;
    public TextView pathQuizNumber;
    public LinearLayout mPathQuizResult;
    public View mImageLineBottom;
    public View mImageLineTop;
    public ImageView mImageProgress;

    public CertificationQuizHolder(View itemView) {
        super(itemView);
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
    }

    @Override
    public void bind(CertificationQuiz quiz) {
        // Delegates so the same drawing code also works from separate values. The status int
        // follows the numbering given above the five-argument bind.
        bind(quiz.getValue(), quiz.isNew(), quiz.getQuizStatus(), quiz.getNumberOfCorrectQuestions(), quiz.getGrade());
    }

    // state: 1 = not done, 2 = not finished, 3 = approved, 4 = failed
    public void bind(Quiz quiz, boolean isNew, int state, int numberOfCorrectQuestions, int grade) {
        mTitle.setText(quiz.getTitle());
        // Only states 1 to 4 have a branch. Any other value leaves every visibility, image and
        // color as the previous binding of this recycled view left them, yet the texts below are
        // still set.
        if(state == 1) {
            mQuestionsNumber.setVisibility(View.VISIBLE);
            mPathIncomplete.setVisibility(View.GONE);
            mPathQuizResult.setVisibility(View.GONE);
            mImageProgress.setImageResource(R.drawable.im_quiz_default);
            mResultText.setVisibility(View.INVISIBLE);
        } else if(state == 3) {
            mQuestionsNumber.setVisibility(View.GONE);
            mPathQuizResult.setVisibility(View.VISIBLE);
            pathQuizNumber.setVisibility(View.VISIBLE);
            mPathIncomplete.setVisibility(View.GONE);
            mImageProgress.setImageResource(R.drawable.im_quiz_approved);
            mResultText.setVisibility(View.VISIBLE);
            mResultText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.quizResultPass));
        } else if(state == 2) {
            mQuestionsNumber.setVisibility(View.GONE);
            mPathIncomplete.setVisibility(View.VISIBLE);
            mImageProgress.setImageResource(R.drawable.im_quiz_default);
            mPathQuizResult.setVisibility(View.GONE);
            mResultText.setVisibility(View.VISIBLE);
        } else if(state == 4) {
            mQuestionsNumber.setVisibility(View.GONE);
            mPathQuizResult.setVisibility(View.VISIBLE);
            pathQuizNumber.setVisibility(View.VISIBLE);
            mPathIncomplete.setVisibility(View.GONE);
            mImageProgress.setImageResource(R.drawable.im_quiz_failed);
            mResultText.setVisibility(View.VISIBLE);
            mResultText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.quizResultIncomplete));
        }
        // The question count is passed twice: once to pick the quantity form of the plural string
        // and once as the number it formats. For example, 5 questions selects the form for five
        // and inserts 5.
        mQuestionsNumber.setText(itemView.getResources().getQuantityString( R.plurals.quiz_question_counter,
                quiz.getNumberOfQuestions(), quiz.getNumberOfQuestions()));
        // This text is set in every state, even while its block is hidden. For example, 7 correct
        // out of 10 questions inserts 7 and 10 into the quiz_correct_answers string.
        pathQuizNumber.setText(pathQuizNumber.getResources().getString(R.string.quiz_correct_answers,
                numberOfCorrectQuestions, quiz.getNumberOfQuestions()));
        // A quiz that is not done shows the generic quiz label instead of a grade. Every other
        // state, including unknown values, shows the grade as a plain integer, so 85 becomes "85".
        if(state == 1) {
            mResultText.setText(itemView.getResources().getString(R.string.quiz));
        } else {
            mResultText.setText(Integer.toString(grade));
        }
        if(isNew) {
            mNew.setVisibility(View.VISIBLE);
        } else {
            mNew.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    @Override
    public void setFooterOrHeader(boolean isHeader, boolean isFooter) {
        // The footer flag hides the lower line and the header flag hides the upper one, so a
        // single-row list with both flags true shows neither line. INVISIBLE keeps the line's
        // space, so row heights stay equal.
        if(isFooter) {
            mImageLineBottom.setVisibility(View.INVISIBLE);
        } else {
            mImageLineBottom.setVisibility(View.VISIBLE);
        }
        if(isHeader) {
            mImageLineTop.setVisibility(View.INVISIBLE);
        } else {
            mImageLineTop.setVisibility(View.VISIBLE);
        }
    }
}
