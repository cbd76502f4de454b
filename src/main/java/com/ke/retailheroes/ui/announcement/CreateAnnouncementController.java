/*
 * Carries out the actions of the announcement create and edit screen, while the screen itself
 * holds the form state. Publishing packs the screen's fields into an Intent for
 * UploadVideoService. The create path sends TYPE_UPLOAD 0 plus user, company, thumbnail and step
 * data, and the edit path sends 11 plus the announcement id and multistep flag. In both cases the
 * screen closes as soon as the service is started. The remaining methods open the award, steps and
 * max-duration pickers, send a delete request, set the default end date and supply the values the
 * onboarding tutorial reads.
 */
package com.ke.retailheroes.ui.announcement;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.statemachines.tutorial.AnnouncementCreateSM;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.base.BaseAdminEditionController;
import com.ke.retailheroes.ui.dialogs.maxDuration.MaxDurationDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class CreateAnnouncementController extends BaseAdminEditionController<CreateAnnouncementScreen> {

    public CreateAnnouncementController(CreateAnnouncementScreen screen) {
        super(screen);
        // Runs after the superclass constructor has set up the inherited endDate, and moves
        // whatever it holds forward by seven days.
        getDefaultDate();
    }

    public void onClickMax() {
        FragmentManager fm = getScreen().getSupportFragmentManager();
        // Uses the screen's support FragmentManager, so the dialog is shown under that activity
        // with the tag given.
        MaxDurationDialogFragment.newInstance(getScreen()).show(fm, "dialog_video_max_duration");
    }

    /***
     * On clicking the finish button, start the service that will call the API and upload the file.
     */
    public static void onClickSendAnnouncement(CreateAnnouncementScreen screen) {
        // The toast appears before any work starts; the upload itself runs in the service after
        // this method returns, so no success or failure is reported here.
        screen.showToast(screen.getString(R.string.announcement_sending_message));
        User user = Application.getInstance().getLoggedUser();
        // A fresh AnnouncementCreateSM receives the PublishAnnouncement event on each call; this
        // controller keeps no state machine instance.
        new AnnouncementCreateSM().processEvent(AnnouncementEvent.PublishAnnouncement);
        String videoPath = screen.videoUrl;
        Bundle params = screen.getIntentParams();
        // getInt yields 0 when VIDEO_PURPOSE is absent from the screen's intent params.
        int videoType = params.getInt("VIDEO_PURPOSE");

        // Create intent for the upload video service
        Intent uploadIntent = new Intent(screen, UploadVideoService.class);
        // The create path sends 0 under TYPE_UPLOAD; the edit path sends 11 under the same key.
        uploadIntent.putExtra("TYPE_UPLOAD", 0);
        uploadIntent.putExtra("USER_ID", user.getId());
        uploadIntent.putExtra("COMPANY_ID", user.getCompanyId());
        uploadIntent.putExtra("TITLE", screen.getElementTitle());
        uploadIntent.putExtra("DESCRIPTION", screen.getAnnouncementDescription());
        uploadIntent.putExtra("START_DATE", screen.startDateToString());
        uploadIntent.putExtra("END_DATE", screen.endDateToString());
        uploadIntent.putExtra("MAX_DURATION", screen.duration);
        uploadIntent.putExtra("THUMBNAIL_SEC", screen.SecThumbnail);
        uploadIntent.putExtra("VIDEO_URL", videoPath);
        uploadIntent.putExtra("VIDEO_TYPE", videoType);
        uploadIntent.putExtra("AWARD", screen.getAwardValue());
        // Targets are sent as the JSON string built by the chips input, not as a list.
        uploadIntent.putExtra("TARGETS", screen.chipsInput.returnTargetJson());
        uploadIntent.putExtra("CAME_FROM", screen.camefrom);
        uploadIntent.putExtra("CROP_LEFT", screen.left_crop);
        uploadIntent.putExtra("CROP_RIGHT", screen.right_crop);
        uploadIntent.putExtra("REFERENCE_COURSE", screen.getParentCourseId());
        // Step names are sent only on creation; the edit path sends IS_MULTISTEP_EDIT instead.
        uploadIntent.putStringArrayListExtra("STEPS", screen.stepsList);
        screen.startService(uploadIntent);
        // okClose runs right after startService, without waiting for the upload to finish.
        screen.okClose();
    }

    public static void onClickSendAnnouncementEdit(CreateAnnouncementScreen screen) {
        String videoPath = screen.videoUrl;
        // Reads extras straight from the launching Intent, not through getIntentParams as the
        // create path does.
        Bundle params = screen.getIntent().getExtras();
        int videoType = params.getInt("VIDEO_PURPOSE");
        Intent uploadIntent = new Intent(screen, UploadVideoService.class);
        uploadIntent.putExtra("TYPE_UPLOAD", 11);
        // The screen fills this id in fillDataEdit; it identifies the announcement to change.
        uploadIntent.putExtra("ANNOUNCEMENT_ID", screen.getElementId());
        uploadIntent.putExtra("TITLE", screen.getElementTitle());
        uploadIntent.putExtra("DESCRIPTION", screen.getAnnouncementDescription());
        uploadIntent.putExtra("START_DATE", screen.startDateToString());
        uploadIntent.putExtra("END_DATE", screen.endDateToString());
        uploadIntent.putExtra("MAX_DURATION", screen.duration);
        uploadIntent.putExtra("VIDEO_URL", videoPath);
        uploadIntent.putExtra("VIDEO_TYPE", videoType);
        uploadIntent.putExtra("AWARD", screen.getAwardValue());
        uploadIntent.putExtra("TARGETS", screen.chipsInput.returnTargetJson());
        uploadIntent.putExtra("CAME_FROM", screen.camefrom);
        uploadIntent.putExtra("CROP_LEFT", screen.left_crop);
        uploadIntent.putExtra("CROP_RIGHT", screen.right_crop);
        uploadIntent.putExtra("REFERENCE_COURSE", screen.getParentCourseId());
        uploadIntent.putExtra("IS_MULTISTEP_EDIT", screen.getIsMultistep());
        screen.startService(uploadIntent);
        // The edit path closes with finish, unlike okClose on the create path.
        screen.finish();
    }

    /***
     * Starts AnnouncementAddAward activity for result
     */
    public void onClickAddAwardMenuItem() {
        CreateAnnouncementScreen screen = getScreen();
        Intent intent = new Intent(screen, AnnouncementAddAward.class);
        // The result comes back to the screen's onActivityResult under AWARD_RESULT.
        screen.startActivityForResult(intent, CreateAnnouncementScreen.AWARD_RESULT);
    }

    /***
     * Starts AnnouncementAddSteps activity for result
     */
    public static void onClickAddSteps(CreateAnnouncementScreen screen, ArrayList<String> stepsList){
        Intent intent = new Intent(screen, AnnouncementAddSteps.class);
        // The current step names go under the "steps" key so the steps screen can start from them;
        // its answer returns under STEPS_RESULT.
        intent.putStringArrayListExtra("steps", stepsList);
        screen.startActivityForResult(intent, CreateAnnouncementScreen.STEPS_RESULT);
        screen.slideInActivityRightToLeft();
    }

    /**
     * Sends the id under "multiId". The callback overrides nothing, so the response is ignored and
     * callers never learn whether the delete succeeded.
     */
    public static void deleteAnnouncement(FragmentManager fragMger, long id) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("multiId", id);
        NetworkFragment.getInstance(fragMger)
                .doNetworkOperation(Operation.DELETE_ANNOUNCEMENT, params, new JsonOpCallback() {
                });
    }

    public void getDefaultDate() {
        // Calendar.add rolls over month and year, e.g. 27 March becomes 3 April.
        endDate.add(Calendar.DAY_OF_MONTH, 7);
    }

    /**
     * Stores the duration on the screen, where both send paths read it as MAX_DURATION, and then
     * shows it through the announcement_max_duration_value string.
     */
    public void populateMaxDurationTextView(int duration) {
        ((CreateAnnouncementScreen) getScreen()).duration = duration;
        ((CreateAnnouncementScreen) getScreen()).mMaxDuration
                .setText(getScreen().getResources().getString(R.string.announcement_max_duration_value, duration));
    }

    public void closeAnnouncement() {
        // Create and edit show different strings in the same discard confirmation.
        showDismissDialog(getScreen().getResources().getString(R.string.announcement_discard_title));
    }

    public void closeEditAnnouncement() {
        showDismissDialog(getScreen().getResources().getString(R.string.announcement_discard_description));
    }

    /***
     * Gets the state the logged user has reached in the tutorial
     * and returns it in order to be processed by the FSM implementation.
     */
    @Override
    public int getTutorialState() {

        // Returned when nobody is logged in, so the tutorial is treated as at its first state.
        int state = 0;

        User user = Application.getInstance().getLoggedUser();
        if (user != null) {
            return user.getTutorialStateObj().getAnnouncementCreate();
        }

        return state;
    }

    /**
     * Gets the last state from where the user has to go through the tutorial
     */
    @Override
    public int getLastTutorialState() {
        return 4;
    }

    /***
     * Returns the first part of the resource id in order to process from the FSM implementation
     * of the onboarding tutorial.
     */
    @Override
    public String getTutorialStringResourcePrefix() {
        return "onboarding_tooltip_add_announcement_";
    }
}
