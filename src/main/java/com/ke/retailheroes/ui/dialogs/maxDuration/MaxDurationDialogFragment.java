/*
 * Lets the user choose a maximum duration with a seek bar and reports it in seconds. Each bar step
 * maps to (progress + 1) * 10 seconds. Every change rewrites the save button as mm:ss and stores
 * the value in duration through setButtonLabel. Save sends that value to the attached
 * CreateAnnouncementScreen, or to the static activity from newInstance when the attached activity
 * is something else.
 */
package com.ke.retailheroes.ui.dialogs.maxDuration;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.announcement.CreateAnnouncementScreen;

/**
 * Picks a maximum duration in seconds, in steps of 10, and reports it to the host activity on
 * save.
 */
public class MaxDurationDialogFragment extends DialogFragment {
    /**
     * The starting bar position: (8 + 1) * 10 = 90 seconds, shown as "01:30".
     */
    private final static int DEFAULT_BAR_PROGRESS = 8;
    /**
     * An offset added to the progress so position 0 means 10 seconds, not 0.
     */
    private final static int MIN_VALUE_BAR_PROGRESS = 1;
    protected SeekBar mDurationBar;
    protected Button mSaveButton;
    protected ImageButton mClose;
    /**
     * Written only by setButtonLabel, so the value saved always matches the button label.
     */
    private int duration;
    /**
     * Static, so it is shared by every instance. Save uses it only when the attached activity is
     * not a CreateAnnouncementScreen.
     */
    public static CreateAnnouncementScreen activity;

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for user drags and for programmatic setProgress alike, keeping the label and
            // duration in step.
            setButtonLabel(durationFromBarValue(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private final View.OnClickListener saveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The live attached activity wins over the static reference stored by newInstance.
            CreateAnnouncementScreen target = getActivity() instanceof CreateAnnouncementScreen
                    ? (CreateAnnouncementScreen) getActivity() : activity;
            target.onFinishDurationDialog(duration);
            dismiss();
        }
    };

    private final View.OnClickListener onCLickClose = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Stores the host in the shared static field. The fragment itself gets no arguments.
     */
    public static MaxDurationDialogFragment newInstance(CreateAnnouncementScreen activity1) {
        MaxDurationDialogFragment maxDurationDialogFragment = new MaxDurationDialogFragment();
        activity = activity1;
        return maxDurationDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_max_duration, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDurationBar = view.findViewById(R.id.max_duration_seekBar);
        mDurationBar.setOnSeekBarChangeListener(seekBarListener);

        mSaveButton = view.findViewById(R.id.max_duration_save_button);
        mSaveButton.setOnClickListener(saveButtonListener);

        mClose= view.findViewById(R.id.duration_close);
        mClose.setOnClickListener(onCLickClose);


        // Match value with default progress bar
        mDurationBar.setProgress(DEFAULT_BAR_PROGRESS);
        // SeekBar does not call the listener when setProgress leaves the value unchanged, so the
        // label and duration are set here directly.
        setButtonLabel(durationFromBarValue(DEFAULT_BAR_PROGRESS));
    }

    private void setButtonLabel(int duration) {
        // The label is minutes and seconds, zero-padded: 90 gives 1 and 30, "01:30", and 600 gives
        // "10:00".
        int minutes = duration / 60;
        int seconds = duration % 60;
        mSaveButton.setText(String.format("%02d:%02d", minutes, seconds));
        this.duration = duration;
    }

    private int durationFromBarValue(final int progress) {
        // Progress 0 gives 10 seconds and progress 8 gives 90. The upper limit depends on the
        // bar's maximum in the layout.
        return (progress + MIN_VALUE_BAR_PROGRESS) * 10;
    }
}
