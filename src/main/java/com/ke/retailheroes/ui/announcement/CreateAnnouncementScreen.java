/*
 * Activity holding the form for creating or editing a video announcement, while its controller
 * keeps the start and end dates. In edit mode, fillDataEdit loads a serialized Announcement from
 * the intent params into the fields; in create mode the fields start from defaults such as a max
 * duration of 90. Dialogs and child activities feed values back: dates through onDateSet, duration
 * through onFinishDurationDialog, and award and steps through onActivityResult. publish validates
 * the form and hands the screen to one of the controller's static send methods, which read its
 * public fields and getters to build the upload request. The steps list has its own animated
 * expand and collapse.
 */
package com.ke.retailheroes.ui.announcement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.Step;
import com.ke.retailheroes.model.Topic;
import com.ke.retailheroes.ui.base.BaseAdminEditionScreen;
import com.ke.retailheroes.ui.dialogs.datePicker.DatePickerFragment;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CreateAnnouncementScreen extends BaseAdminEditionScreen<CreateAnnouncementController> implements DatePickerFragment.DatePickerListener {
    /**
     * Extra keys that the award and steps activities return their results under, read in
     * onActivityResult.
     */
    public static final String STEPS_KEY = "steps";
    public static final String AWARD_KEY = "award";
    /**
     * Award points; 0 means no award, and the label is shown only for values above 0.
     */
    public int announcementAward;
    public LinearLayout mAnnouncementAddSubject;
    public LinearLayout mDeleteButton;
    protected LinearLayout mAwardLayout;
    /**
     * Set only by fillDataEdit; it stays 0 on a new announcement and is the id used for delete and
     * edit.
     */
    private long announcementId;
    /**
     * Tracks whether the steps list is open; expandCollapse toggles it and initSteps resets it to
     * false when it rebuilds the list.
     */
    private boolean isExpanded;
    /**
     * Becomes true only when an edited announcement arrives with at least one step.
     */
    private boolean isMultistep;
    public LinearLayout mAnnouncementMoreMenu;
    public RelativeLayout mAnnouncementMoreMenuLayout;
    protected TextView mMaxDuration;
    protected TextView mDateStartAnnouncement;
    protected TextView mDateEndAnnouncement;
    protected TextView mAnnouncementAward;
    protected TextView mAnnouncementSearchText;
    protected TextView mStepsHeaderAnnouncement;
    /**
     * Ordered step names, sent as STEPS on creation; the steps activity result replaces this list
     * object rather than refilling it.
     */
    public ArrayList<String> stepsList = new ArrayList<>();
    protected LinearLayout mStepsList;
    protected LinearLayout mAnnouncementData;
    protected LinearLayout mAnnouncementDataLayout;
    protected LinearLayout mStepsHeaderAnnouncementContainer;
    /**
     * Id of the linked topic, set by setParentCourseId or fillDataEdit and 0 until then; it is
     * sent as REFERENCE_COURSE.
     */
    private long parentCourseId;
    private Topic parentTopic;
    public LinearLayout mAnnouncementStepsMenuItem;
    public LinearLayout mAnnouncementAwardMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_announcement_create);
        // bindViews and populateDateRangeTextView both read controller, so it has to be assigned
        // before they run.
        controller = new CreateAnnouncementController(this);
        postCreate();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        mAnnouncementAddSubject = (LinearLayout) findViewById(R.id.announcement_add_subject);
        mDateStartAnnouncement = (TextView) findViewById(R.id.textView_start_date_announcement);
        mDateEndAnnouncement = (TextView) findViewById(R.id.textView_end_date_announcement);
        mAnnouncementAward = (TextView) findViewById(R.id.announcement_award_value);
        mAnnouncementSearchText = (TextView) findViewById(R.id.announcement_add_subject_search_text);
        mStepsHeaderAnnouncementContainer = (LinearLayout) findViewById(R.id.announcement_steps_header_container);
        mStepsHeaderAnnouncement = (TextView) findViewById(R.id.announcement_steps_header);
        mStepsList = (LinearLayout) findViewById(R.id.announcement_steps_list);
        mMaxDuration = (TextView) findViewById(R.id.textView_max_duration);
        mAnnouncementData = (LinearLayout) findViewById(R.id.form_data_container);
        mAnnouncementDataLayout = (LinearLayout) findViewById(R.id.announcement_layout_data);
        mAnnouncementStepsMenuItem = (LinearLayout) findViewById(R.id.announcement_steps_menu_item);
        mAnnouncementAwardMenuItem = (LinearLayout) findViewById(R.id.announcement_award_menu_item);
        mAnnouncementAwardMenuItem.setOnClickListener(v -> controller.onClickAddAwardMenuItem());
        mDeleteButton = (LinearLayout) findViewById(R.id.delete_button);
        // Shows the controller's current dates, which already include the seven-day end offset
        // added by its constructor.
        populateDateRangeTextView();
        // 90 is the max duration shown and sent unless the user picks another value.
        populateMaxDurationTextView(90);
        findViewById(R.id.bar_top).setBackgroundResource(R.drawable.bkg_title);
        mTypeName.setText(R.string.announcement_banner_title);
    }

    private void populateMaxDurationTextView(int duration) {
        controller.populateMaxDurationTextView(duration);
    }

    @Override
    protected boolean isEditMode() {
        // Edit mode holds only when currentType equals the edit-announcement purpose constant.
        return currentType == Constants.VIDEO_PURPOSE_EDIT_ANNOUNCEMENT;
    }

    public void onClickStartDate(View view) {
        // 0 selects the start date and 1 the end date, the same codes onDateSet checks.
        controller.onClickDate(0);
    }

    public void onClickEndDate(View view) {
        controller.onClickDate(1);
    }

    public void onClickMax(View view) {
        controller.onClickMax();
    }

    @Override
    public void publish() {
        // Nothing is sent unless validateForm passes; edits skip the past-date check.
        if (validateForm()) {
            if (isEditMode()) {
                CreateAnnouncementController.onClickSendAnnouncementEdit(this);
            } else {
                // Today's local midnight, used as the cutoff.
                Calendar now = Calendar.getInstance();
                now.set(Calendar.HOUR_OF_DAY, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                // Rejects only when both ends are behind the cutoff: the start strictly before
                // midnight, and the end's milliseconds plus 86400 still before it. E.g. yesterday
                // to yesterday is rejected, but yesterday to today 10:00 passes because the end is
                // not before midnight.
                if (controller.startDate.before(now) && controller.endDate.getTimeInMillis() + 86400 < now.getTimeInMillis()) {
                    showInvalidDatesInPast();
                } else {
                    // Logic to process the announcement creation by calling the UploadVideoService
                    CreateAnnouncementController.onClickSendAnnouncement(this);
                }
            }
        }
    }

    public void showInvalidDatesInPast() {
        // One-button notice that leaves the form open so the dates can be corrected.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.announcement_create_error_dates_on_past);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Asks the user to confirm discarding the announcement being created or edited.
     */
    @Override
    public void onClickClose(View view) {
        if (isEditMode()) {
            controller.closeEditAnnouncement();
        } else {
            controller.closeAnnouncement();
        }
    }

    public void onClickAddSteps(View view) {
        // Steps can only be changed while creating; in edit mode the click does nothing.
        if (!isEditMode()) {
            CreateAnnouncementController.onClickAddSteps(this, stepsList);
        }
    }

    public void onClickDelete(View view) {

        // This is the app's own dialog class, named in full because android.app.AlertDialog is
        // already imported.
        final com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog alertDialog = new com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog(this);
        alertDialog.setTitle(getString(R.string.announcement_delete));
        alertDialog.setDescription(getString(R.string.announcement_delete_desc));
        // Kept so the inner listener can reach the activity, since inside the listener this refers
        // to the listener.
        final CreateAnnouncementScreen screen = this;
        alertDialog.setOptionOne(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete and closes the screen at once, without waiting for the server.
                // announcementId comes from fillDataEdit, so on a new announcement it is 0.
                CreateAnnouncementController.deleteAnnouncement(screen.getSupportFragmentManager(), announcementId);
                alertDialog.dismiss();
                screen.finish();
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
     * Called from MaxDurationDialogFragment with the value of the item selected in that modal.
     */
    public void onFinishDurationDialog(int number) {
        // Goes through populateMaxDurationTextView so the value is both stored and shown.
        populateMaxDurationTextView(number);
    }

    /**
     * Collapses or expands the form data container, then lets the superclass handle the rest.
     */
    @Override
    public void collapseExpandData(int resourceId) {
        // isDataShown is read before the superclass call, so the container animates according to
        // the state held before this call.
        if (isDataShown) {
            UiUtils.collapseView(mAnnouncementData);
        } else {
            UiUtils.expandView(mAnnouncementData);
        }
        super.collapseExpandData(resourceId);
    }

    @Override
    public Long getElementId() {
        return announcementId;
    }

    public String getAnnouncementDescription() {
        // Never returns null, so the service always receives a DESCRIPTION string.
        return itemDescription == null ? "" : itemDescription;
    }

    public int getAwardValue() {
        return announcementAward;
    }

    @Override
    public void onBackPressed() {
        // Back first reopens a collapsed form; only when the form is already shown does it ask to
        // discard.
        if (!isDataShown) collapseExpandData(0);
        else onClickClose(null);
    }

    /**
     * Populate the mDateStartAnnouncement & mDateEndAnnouncement text views.
     */
    @Override
    public void populateDateRangeTextView() {
        // Get the startDate initial
        String startMonthName = DateUtils.returnMonthAbbreviatedFromNumber(this, controller.startDate.get(Calendar.MONTH));

        // Get the endDate
        String endMonthName = DateUtils.returnMonthAbbreviatedFromNumber(this, controller.endDate.get(Calendar.MONTH));

        // Only the day number and abbreviated month name are shown, without the year.
        mDateStartAnnouncement.setText(controller.startDate.get(Calendar.DAY_OF_MONTH) + " " + startMonthName);
        mDateEndAnnouncement.setText(controller.endDate.get(Calendar.DAY_OF_MONTH) + " " + endMonthName);
    }

    @Override
    public void fillDataEdit() {
        Bundle params = getIntentParams();
        // Expects an Announcement serialized under "object" in the intent params.
        Announcement mAnnouncement = (Announcement) params.getSerializable("object");
        videoUrl = mAnnouncement.videoUrl;
        announcementId = mAnnouncement.id;
        mTxtTitle.setText(mAnnouncement.title);
        fillTarget(mAnnouncement.targetsList);
        // Overwrites the controller's Calendars, replacing the defaults including the seven-day
        // end offset.
        controller.startDate.setTime(mAnnouncement.startDate);
        controller.endDate.setTime(mAnnouncement.endDate);
        populateDateRangeTextView();
        parentCourseId = mAnnouncement.getReference_id();
        mAnnouncementSearchText.setText(mAnnouncement.reference_title);
        // Linked topic text is grey here, while setParentCourseId shows a newly chosen topic in
        // black.
        mAnnouncementSearchText.setTextColor(ContextCompat.getColor(this, R.color.greyish));

        // Any steps switch the screen to multistep mode. Names are appended, so stepsList must
        // still be empty when this runs.
        if (mAnnouncement.steps.size() > 0) {
            isMultistep = true;
            for (Step step : mAnnouncement.steps) {
                stepsList.add(step.getName());
            }
            initSteps();
        }
        itemDescription = mAnnouncement.description;
        // setItemDescription is called only for non-empty text.
        if (!itemDescription.isEmpty()) {
            setItemDescription();
        }

        announcementAward = mAnnouncement.reward;
        // The award label is shown only for positive rewards; otherwise it keeps its layout
        // visibility.
        if (announcementAward > 0) {
            mAnnouncementAward.setVisibility(View.VISIBLE);
            mAnnouncementAward.setText(getString(R.string.award_description, String.valueOf(announcementAward)));
        }
    }

    /***
     * Handles the results of AnnouncementAddAward and AnnouncementAddSteps; other results go
     * to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If the resultCode is success, perform a action depending on the requestCode
        if (resultCode == RESULT_OK) {
            // Only OK and canceled results are handled; any other result code is ignored, even for
            // request codes the superclass might handle.
            switch (requestCode) {

                // If is part of AnnouncementAddAward.java, retrieve the award if has one.
                case AWARD_RESULT:
                    // A missing extra counts as 0, which leaves the award label as it was.
                    announcementAward = data.getIntExtra(AWARD_KEY, 0);

                    if (announcementAward > 0) {
                        mAnnouncementAward.setVisibility(View.VISIBLE);
                        mAnnouncementAward.setText(getString(R.string.award_description, String.valueOf(announcementAward)));
                    }
                    break;

                case STEPS_RESULT:
                    stepsList.clear();
                    // The old list is emptied and then replaced, so stepsList now refers to the
                    // list carried by the result Intent.
                    stepsList = data.getStringArrayListExtra(STEPS_KEY);
                    initSteps();
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Cancel on the award screen clears the award; cancel on the steps screen drops all steps
        // and resets the header to its add-step text.
        if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case AWARD_RESULT:
                    announcementAward = 0;
                    mAnnouncementAward.setVisibility(View.GONE);
                    break;

                case STEPS_RESULT:
                    mStepsHeaderAnnouncement.setText(R.string.announcement_multi_step_add_step);
                    mStepsList.setVisibility(View.GONE);
                    mStepsList.removeAllViews();
                    findViewById(R.id.announcement_show_more_less_steps).setVisibility(View.GONE);
                    stepsList.clear();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public long getParentCourseId() {
        return parentCourseId;
    }

    public boolean getIsMultistep() {
        return isMultistep;
    }

    public void setParentCourseId(Topic topic) {
        // Stores the topic id, sent later as REFERENCE_COURSE, and shows its title in black at
        // size 20.
        parentCourseId = topic.getId();
        parentTopic = topic;
        mAnnouncementSearchText.setText(topic.getTitle());
        mAnnouncementSearchText.setTextColor(Color.BLACK);
        mAnnouncementSearchText.setTextSize(20);
        // Behaves as a back press: a collapsed form reopens, otherwise the discard confirmation
        // appears.
        onBackPressed();
    }

    @Override
    public boolean usesCoverVideo() {
        return true;
    }

    /**
     * Transform the list of step names into a list of Step objects
     *
     * @param steps String array of steps
     */
    private ArrayList<Step> stringToStepList(ArrayList<String> steps) {
        ArrayList<Step> sl = new ArrayList<>();
        // Keeps the input order, one Step per name.
        for (String step : steps) {
            sl.add(new Step(step));
        }
        return sl;
    }

    private void expandCollapse(View v) {

        if (isExpanded) {
            collapse(v);
            ((ImageView) findViewById(R.id.announcement_show_more_less_steps)).setImageResource(R.drawable.ic_show_more_grey);
        } else {
            expand(v);
            ((ImageView) findViewById(R.id.announcement_show_more_less_steps)).setImageResource(R.drawable.ic_show_less_grey);
        }
        // Flipped after the animation is chosen, so the next click runs the opposite one; the
        // arrow icon shows what that next click will do.
        isExpanded = !isExpanded;
    }

    public void expand(final View v) {
        // Measures the natural height first, then starts the view at 1 px so it opens from almost
        // nothing.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Grows linearly, e.g. halfway through a 300 px target gives 150 px. On the final
                // frame the height goes back to WRAP_CONTENT so later content changes can still
                // resize the view.
                v.getLayoutParams().height = interpolatedTime == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is one millisecond per density-independent pixel: 300 px at density 2 gives
        // 150 ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public void collapse(final View v) {
        // Starts from the last measured height, so the view must have been measured already; on
        // the final frame the view is set GONE instead of being given height 0.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    v.setVisibility(View.GONE);
                } else {
                    // Shrinks linearly, e.g. 200 px at 0.25 gives 200 - 50 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * With steps, shows a count header, a toggle and one row per step, starting collapsed; with
     * none, it resets to the add-step header.
     */
    public void initSteps() {
        if (stepsList.size() > 0) {
            mStepsHeaderAnnouncement.setText(getString(R.string.announcement_total_steps, String.valueOf(stepsList.size())));
            findViewById(R.id.announcement_show_more_less_steps).setVisibility(View.VISIBLE);
            findViewById(R.id.announcement_show_more_less_steps).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandCollapse(mStepsList);
                }
            });
            mStepsList.setVisibility(View.VISIBLE);
            isExpanded = false;
            // The list is made visible first, then collapse animates it shut and sets it GONE at
            // the end, which matches isExpanded being false.
            CreateAnnouncementScreen.this.collapse(mStepsList);
            // Old rows are removed so that repeated calls do not duplicate steps.
            mStepsList.removeAllViews();

            for (int i = 0; i < stepsList.size(); i++) {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_step_list_item, null);
                // Of the row's five children only 1 and 3 are shown, and both are cast to TextView
                // below, so the row layout must keep TextViews at those positions. Step numbers
                // are one-based: i = 0 shows as step 1.
                layout.getChildAt(0).setVisibility(View.GONE);
                layout.getChildAt(1).setVisibility(View.VISIBLE);
                layout.getChildAt(2).setVisibility(View.GONE);
                layout.getChildAt(3).setVisibility(View.VISIBLE);
                layout.getChildAt(4).setVisibility(View.GONE);
                ((TextView) layout.getChildAt(1)).setText(getString(R.string.announcement_multi_step_x, String.valueOf(i + 1)));
                ((TextView) layout.getChildAt(3)).setText(stepsList.get(i));
                mStepsList.addView(layout);
            }
        } else {
            mStepsHeaderAnnouncement.setText(R.string.announcement_multi_step_add_step);
            mStepsList.setVisibility(View.GONE);
            findViewById(R.id.announcement_show_more_less_steps).setVisibility(View.GONE);
            stepsList.clear();
        }
    }

    @Override
    public void onDateSet(int dateType, Calendar newDate) {

        // Manage the date selected from the start date button or clicking directly the text view date
        if (dateType == 0) {
            // The start may equal the end but not pass it, and the end may equal the start; both
            // rejections show the same toast.
            if (newDate.compareTo(controller.endDate) <= 0) {
                setStartDate(newDate);
            } else {
                showToast(R.string.announcement_datepicker_error_initial_date_cannot_be_after_end_date);
            }
        } else if (dateType == 1) {
            if (newDate.compareTo(controller.startDate) >= 0) {
                setEndDate(newDate);
            } else {
                showToast(R.string.announcement_datepicker_error_initial_date_cannot_be_after_end_date);
            }
        }
        // The labels are refreshed even when a pick was rejected, so they show the dates still
        // held.
        populateDateRangeTextView();
    }
}
