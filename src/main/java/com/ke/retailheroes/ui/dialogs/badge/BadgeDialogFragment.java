/*
 * Shows one badge in a titleless dialog with a transparent window. The dialog reads the badge from
 * its arguments in onCreateDialog. onViewCreated then fills the experience, name and description
 * views from that badge. The fragment lifecycle calls onCreateDialog before onCreateView and
 * onViewCreated, so the badge is always loaded before the views need it. One button closes the
 * dialog.
 */
package com.ke.retailheroes.ui.dialogs.badge;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Badge;

public class BadgeDialogFragment extends DialogFragment {

    /**
     * Key under which the caller must store the Badge parcelable in the fragment arguments.
     */
    public static final String EXTRA_BADGE = "BADGE";

    protected Button dismissButton;
    protected TextView textViewExperience;
    protected TextView textViewName;
    protected TextView textViewDescription;

    protected Badge badge;

    /**
     * Returns a fragment with no arguments. The caller must set a Bundle holding EXTRA_BADGE
     * before showing it, because onCreateDialog reads the badge from there.
     */
    public static BadgeDialogFragment newInstance(){
        return new BadgeDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the window content is set, so it goes here, before any
        // view is inflated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        badge = getArguments().getParcelable(EXTRA_BADGE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout's own shape and corners
        // show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_badge, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dismissButton = view.findViewById(R.id.dialog_badge_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        textViewExperience = view.findViewById(R.id.dialog_badge_experience);
        // The reward is shown as a signed experience label rather than a bare number.
        textViewExperience.setText(setExperienceText(badge.getReward()));

        textViewName = view.findViewById(R.id.dialog_badge_name);
        textViewName.setText(badge.getName());

        textViewDescription = view.findViewById(R.id.dialog_badge_description);
        textViewDescription.setText(badge.getDescription());
    }

    /**
     * Builds the label and sets nothing, despite its name: a reward of 50 gives "+50 xp".
     */
    public String setExperienceText(int reward){
        return "+" + String.valueOf(reward) + " xp";
    }
}
