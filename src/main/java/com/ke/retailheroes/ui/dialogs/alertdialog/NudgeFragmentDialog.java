/*
 * Shows the nudge layout as a dialog fragment configured entirely from its arguments bundle.
 * newInstance stores the bundle, and onCreate copies its values into fields. onCreateDialog
 * inflates the layout, binds views and click handlers through ButterKnife and fills the views from
 * those fields, then onStart fixes the window width. Button taps go to an optional
 * OnOptionSelected listener; the fragment never dismisses itself, so the listener decides what
 * happens next.
 */
package com.ke.retailheroes.ui.dialogs.alertdialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ke.retailheroes.R;

public class NudgeFragmentDialog extends AppCompatDialogFragment {

    public final static String TAG = "NudgeFragmentDialog";
    /**
     * Argument keys that callers put in the bundle passed to newInstance; onCreate reads each one.
     */
    public static final String ICON = "icon";
    public static final String DESCRIPTION = "description";
    public static final String TITLE = "title";
    public static final String ENABLED_SECOND_OPTION = "enable_second_option";
    public static final String TEXT_FIRST_OPTION = "text_first_option";
    public static final String TEXT_SECOND_OPTION = "text_second_option";

    private  String description;
    private  String title;
    private int icon;
    private  boolean isSecondOptionEnabled;
    private  String textFirstOption;
    private  String textSecondOption;

    @BindView(R.id.img_icon) ImageView mDialogIcon;
    @BindView(R.id.txt_title) TextView mDialogTitle;
    @BindView(R.id.txt_description) TextView mDialogDescription;
    @BindView(R.id.btn_action) TextView mDialogOptionOne;
    @BindView(R.id.btn_cancel) TextView mDialogOptionTwo;

    /**
     * Set only through setListener and not kept in the arguments, so an instance rebuilt by the
     * framework has no listener until one is set again.
     */
    private OnOptionSelected listener;

    public static NudgeFragmentDialog newInstance(Bundle args) {
        NudgeFragmentDialog dialog = new NudgeFragmentDialog();
        // Arguments stay with the fragment, so the same values are read again whenever onCreate
        // runs for it.
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: null texts, icon 0 and the second
        // option disabled. With arguments, a missing string key becomes an empty string, which
        // bind treats as "hide".
        if(getArguments() != null) {
            description = getArguments().getString(DESCRIPTION, "");
            title = getArguments().getString(TITLE, "");
            icon = getArguments().getInt(ICON);
            isSecondOptionEnabled = getArguments().getBoolean(ENABLED_SECOND_OPTION);
            textFirstOption = getArguments().getString(TEXT_FIRST_OPTION, "");
            textSecondOption = getArguments().getString(TEXT_SECOND_OPTION, "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early when there is no dialog window to size.
        if(getDialog() == null)
            return;
        // Width comes from a dimension resource while height wraps the content.
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_incomplete_profile_width);
        getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getActivity());
        View view = this.getActivity()
                .getLayoutInflater()
                .inflate(R.layout.view_notification_nudge, null);
        builder.setView(view);
        builder.setCancelable(false);

        // Views must be bound before bind runs, because bind writes into the fields ButterKnife
        // fills in. bind also relies on the values from onCreate, which the fragment lifecycle
        // calls before onCreateDialog.
        ButterKnife.bind(this, view);
        bind();
        android.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private void bind() {
        // Both views start hidden and are shown again below only when their text is non-empty.
        mDialogTitle.setVisibility(View.GONE);
        mDialogDescription.setVisibility(View.GONE);

        if (title == null || title.isEmpty()) {
            mDialogTitle.setVisibility(View.GONE);
        } else {
            mDialogTitle.setVisibility(View.VISIBLE);
            mDialogTitle.setText(title);
        }

        if (description == null || description.isEmpty()) {
            mDialogDescription.setVisibility(View.GONE);
        } else {
            mDialogDescription.setVisibility(View.VISIBLE);
        }
        mDialogDescription.setText(description);

        mDialogIcon.setImageResource(icon);
        mDialogOptionOne.setText(textFirstOption);

        // When the option is disabled, the second button is left untouched and keeps whatever
        // visibility the layout gives it.
        if(isSecondOptionEnabled) {
            mDialogOptionTwo.setVisibility(View.VISIBLE);
            mDialogOptionTwo.setText(textSecondOption);
        }
    }

    @OnClick(R.id.btn_action)
    public void onClickFirstOption() {
        // Taps are ignored while no listener is set, and the dialog stays open either way.
        if(listener != null) {
            listener.onClickFirstOption();
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onClickSecondOption() {
        if(listener != null) {
            listener.onClickSecondOption();
        }
    }

    public void setListener(OnOptionSelected listener) {
        this.listener = listener;
    }

    public interface OnOptionSelected {
        void onClickFirstOption();
        void onClickSecondOption();
    }
}
