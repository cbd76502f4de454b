/*
 * Routes a video through its preview screen according to the VIDEO_PURPOSE value in the intent
 * bundle. startPreview merges the caller's bundle with new parameters and opens PreviewScreen or
 * its details variant. Once that screen is open, it calls onCreateScreen to set up its views,
 * onVideoPlayFinished when playback ends and OnClickSendVideoButton to move on to the next step.
 * When the video is dismissed it calls onCloseVideo, which reports viewing progress to the
 * matching controller for watch purposes and then finishes the screen with a result.
 */
package com.ke.retailheroes.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.controller.CorporateVideoController;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.controller.statemachines.tutorial.AnnouncementAnswerSM;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.ui.announcement.CreateAnnouncementScreen;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.corporatemessages.CorpVideoCreateScreen;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsScreen;
import com.ke.retailheroes.ui.recorder.EnterTitleScreen;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;
import com.ke.retailheroes.ui.videodetails.preview.PreviewVideoDetailsScreen;
import com.ke.retailheroes.util.Constants;

public class PreviewController extends BaseController {


    /**
     * The context must be an AppCompatActivity because it is cast. Its own intent's nested
     * "bundle" extra is reused as the base, so values passed down from earlier screens survive; a
     * missing extra or nested bundle starts from an empty Bundle.
     */
    public static void startPreview(Context context, Bundle intentParams, int requestCode) {
        Bundle intentBundle;
        AppCompatActivity myContext = (AppCompatActivity) context;
        Bundle extras = myContext.getIntent().getExtras();
        if (extras == null)
            intentBundle = null;
        else {
            intentBundle = extras.getBundle("bundle");
        }
        if (intentBundle == null)
            intentBundle = new Bundle();

        // Purpose is read before the merge and written back after it, so the key is present even
        // when the caller left it out, defaulting to VIDEO_PURPOSE_GENERAL.
        int purpose = intentParams.getInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);

        intentBundle.putAll(intentParams);
        intentBundle.putInt("VIDEO_PURPOSE", purpose);

        // These keys are set after putAll, so for an announcement reply they override whatever the
        // caller passed; a missing TITLE becomes an empty string.
        if (purpose == Constants.VIDEO_PURPOSE_REPLY_ANNOUNCEMENT) {
            intentBundle.putString("REFERENCE_TYPE", "announcement");
            intentBundle.putString("TITLE", intentParams.getString("TITLE", ""));
        }

        // A general video keeps any reference type inherited from the caller and only falls back
        // to "idea" when none is set.
        if (purpose == Constants.VIDEO_PURPOSE_NEW_GENERAL_VIDEO && intentBundle.getString("REFERENCE_TYPE") == null) {
            intentBundle.putString("REFERENCE_TYPE", "idea");
        }

        Class screenClass = PreviewScreen.class;

        if (purpose == Constants.VIDEO_PURPOSE_VIEW_DETAIL) {
            screenClass = PreviewVideoDetailsScreen.class;
        }

