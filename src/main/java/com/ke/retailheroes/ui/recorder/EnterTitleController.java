/*
 * Handles what the user can do on the title screen after recording or choosing a video: publish,
 * discard, record again or pick a thumbnail. It reaches the screen through screen.get().
 * Publishing copies the title, description, crop values, thumbnail second and ids from the
 * screen's params into an UploadVideoService intent and starts the service. It then either
 * advances the announcement-answer tutorial and opens VideoRevisionScreen, or closes the screen
 * with RESULT_OK. Recording again and picking a thumbnail launch RecorderScreen or ThumbnailScreen
 * for a result, which EnterTitleScreen.onActivityResult handles under RECORD_AGAIN_RESULT or
 * THUMBNAIL_SELECTOR.
 */
package com.ke.retailheroes.ui.recorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.statemachines.tutorial.AnnouncementAnswerSM;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.thumbnailselector.ThumbnailScreen;
import com.ke.retailheroes.ui.videorevision.VideoRevisionScreen;
import com.ke.retailheroes.util.Constants;

public class EnterTitleController extends BaseController<EnterTitleScreen> {

    public EnterTitleController(EnterTitleScreen screen) {
        super(screen);
    }

    /**
     * Called from the screen's onResume. The popup appears only when the user's
     * announcement-answer tutorial state equals 2 and the screen was opened with
     * VIDEO_PURPOSE_REPLY_ANNOUNCEMENT.
     */
    public void onResume() {
        // Announcement answer tutorial state
        if (Application.getInstance().getLoggedUser().getTutorialStateObj().getAnnouncementAnswer() == 2) {
            int videoPurpose = screen.get().getIntentParams().getInt("VIDEO_PURPOSE");
            if(videoPurpose == Constants.VIDEO_PURPOSE_REPLY_ANNOUNCEMENT) {
                // Show tutorial
                screen.get().showTutorialPopup();
            }
        }
    }

    /**
     * Returns true only when the title passed validateNonEmpty and the service was started; the
     * screen finishes itself on true, and on false nothing is sent.
     */
    protected boolean onClickPublish() {
        final EnterTitleScreen callerScreen = screen.get();
        String title = callerScreen.getVideoTitle();
        String description = callerScreen.getVideoDescription();
        if (validateNonEmpty(callerScreen, title, callerScreen.getString(R.string.set_title_field_error), callerScreen.getString(R.string.video_select_title))) {

            int videoPurpose = (callerScreen.getIntentParams().getInt("VIDEO_PURPOSE"));
            // ORIGIN and PARENT_ID default to 0 when absent, so the service intent always carries
            // both.
            int origin = callerScreen.getIntentParams().getInt("ORIGIN",0);
            long parentId = callerScreen.getIntentParams().getLong("PARENT_ID", 0);

            // Track video publish
            Analytics.logEvent(callerScreen, AnalyticsEvent.CLIC_PUBLISH, null);

            // Every value the upload needs goes into this one intent; the service gets the video
            // by path, along with the crop bounds and thumbnail second that the screen holds.
            Intent mServiceIntent = new Intent(callerScreen, UploadVideoService.class);
            mServiceIntent.putExtra("VIDEO_URL", callerScreen.videoUrl);
            mServiceIntent.putExtra("TITLE", title);
            if (description != null)
                mServiceIntent.putExtra("DESCRIPTION", description);
            mServiceIntent.putExtra("PARENT_ID", parentId);
            mServiceIntent.putExtra("CAME_FROM", callerScreen.camefrom);
            mServiceIntent.putExtra("CROP_LEFT", callerScreen.left_crop);
            mServiceIntent.putExtra("CROP_RIGHT", callerScreen.right_crop);
            mServiceIntent.putExtra("ORIGIN", origin);
            mServiceIntent.putExtra("ORIGIN_ID", callerScreen.getIntentParams().getLong("ORIGIN_ID", 0));
            mServiceIntent.putExtra("REFERENCE_TYPE", callerScreen.getIntentParams().getString("REFERENCE_TYPE"));
            mServiceIntent.putExtra("COURSE_ID", callerScreen.getIntentParams().getLong("COURSE_ID", 0));
            mServiceIntent.putExtra("PROCESS_ID", callerScreen.getIntentParams().getLong("PROCESS_ID", 0));
            // Thumbnail position in seconds, set when ThumbnailScreen returns; it stays 0 if no
            // thumbnail was chosen.
            mServiceIntent.putExtra("THUMBNAIL_SEC",callerScreen.SecThumbnail);
            // TYPE_UPLOAD is added only for profile videos; for every other purpose the extra is
            // absent.
            if (videoPurpose == Constants.VIDEO_UPLOAD_PROFILE_VIDEO)
                mServiceIntent.putExtra("TYPE_UPLOAD", videoPurpose);

            // Stops the running upload service before starting it again
            if (callerScreen.getIntentParams().getInt("VIDEO_PURPOSE") == Constants.RECORD_AGAIN_ANNOUNCEMENT_ANSWER && callerScreen.isServiceRunning(UploadVideoService.class)) {
                callerScreen.stopService(mServiceIntent);
            }
            callerScreen.startService(mServiceIntent);

            if(callerScreen.getIntentParams().getInt("VIDEO_PURPOSE") == Constants.VIDEO_PURPOSE_REPLY_ANNOUNCEMENT)
            {
                // The reply flow moves the tutorial state machine on and opens the revision screen
                // with the same params; this method still returns true, so the screen finishes.
                new AnnouncementAnswerSM().processEvent(AnnouncementEvent.SentReplyVideo);
                showScreen(callerScreen, VideoRevisionScreen.class, callerScreen.getIntentParams());
            } else {
                // Any other purpose reports RESULT_OK to the caller and closes the screen.
                callerScreen.okClose();
            }

            return true;
        }
        return false;
    }


