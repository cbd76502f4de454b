/*
 * Drives the profile screen. It fills in the name, company and job position from the logged-in
 * user, loads profile info and refreshes the screen, and shows the profile tutorial tip once. It
 * also routes taps to the production, learning and medal screens and offers camera or gallery
 * capture for the profile picture. Profile videos are handled in two static steps.
 * publishProfileVideo starts UploadVideoService with the needed extras and remembers a
 * ProfileScreen caller in screenRef. uploadProfileVideo uploads a stream, then sends the returned
 * URL and duration to the server with ADD_PROFILE_VIDEO and updates the remembered screen's video
 * picture.
 */
package com.ke.retailheroes.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.contentprovider.CameraContentProvider;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.DownloadTask;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationDelegate;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.responses.ProfileGeneralInfoResponse;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.profile.medalboard.MedalBoardScreen;
import com.ke.retailheroes.ui.profile.productiontabs.ProductionScreen;
import com.ke.retailheroes.ui.profile.videowatchedprofile.VideoWatchedScreen;
import com.ke.retailheroes.util.os.AndroidUtils;
import com.ke.retailheroes.util.uploadvideo.UploadVideoDelegate;
import com.ke.retailheroes.util.uploadvideo.UploadVideoTask;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

public class ProfileController extends BaseController<ProfileScreen> {

    /**
     * Static so that the upload callback in uploadProfileVideo can reach the screen; it is
     * assigned only in publishProfileVideo, and only when the caller is a ProfileScreen.
     */
    private static ProfileScreen screenRef;

    public ProfileController(ProfileScreen screen) {
        super(screen);
    }

    public void onCreateScreen() {
        ProfileScreen screen = this.screen.get();
        User user = Application.getInstance().getLoggedUser();
        screen.setNameText(user.getFirstName(), user.getLastName());
        screen.setCompanyText(user.getCompany().getName());
        // Any failure while reading the job position leaves that field unset, and the profile info
        // request still goes out.
        try {
            screen.setJobPositionText(user.getJobPosition().name);
        } catch (Exception e) {

        }
        getProfileInfo();
    }

    public void onStartScreen() {
        User user = Application.getInstance().getLoggedUser();
        TutorialState tutorialStateObj = Application.getInstance().getLoggedUser().getTutorialStateObj();

        // A value of 0 means the tip has not been shown yet. The state is set to 1 before the tip
        // is shown, so later starts skip it.
        if (tutorialStateObj.getMyProfile() == 0) {
            tutorialStateObj.setMyProfile(1);
            screen.get().showTutorialIntroTip();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onClickProduction(View view) {

        Bundle args = new Bundle();
        // Maps the tapped button to a tab index: experience is 2, created is 1 and answers is 0.
        // Any other id opens the screen with no TAB_PRODUCTION key.
        switch (view.getId()) {
            case R.id.production_experience_button:
                args.putInt("TAB_PRODUCTION", 2);
                break;
            case R.id.production_created_button:
                args.putInt("TAB_PRODUCTION", 1);
                break;
            case R.id.production_answers_button:
                args.putInt("TAB_PRODUCTION", 0);
                break;
        }
        showScreen(screen.get(), ProductionScreen.class, args);
    }

    public void onClickLearning(View view) {
        showScreen(screen.get(), VideoWatchedScreen.class);
    }

    public void onClickMedalBoard() {
        Bundle arguments = null;
        showScreen(screen.get(), MedalBoardScreen.class, arguments);
    }

    public void onClickEditProfilePic() {
        ProfileScreen profileScreen = screen.get();
        AlertDialog.Builder builder = new AlertDialog.Builder(profileScreen);
        builder.setTitle(R.string.select_image_title);
        builder.setItems(R.array.array_upload_image_source, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the chosen entry in array_upload_image_source: 0 opens the
                // camera and 1 opens the gallery. Other indexes do nothing.
                switch (which) {
                    case 0:
                        startCameraActivity();
                        break;
                    case 1:
                        startGalleryActivity();
                        break;
                }
            }
        });
        builder.show();
    }

