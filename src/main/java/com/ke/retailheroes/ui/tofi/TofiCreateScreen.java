/*
 * Activity behind the tofi form, working with TofiCreateController, which holds the startDate and
 * endDate calendars that this screen reads to draw and writes through the picker. onCreate builds
 * the controller before postCreate, bindViews fills the date labels, and in edit mode fillDataEdit
 * copies the passed TopicOfInterest into the form and the controller's calendars. publish
 * validates and hands the request to the controller. The controller's success callbacks come back
 * to onTofiSaved or onTofiDeleted, which set the activity result and finish. onDateSet keeps the
 * start on or before the end, both when a date is picked and when it is rejected.
 */
package com.ke.retailheroes.ui.tofi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.base.BaseAdminEditionScreen;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.dialogs.datePicker.DatePickerFragment;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.DateUtils;

import java.util.Calendar;

/**
 * Creates a tofi (no params) or edits one (the TopicOfInterest under "object" and VIDEO_PURPOSE
 * 14). A tofi has no cover video: its contents are added later on the manage screen.
 * An edit returns RESULT_OK with RESULT_CODE 10 and the new TITLE; a delete returns RESULT_CODE
 * 20, which also closes the manage screen.
 */
public class TofiCreateScreen extends BaseAdminEditionScreen<TofiCreateController> implements DatePickerFragment.DatePickerListener {

    /**
     * Both travel with RESULT_OK, so the caller tells an update from a delete only by this extra
     * under PARAM_RESULT_CODE.
     */
    public static final int RESULT_CODE_UPDATED = 10;
    public static final int RESULT_CODE_DELETED = 20;

    /**
     * Set only by fillDataEdit; it stays null for a new tofi, which getElementId turns into 0.
     */
    private TopicOfInterest tofi;
    /**
     * Both labels show "day month" from the controller's calendars; they are set in bindViews, so
     * populateDateRangeTextView must not run before it.
     */
    protected TextView mDateStart;
    protected TextView mDateEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_tofi_create);
        // bindViews shows the controller's dates, so the controller comes first.
        controller = new TofiCreateController(this);
        postCreate();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        mDateStart = findViewById(R.id.tofi_txt_start_date);
        mDateEnd = findViewById(R.id.tofi_txt_end_date);
        mTypeName.setText(R.string.tofi_name);
        // Shows the controller's current dates; in edit mode fillDataEdit later replaces them and
        // redraws.
        populateDateRangeTextView();
    }

    @Override
    public boolean isEditMode() {
        // Only PURPOSE_EDIT_TOFI counts as editing; any other purpose takes the create path and
        // sends ADD_TOFI.
        return currentType == Constants.PURPOSE_EDIT_TOFI;
    }

    @Override
    public boolean usesCoverVideo() {
        return false;
    }

    @Override
    public void fillDataEdit() {
        // In edit mode the caller must pass a TopicOfInterest under "object"; title, description,
        // targets and dates are all read from it.
        tofi = (TopicOfInterest) getIntentParams().getSerializable("object");
        mTxtTitle.setText(tofi.title);
        itemDescription = tofi.description;
        // A null or empty description leaves the description field untouched.
        if (itemDescription != null && !itemDescription.isEmpty()) {
            setItemDescription();
        }
        if (tofi.targetsList != null) {
            fillTarget(tofi.targetsList);
        }
        // Each date is copied only when present; a missing one keeps the controller's default for
        // that end.
        if (tofi.startDate != null) controller.startDate.setTime(tofi.startDate);
        if (tofi.endDate != null) controller.endDate.setTime(tofi.endDate);
        populateDateRangeTextView();
    }

    @Override
    public Long getElementId() {
        // 0 stands for "no tofi loaded", the create case, where the controller sends no id.
        return tofi == null ? 0L : tofi.id;
    }

    @Override
    public void publish() {
        // When validateForm rejects the form nothing is sent.
        if (validateForm()) {
            controller.onClickSaveTofi();
        }
    }

    @Override
    public void onClickClose(View view) {
        controller.closeTofi();
    }

    public void onClickStartDate(View view) {
        controller.onClickDate(START_DATE);
    }

    public void onClickEndDate(View view) {
        controller.onClickDate(END_DATE);
    }

    /**
     * The delete goes out only after OK in this confirmation; Cancel just closes the dialog.
     */
    public void onClickDelete(View view) {
        final AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setTitle(getString(R.string.tofi_alert_confirm_delete));
        alertDialog.setDescription(getString(R.string.tofi_alert_confirm_delete_detail));
        alertDialog.setOptionOne(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                controller.onClickDeleteTofi();
            }
        });
        alertDialog.setOptionTwo(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * A new tofi closes with a plain RESULT_OK; an edited one tells its caller the new title.
     */
    public void onTofiSaved() {
        if (isEditMode()) {
            Intent data = new Intent();
            data.putExtra(Constants.PARAM_RESULT_CODE, RESULT_CODE_UPDATED);
            data.putExtra("TITLE", getElementTitle());
            setResult(RESULT_OK, data);
            finish();
        } else {
            // A created tofi sends back no extras.
            okClose();
        }
    }

    public void onTofiDeleted() {
        Intent data = new Intent();
        data.putExtra(Constants.PARAM_RESULT_CODE, RESULT_CODE_DELETED);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void populateDateRangeTextView() {
        // Calendar.MONTH counts from 0, so for 5 March the lookup gets 2 and the label reads "5 "
        // plus that abbreviation.
        String startMonthName = DateUtils.returnMonthAbbreviatedFromNumber(this, controller.startDate.get(Calendar.MONTH));
        String endMonthName = DateUtils.returnMonthAbbreviatedFromNumber(this, controller.endDate.get(Calendar.MONTH));
        mDateStart.setText(controller.startDate.get(Calendar.DAY_OF_MONTH) + " " + startMonthName);
        mDateEnd.setText(controller.endDate.get(Calendar.DAY_OF_MONTH) + " " + endMonthName);
    }

    @Override
    public void onDateSet(int dateType, Calendar newDate) {
        // The start may not pass the end and the end may not precede the start.
        if (dateType == START_DATE) {
            // compareTo compares whole instants, time of day included; a start equal to the end is
            // accepted. Example: end 10 June, picked start 12 June gives a positive result, so the
            // toast shows and the start keeps its value.
            if (newDate.compareTo(controller.endDate) <= 0) {
                setStartDate(newDate);
            } else {
                showToast(R.string.announcement_datepicker_error_initial_date_cannot_be_after_end_date);
            }
        } else if (dateType == END_DATE) {
            // An end equal to the start is accepted, allowing a one-day range.
            if (newDate.compareTo(controller.startDate) >= 0) {
                setEndDate(newDate);
            } else {
                showToast(R.string.announcement_datepicker_error_initial_date_cannot_be_after_end_date);
            }
        }
        // Redraws in every case, so a rejected pick leaves the labels on the dates still held.
        populateDateRangeTextView();
    }
}