    public void returnToHomeScreen() {
        final EnterTitleScreen callerScreen = screen.get();
        // Opens HomeScreen with no params, passing both the clear-top and clear-task flags to
        // showScreen.
        showScreen(callerScreen, HomeScreen.class, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Only the discard option closes the screen, through cancelClose with RESULT_CANCELED; the
     * cancel option just dismisses the dialog.
     */
    public void discardVideo() {

        final EnterTitleScreen callerScreen = screen.get();
        String title = callerScreen.getResources().getString(R.string.uploadvideo_discard_dialog);
        callerScreen.getString(R.string.uploadvideo_discard_dialog);
        String option1 = callerScreen.getString(R.string.discard);
        String option2 = callerScreen.getString(R.string.cancel);

        final AlertDialog dialog = new AlertDialog(callerScreen);
        dialog.setTitle(title);
        dialog.setOptionOne(option1, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                callerScreen.cancelClose();
            }
        });

        dialog.setOptionTwo(option2, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void repeatVideoRecord() {
        final EnterTitleScreen callerScreen = screen.get();

        // With no current video, the recorder opens straight away. Otherwise the user must confirm
        // first, because the RECORD_AGAIN_RESULT data replaces the existing video.
        if (callerScreen.videoUrl == null) {
            // The purpose is nested inside a "bundle" extra rather than set as a top-level extra.
            Bundle b = new Bundle();
            b.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_RECORD_AGAIN);
            Intent intent = new Intent(callerScreen, RecorderScreen.class);
            intent.putExtra("bundle", b);
            callerScreen.startActivityForResult(intent, EnterTitleScreen.RECORD_AGAIN_RESULT);
        } else {
            String message = callerScreen.getResources().getString(R.string.record_again_alert);

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(callerScreen);
            builder.setMessage(message);
            builder.setPositiveButton(callerScreen.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Bundle b = new Bundle();
                    b.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_RECORD_AGAIN);
                    Intent intent = new Intent(callerScreen, RecorderScreen.class);
                    intent.putExtra("bundle", b);
                    callerScreen.startActivityForResult(intent, EnterTitleScreen.RECORD_AGAIN_RESULT);
                }
            });

            builder.setNegativeButton(callerScreen.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * ThumbnailScreen receives the current video path; the position it picks comes back in
     * milliseconds under THUMBNAIL_SELECTOR.
     */
    public void onclickChangeThumbnail() {
        final EnterTitleScreen callerScreen = screen.get();
        Intent intent = new Intent(callerScreen, ThumbnailScreen.class);
        intent.putExtra("VIDEO_URL", callerScreen.videoUrl);
        // tomando miniatura
        callerScreen.startActivityForResult(intent, EnterTitleScreen.THUMBNAIL_SELECTOR);
    }

}