        // A positive request code goes to showScreen with no flags. Otherwise
        // FLAG_ACTIVITY_FORWARD_RESULT is passed, which in Android sends the new screen's result
        // to the activity that started the current one.
        if (requestCode > 0) {

            if (requestCode == 3) {
                intentBundle.putInt("CAME_FROM", 0);
            }

            showScreen(myContext, screenClass, intentBundle, 0, requestCode);
        } else {
            showScreen(myContext, screenClass, intentBundle, Intent.FLAG_ACTIVITY_FORWARD_RESULT, 0);
        }
    }

    public static void onCreateScreen(PreviewScreen previewScreen) {
        int purpose = previewScreen.getIntentParams().getInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);

        // Publishing is hidden for purposes that only watch an existing video; a null VIDEO_TITLE
        // hides the title bar altogether.
        if (purpose == Constants.VIDEO_PURPOSE_GENERAL || purpose == Constants.VIDEO_PURPOSE_VIEW_CORPORATE_MESSAGE || purpose == Constants.VIDEO_PURPOSE_VIEW_ANNOUNCEMENT) {
            previewScreen.hidePublishAction();
        }

        previewScreen.setVideoTitle(previewScreen.getIntentParams().getString("VIDEO_TITLE", null));

        if (previewScreen.getIntentParams().getBoolean("PARAM_VIDEO_CAN_SEEK", false))
            previewScreen.enableSeekerBar();
    }

    public static void onVideoPlayFinished(PreviewScreen previewScreen) {

        int purpose = previewScreen.getIntentParams().getInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);

        // For these watch-only purposes the end of playback closes the preview as fully played,
        // which gives 100 percent in onCloseVideo; recording purposes stay open so the clip can be
        // sent.
        if (purpose == Constants.VIDEO_PURPOSE_GENERAL || purpose == Constants.VIDEO_PURPOSE_VIEW_ANNOUNCEMENT_STEP || purpose == Constants.VIDEO_PURPOSE_VIEW_CORPORATE_MESSAGE
                || purpose == Constants.VIDEO_PURPOSE_VIEW_DETAIL || purpose == Constants.VIDEO_PURPOSE_VIEW_ANNOUNCEMENT)

            previewScreen.dismissVideo(true);
    }

    public static void OnClickSendVideoButton(PreviewScreen previewScreen) {

        int purpose = previewScreen.getIntentParams().getInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);

        // Each recording purpose forwards the preview's complete extras to its next screen and
        // finishes the preview; a purpose not listed here makes the tap do nothing.
        switch (purpose) {
            case Constants.VIDEO_PURPOSE_NEW_ANNOUNCEMENT:
                Intent announcementIntent = new Intent(previewScreen, CreateAnnouncementScreen.class);
                announcementIntent.putExtras(previewScreen.getIntent().getExtras());
                previewScreen.startActivity(announcementIntent);
                previewScreen.finish();
                break;
            case Constants.VIDEO_PURPOSE_REPLY_ANNOUNCEMENT:
            case Constants.VIDEO_PURPOSE_NEW_GENERAL_VIDEO:
            case Constants.VIDEO_UPLOAD_PROFILE_VIDEO:
                Intent intent = new Intent(previewScreen, EnterTitleScreen.class);
                // The preview finishes right away, so forwarding hands the title screen's result
                // back to whoever started the preview.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtras(previewScreen.getIntent().getExtras());
                previewScreen.startActivity(intent);
                previewScreen.finish();
                break;
            case Constants.RECORD_AGAIN_ANNOUNCEMENT_ANSWER:
                Intent titleIntent = new Intent(previewScreen, EnterTitleScreen.class);
                titleIntent.putExtras(previewScreen.getIntent().getExtras());
                previewScreen.startActivity(titleIntent);
                previewScreen.finish();
                break;
            case Constants.VIDEO_PURPOSE_NEW_CORPORATE_MESSAGE:
                Intent corpoIntent = new Intent(previewScreen, CorpVideoCreateScreen.class);
                corpoIntent.putExtras(previewScreen.getIntent().getExtras());
                previewScreen.startActivity(corpoIntent);
                previewScreen.finish();
                break;
            // Re-recording returns the clip URL to the caller as RESULT_OK instead of opening
            // another screen.
            case Constants.VIDEO_PURPOSE_RECORD_AGAIN:
                Intent returnIntent = new Intent();
                returnIntent.putExtra("VIDEO_URL", previewScreen.getIntentParams().getString("VIDEO_URL"));
                previewScreen.setResult(Activity.RESULT_OK, returnIntent);
                previewScreen.finish();
        }
    }

    public static void onCloseVideo(PreviewScreen previewScreen, long timeTotal, long timePlayed, boolean played, boolean isOnlyReproduction) {
        int purpose = previewScreen.getIntentParams().getInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
        long videoId = previewScreen.getIntentParams().getLong("VIDEO_ID", 0);
        boolean fullyPlayed = played;

        // The callback's handlers are empty, so the outcome of the view registrations below does
        // not change the flow here.
        JsonOpCallback callback = new JsonOpCallback() {
            @Override
            public void showWaitingMessage() {
            }

            @Override
            public void hideWaitingMessage() {
            }

            @Override
            public void processSuccessfulResponse(OperationResult operation) {

            }

        };


        // Integer percent, truncated before it becomes a double: 45 s of 120 s gives 4500 / 120 =
        // 37, not 37.5. A video of no length gives 0.
        double percentage = played ? 100 : timeTotal > 0 ? (timePlayed * 100) / timeTotal : 0;
        // A video counts as completed when it has an id and at least 3 seconds were watched, or
        // when it played to the end: videoId 12 with 3 s watched gives true, while videoId 0 gives
        // true only when played is set.
        boolean announcementCompleted = (videoId > 0 && timePlayed >= 3) || fullyPlayed;

        switch (purpose) {
            case Constants.VIDEO_PURPOSE_VIEW_DETAIL:
                // Requires a nested "BUNDLE" holding a serializable "Content" item. Its completion
                // state is stored before progress is reported; course videos report raw seconds,
                // topic items the percentage.
                PathVideoItem videoItem = (PathVideoItem) previewScreen.getIntentParams().getBundle("BUNDLE").getSerializable("Content");
                Bundle bundle = previewScreen.getIntentParams();
                bundle.putBoolean("PARAM_ALREADY_COMPLETED", videoItem.isCompleted());
                if (videoItem instanceof VideoContent) {
                    VideoContent videoContent = (VideoContent) videoItem;
                    ContentController.setProgressVideo(previewScreen, videoId, videoContent.getParentId(), videoContent.getCourseId(), timePlayed, timeTotal, fullyPlayed);
                } else if (videoItem instanceof TofiContent)
                    TopicOfInterestController.registerVideoView(previewScreen, (TofiContent) videoItem, percentage, Math.round(timePlayed), callback);
                // isOnlyReproduction comes from the screen's is_only_reproduction_video parameter;
                // when it is set, no details screen opens after watching.
                if (!isOnlyReproduction)
                    showScreen(previewScreen, VideoDetailsScreen.class, bundle);
                break;
            case Constants.VIDEO_PURPOSE_VIEW_CORPORATE_MESSAGE:
                CorporateVideoController.registerCorporateVideoView(previewScreen, videoId, percentage, Math.round(timePlayed), callback);
                Bundle bundleVideo = previewScreen.getIntentParams();
                // A corporate message counts as completed at three quarters: 90 s of 120 s gives
                // 9000 / 120 = 75 and counts, 89 s gives 74 and doesn't.
                bundleVideo.putBoolean("VIDEO_COMPLETED", fullyPlayed || percentage >= 75);
                showScreen(previewScreen, MessageActionsScreen.class, bundleVideo);
                break;
            case Constants.VIDEO_PURPOSE_VIEW_ANNOUNCEMENT_STEP:
                AnnouncementController.registerAnnouncementStepView(previewScreen, videoId, percentage, Math.round(timePlayed), callback);
                break;
            case Constants.VIDEO_PURPOSE_VIEW_ANNOUNCEMENT:
                AnnouncementController.registerAnnouncementView(previewScreen, videoId, percentage, Math.round(timePlayed), callback);
                // A fresh AnnouncementAnswerSM receives the event that the main announcement video
                // was watched.
                AnnouncementAnswerSM announcementAnswerSM = new AnnouncementAnswerSM();
                announcementAnswerSM.processEvent(AnnouncementEvent.WatchedAnnouncementMainVideo);
                break;
        }

        // Runs for every purpose, including ones not handled above, so the preview ends with
        // RESULT_OK whichever branch ran.
        closeVideoPreview(previewScreen, announcementCompleted);
    }


    /**
     * The caller receives the screen's own parameters under "BUNDLE" plus the completion flag
     * computed in onCloseVideo.
     */
    private static void closeVideoPreview(PreviewScreen previewScreen, boolean announcementCompleted) {

        Intent intent = new Intent();
        intent.putExtra("BUNDLE", previewScreen.getIntentParams());
        intent.putExtra("VIDEO_COMPLETED", announcementCompleted);

        previewScreen.setResult(Activity.RESULT_OK, intent);
        previewScreen.finish();

    }


}
