/*
 * A screen for editing an ordered list of text steps and returning them to the caller. Steps
 * passed in the "steps" string-list extra are wrapped as Step objects; when none arrive, two empty
 * steps are shown. An ItemTouchHelper driven by a SwipeAndDragHelper around the adapter is
 * attached to the list for swipe and drag gestures. Done collects the non-empty step names from
 * stepsList and returns them as "steps" with RESULT_OK when there are at least two, otherwise it
 * shows an error toast and stays open.
 */
package com.ke.retailheroes.ui.announcement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Step;
import com.ke.retailheroes.ui.announcement.steps.StepListAdapter;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.swipedraghelper.SwipeAndDragHelper;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementAddSteps extends BaseScreen {

    private RecyclerView stepRecyclerView;
    private List<Step> stepsList;
    protected TextView mDescriptionDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        setContentView(R.layout.scr_announcement_add_steps, false);
        bindViews();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        mDescriptionDone = findViewById(R.id.description_done_textview);
        // Done starts enabled; the two-step rule is checked when it is tapped instead of while
        // typing.
        mDescriptionDone.setClickable(true);
        mDescriptionDone.setEnabled(true);
        mDescriptionDone.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.softBlue));

        stepRecyclerView = findViewById(R.id.recyclerview_user_list);
        stepRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        StepListAdapter stepListAdapter = new StepListAdapter();
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(stepListAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper);
        stepListAdapter.setTouchHelper(touchHelper);
        stepRecyclerView.setAdapter(stepListAdapter);
        touchHelper.attachToRecyclerView(stepRecyclerView);

        stepsList = new ArrayList<>();
        // An extra holding an empty list passes this check but adds nothing, so the two blank
        // steps below are still added.
        if (getIntent().getExtras().containsKey("steps")) {
            List<String> steps;
            steps = getIntent().getExtras().getStringArrayList("steps");
            for (String s : steps) {
                stepsList.add(new Step(s));
            }
        }

        // Start with two empty steps when none were passed in
        if (stepsList.isEmpty()) {
            stepsList.add(new Step(""));
            stepsList.add(new Step(""));
        }

        stepListAdapter.setStepList(stepsList);
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickDone(View view) {

        // Focus is cleared first so the focused step field ends editing before getStringSteps
        // reads the names.
        final View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        final ArrayList<String> steps = getStringSteps();
        // Only non-empty names count: steps "a", "", "b" give 2 and are returned, while the two
        // blank starting steps give 0 and show the error.
        if (steps.size() < 2) {
            showToast(R.string.announcement_steps_error_atleast2);
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("steps", steps);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void onBackPressed() {

        // Confirmation is asked whenever stepsList holds any entry, even if every name is blank.
        if (!stepsList.isEmpty()) {
            String message = getResources().getString(R.string.announcement_multi_dismiss_steps_alert);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(message);
            final AnnouncementAddSteps activity = this;
            dialog.setPositiveButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.setResult(RESULT_CANCELED);
                            activity.finish();
                            slideInActivityLeftToRight();
                        }
                    });

            dialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.create().show();
        } else {
            // The result is set before super.onBackPressed finishes the activity, so the caller
            // explicitly receives RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            slideInActivityLeftToRight();
        }
    }

    /**
     * Walks stepsList in order and keeps every name that is not exactly empty; a name made only of
     * spaces is kept.
     */
    public ArrayList<String> getStringSteps() {

        ArrayList<String> steps = new ArrayList<>();

        for (int x = 0; x < stepsList.size(); x++) {

            final String name = stepsList.get(x).getName();
            if (!name.isEmpty()) {
                steps.add(name);
            }
        }
        return steps;
    }
}
