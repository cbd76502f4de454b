/*
 * Shows a dialog that announces a content item, with its header, title, description, element count
 * and company logo. onCreateDialog reads all values from the fragment's arguments before any view
 * exists. onViewCreated then binds the views and fills them from those values, so the arguments
 * must be set before the dialog is shown. The close and both continue buttons share one listener.
 * It dismisses the dialog and, for content types 13 and 9, sets a tutorial flag in the logged
 * user's TutorialState and asks the hosting PathsScreen for a tutorial popup the first time.
 */
package com.ke.retailheroes.ui.paths;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;

public class NewSubjectFragmentDialog extends DialogFragment {

    /**
     * Argument keys read in onCreateDialog. A missing int key reads as 0, a missing boolean as
     * false and a missing string as null.
     */
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_LOGO_NAME = "logo_name";
    public static final String EXTRA_LOGO_URL = "logo_url";
    public static final String EXTRA_NUM_ELEMENTS = "elements";
    public static final String EXTRA_IS_NEW = "is_new";

    protected ImageView mImgLogo;
    protected TextView mTxtLogoTitle;
    protected TextView mDialogHeader;
    protected TextView mDialogTitle;
    protected TextView mDialogDescription;
    protected TextView mDialogElements;
    protected ImageView mCloseWindows;
    protected RelativeLayout mSubjectElements;
    protected RelativeLayout mCourseElements;
    protected TextView mContinueSubject;
    protected TextView mContinueCourse;

    protected String mTitle;
    protected String mDescription;
    protected String mLogoTitle;
    protected String mLogoUrl;
    /**
     * Count passed both as the plural selector and as the format argument of the elements counter
     * string.
     */
    protected int mElements;
    protected boolean mIsNew;
    /**
     * Selects the header string in setData and whether the dismiss listener updates a tutorial
     * flag.
     */
    protected int mContentType;

    public static NewSubjectFragmentDialog newInstance() {
        return new NewSubjectFragmentDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before the dialog gets its content; it removes the window's title bar
        // so only the inflated layout shows.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Read here because onCreateDialog runs before onViewCreated, so setData always sees these
        // fields filled.
        Bundle args = getArguments();
        mLogoUrl = args.getString(EXTRA_LOGO_URL);
        mLogoTitle = args.getString(EXTRA_LOGO_NAME);
        mIsNew = args.getBoolean(EXTRA_IS_NEW);
        mContentType = args.getInt(EXTRA_CONTENT_TYPE);
        mTitle = args.getString(EXTRA_TITLE);
        mDescription = args.getString(EXTRA_DESCRIPTION);
        mElements = args.getInt(EXTRA_NUM_ELEMENTS);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_new_subject, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run first, because setData writes into the view fields it assigns.
        bindViews(view);
        setData();
    }

    protected void bindViews(View view) {
        mImgLogo = view.findViewById(R.id.logo_image);
        mTxtLogoTitle = view.findViewById(R.id.logo_text);

        mDialogHeader = view.findViewById(R.id.new_subject_header);
        mDialogTitle = view.findViewById(R.id.new_subject_title);
        mDialogDescription = view.findViewById(R.id.new_subject_description);
        mDialogElements = view.findViewById(R.id.new_subject_elements);
        mSubjectElements = view.findViewById(R.id.new_subject_start_dialog);
        mCourseElements = view.findViewById(R.id.new_course_start_dialog);
        mContinueSubject = view.findViewById(R.id.new_subject_continue);
        mContinueCourse = view.findViewById(R.id.new_course_continue);
        mCloseWindows = view.findViewById(R.id.new_subject_close);

        // The same listener on all three buttons means every way out of the dialog runs the same
        // tutorial check.
        mCloseWindows.setOnClickListener(dismissClickListener);
        mContinueCourse.setOnClickListener(dismissClickListener);
        mContinueSubject.setOnClickListener(dismissClickListener);
    }

    protected void setData() {
        // Content types: 13 = topic of interest, 1 = course, 9 = process
        int titleResId = R.string.new_subject;
        // In both branches, type 13 gives the themes header and 9 the process header. Type 1 or
        // any other value keeps the default new_subject header.
        if (mIsNew) {
            switch (mContentType) {
                case 13:
                    titleResId = R.string.home_themes;
                    break;

                case 1:
                    titleResId = R.string.new_subject;
                    break;

                case 9:
                    titleResId = R.string.process;
                    break;
            }
        } else {
            switch (mContentType) {
                case 13:
                    titleResId = R.string.home_themes;
                    break;
                case 1:
                    titleResId = R.string.new_subject;
                    break;
                case 9:
                    titleResId = R.string.process;
                    break;
            }
        }
        mDialogHeader.setText(getString(titleResId));
        mDialogTitle.setText(mTitle);
        mDialogDescription.setText(mDescription);
        // The plural form is picked from mElements and the number is also formatted into the text,
        // e.g. 1 gives the singular form and 5 the plural form, each with its number.
        mDialogElements.setText(getActivity().getResources().getQuantityString(R.plurals.elements_counter, mElements, mElements));

        setCompanyLogo(mLogoUrl, mLogoTitle);
    }

    /**
     * A null or empty URL hides the image and shows the title as text. Otherwise Glide loads the
     * URL into the image, showing the blue logo while it loads.
     */
    public void setCompanyLogo(String url, String title) {
        if (url == null || url.isEmpty()) {
            mImgLogo.setVisibility(View.GONE);
            mTxtLogoTitle.setText(title);
            mTxtLogoTitle.setVisibility(View.VISIBLE);
        } else {
            mImgLogo.setVisibility(View.VISIBLE);
            mTxtLogoTitle.setVisibility(View.GONE);
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.im_wesay_logo_blue)
                    .fallback(R.drawable.im_wesay_logo_blue)
                    .into(mImgLogo);
        }
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved its
     * state does not throw, though the dialog may not survive a restore. Any IllegalStateException
     * from the transaction is logged, tagged with this fragment's toString, and the dialog is
     * simply not shown.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.w(this.toString(), "Exception", e);
        }
    }

    /**
     * Each flag is 0 until its popup has been asked for. It is set to 1 before the popup request,
     * so the popup is requested once per TutorialState. The host activity must be a PathsScreen
     * for the cast to succeed.
     */
    protected View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();

            TutorialState state = Application.getInstance().getLoggedUser().getTutorialStateObj();

            if (mContentType == 13 && state.getTopicOfInterest() == 0) {
                state.setTopicOfInterest(1);
                ((PathsScreen) getActivity()).showTutorialPopup(13);
            }

            if (mContentType == 9 && state.getProcess() == 0){
                state.setProcess(1);
                ((PathsScreen) getActivity()).showTutorialPopup(9);
            }
        }
    };
}
