/*
 * Dialog that shows a quiz's title, description, XP reward, level and company logo before the quiz
 * starts. newInstance sets no arguments, so the caller must supply the quiz, logo URL and logo
 * name under the EXTRA_ keys. onCreateDialog removes the title bar and reads those arguments.
 * onViewCreated binds the views and fills them through setInformation, and onResume sizes the
 * window. The start button only dismisses the dialog.
 */
package com.ke.retailheroes.ui.quizzes.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.quizz.Quiz;

public class QuizInformationFragmentDialog extends DialogFragment {

    public static final String EXTRA_QUIZ = "QUIZ";
    public static final String EXTRA_LOGO_URL = "logo_url";
    public static final String EXTRA_LOGO_NAME = "logo_name";

    protected ImageView mImgLogo;
    protected TextView mTxtLogoTitle;
    protected TextView quizDialogTitle;
    protected TextView quizDialogDescription;
    protected TextView quizDialogReward;
    protected TextView quizDialogLevel;
    protected TextView quizDialogTimer;

    protected String mLogoUrl;
    protected String mLogoTitle;
    protected Quiz quiz;

    /**
     * The caller must call setArguments before showing this dialog, because onCreateDialog reads
     * getArguments() without a null check.
     */
    public static QuizInformationFragmentDialog newInstance() {
        QuizInformationFragmentDialog fragment = new QuizInformationFragmentDialog();

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window's content is set, which is why it happens
        // here and not in onViewCreated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Bundle args = getArguments();
        mLogoUrl = args.getString(EXTRA_LOGO_URL);
        mLogoTitle = args.getString(EXTRA_LOGO_NAME);

        // If the cast fails, the dialog dismisses itself and quiz stays null.
        try {
            quiz = (Quiz) args.getSerializable(EXTRA_QUIZ);
        } catch (Exception e){
            this.dismiss();
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_quiz_information, container);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume; the width comes from dialog_full_width and the height wraps
        // the content.
        int width = getResources().getDimensionPixelSize(R.dimen.dialog_full_width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView startQuizTextView = (TextView) view.findViewById(R.id.startQuizTextView);
        startQuizTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mImgLogo = view.findViewById(R.id.logo_image);
        mTxtLogoTitle = view.findViewById(R.id.logo_text);
        quizDialogTitle = (TextView) view.findViewById(R.id.quiz_dialog_title);
        quizDialogDescription = (TextView) view.findViewById(R.id.quiz_dialog_description);
        quizDialogLevel = (TextView) view.findViewById(R.id.quiz_dialog_level);
        quizDialogTimer = (TextView) view.findViewById(R.id.quiz_dialog_timer);
        quizDialogReward = (TextView) view.findViewById(R.id.quiz_dialog_reward);

        setInformation();

    }

    public void setInformation(){
        quizDialogTitle.setText(quiz.getTitle());
        quizDialogDescription.setText(quiz.getDescription());

        // Zero or negative points hide the reward line; 50 points fill earn_xp with the string
        // "50".
        if (quiz.getPoints() > 0) {
            quizDialogReward.setText(getString(R.string.earn_xp, String.valueOf(quiz.getPoints())));
        } else {
            quizDialogReward.setVisibility(View.GONE);
        }
        quizDialogLevel.setText(getString(R.string.quiz_level, quiz.getLevelName()));

        setCompanyLogo(mLogoUrl, mLogoTitle);
    }

    /**
     * A null or empty URL shows the title text in place of the logo; otherwise the logo loads with
     * a placeholder that is also used as the fallback.
     */
    public void setCompanyLogo(String url, String title) {
        if (url == null || url.isEmpty()) {
            mImgLogo.setVisibility(View.GONE);
            mTxtLogoTitle.setText(title);
            mTxtLogoTitle.setVisibility(View.VISIBLE);
        } else {
            mImgLogo.setVisibility(View.VISIBLE);
            mTxtLogoTitle.setVisibility(View.GONE);
            Glide.with(mImgLogo.getContext())
                    .load(url)
                    .placeholder(R.drawable.im_wesay_logo_blue)
                    .fallback(R.drawable.im_wesay_logo_blue)
                    .into(mImgLogo);
        }
    }
}