    public void getProfileInfo() {
        final ProfileScreen caller = screen.get();
        // The callback is bound to the caller screen. It toggles the LoadMainContent waiting state
        // around the request, and on success asks the screen to redraw through updateContent.
        UserController.getProfileInfo(caller, 0L, new JsonOpCallback<ProfileGeneralInfoResponse>(caller) {
            @Override
            public ProfileGeneralInfoResponse getParsingModel() {
                return new ProfileGeneralInfoResponse();
            }

            @Override
            public void showWaitingMessage() {
                caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<ProfileGeneralInfoResponse> operationResult) {
                ProfileGeneralInfoResponse response = operationResult.mResultValue;
                caller.updateContent();
            }
        });
    }

    protected void startGalleryActivity() {
        ProfileScreen profileScreen = getScreen();
        if (AndroidUtils.hasGalleryPermission(profileScreen, 4661)) {
            // Uses result request code 1 for a gallery pick, while the camera uses 0, so the
            // screen's result handling can tell the two apart.
            profileScreen.startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    protected void startCameraActivity() {
        ProfileScreen profileScreen = getScreen();
        if (AndroidUtils.hasCameraPermission(profileScreen, 4660)) {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera app writes the full-size image to the provider URI
            // instead of returning only a thumbnail in the result intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, CameraContentProvider.CONTENT_URI);
            profileScreen.startActivityForResult(cameraIntent, 0);
        }
    }

    public static void publishProfileVideo(final BaseScreen screen, Bundle extras) {
        final Intent intent = new Intent(screen, UploadVideoService.class);
        User user = Application.getInstance().getLoggedUser();
        long parentId = extras.getLong("PARENT_ID");
        intent.putExtra("PARENT_ID", parentId);
        String videoURL = extras.getString("VIDEO_URL");
        intent.putExtra("VIDEO_URL", videoURL);
        // The upload title is the user's full name and the description is a fixed resource string;
        // CAME_FROM is copied from the incoming extras.
        String title = user.getFirstName() + " " + user.getLastName();
        intent.putExtra("TITLE", title);
        intent.putExtra("DESCRIPTION", screen.getResources().getString(R.string.profile_video));
        intent.putExtra("CAME_FROM", extras.getInt("CAME_FROM"));
        intent.putExtra("THUMBNAIL_SEC", 0.0F);
        intent.putExtra("TYPE_UPLOAD", 13);

        if (screen instanceof ProfileScreen) {
            screenRef = (ProfileScreen) screen;
        }

        screen.startService(intent);
    }

    public static void uploadProfileVideo(final OperationDelegate caller, InputStream inputData, final String title, final String description, final float thumbnailSec) {
        final Hashtable params = new Hashtable();
        params.put("title", title);
        // A null description is sent as an empty string, so the description key is always present.
        if (description != null)
            params.put("description", description);
        else
            params.put("description", "");

        params.put("thumb_frame_sec", thumbnailSec);

        // Upload events are forwarded to the caller. An error becomes an OperationResult with code
        // -50 and the message from the string resource, and the begin and finish events map to
        // showing and hiding the waiting message.
        final UploadVideoTask uploadRequest = new UploadVideoTask(new UploadVideoDelegate() {
            @Override
            public void onError(int errorMsg) {
                OperationResult operationResult = new OperationResult(-50, Application.getInstance().getString(errorMsg));
                caller.processErredResponse(operationResult);

            }

            @Override
            public void onSuccess(Map uploadResult) {
                // The metadata call starts only after the upload succeeds. It reuses the same
                // params, so it carries title, description, thumb_frame_sec, video_url and
                // video_duration.
                params.put("video_url", uploadResult.get("secure_url"));
                params.put("video_duration", uploadResult.get("duration"));
                if (ProfileController.screenRef != null) {
                    ProfileController.screenRef.setVideoPic(uploadResult.get("secure_url").toString());
                }
                // Upload metadata to server
                DownloadTask downloadTask = new DownloadTask(Operation.ADD_PROFILE_VIDEO, caller);
                downloadTask.setParams(params);
                downloadTask.execute();
            }

            @Override
            public void onBeginUploadTask() {
                caller.showWaitingMessage();
            }

            @Override
            public void onFinishUploadTask() {
                caller.hideWaitingMessage();
            }
        });

        // These extra params go only to the upload itself, placing the file under the user's
        // company id in the profile folder, and are kept separate from the metadata params.
        final Hashtable extraParams = new Hashtable();
        extraParams.put("company_id", String.valueOf(Application.getInstance().getLoggedUser().getCompanyId()));
        extraParams.put("folder_type", "profile");
        uploadRequest.execute(inputData, extraParams);
    }
}
