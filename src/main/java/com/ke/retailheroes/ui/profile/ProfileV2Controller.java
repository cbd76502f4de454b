/*
 * Drives the profile screen for one user, who is read with the own-profile and public flags from
 * the screen's intent bundle. At creation it paints the name and picture, then fetches the general
 * profile info from the server and pushes it to the screen. For the logged user's own profile, the
 * last response is kept in a static cache so that a reopened screen shows it at once while the
 * fresh copy loads. Click handlers open detail screens with bundles built from that response, so
 * they expect the fetch to have succeeded. Static helpers start the profile-video upload service
 * and run the upload itself, posting the new video URL on the app event bus, which this controller
 * also listens to.
 */
package com.ke.retailheroes.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.google.common.eventbus.Subscribe;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.contentprovider.CameraContentProvider;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.events.ProfileEvent;
import com.ke.retailheroes.io.events.UploadedVideoProfileEvent;
import com.ke.retailheroes.io.request.DownloadTask;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationDelegate;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.responses.PendingContentsResponse;
import com.ke.retailheroes.model.responses.ProfileGeneralInfoResponse;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.profile.achievement.AchievementScreen;
import com.ke.retailheroes.ui.profile.certifications.UserCertificationsScreen;
import com.ke.retailheroes.ui.profile.editprofile.CompleteProfileVideoScreen;
import com.ke.retailheroes.ui.profile.history.ProfileHistoryScreen;
import com.ke.retailheroes.ui.profile.menu.ProfileMenuController;
import com.ke.retailheroes.ui.profile.quizzes.QuizzesCompletedScreen;
import com.ke.retailheroes.ui.profile.videowatchedprofile.VideoWatchedScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.AndroidUtils;
import com.ke.retailheroes.util.uploadvideo.UploadVideoDelegate;
import com.ke.retailheroes.util.uploadvideo.UploadVideoTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ProfileV2Controller extends BaseController<ProfileV2Screen> {

    /**
     * Shown user, taken from the "USER" extra; its id keys the profile-info request, and its name
     * and picture fill the header.
     */
    protected PublicUserInfo userInfo;
    /**
     * Current profile video URL: first taken from the fetched profile, then replaced by upload
     * events with the 3gp extension turned into mp4.
     */
    protected String profileVideoUrl;
    /**
     * Last successful profile-info response; it stays null until the getProfileInfo callback runs,
     * and the detail click handlers read it without a null check.
     */
    protected ProfileGeneralInfoResponse userProfileInfo;

    /**
     * Both flags come from the IS_PUBLIC and IS_OWN_PROFILE extras and default to false when the
     * key is missing.
     */
    protected boolean isPublic;
    protected boolean isOwnProfile;

    /**
     * Static, so it is shared by every instance and outlives the screen; only own-profile
     * responses are written here, and clearCaches empties it.
     */
    private static ProfileGeneralInfoResponse s_myProfileInfo = null;

    public ProfileV2Controller(ProfileV2Screen screen) {
        super(screen);
        // Registering in the constructor lets UploadedVideoProfileEvent posts reach onProfileEvent
        // for as long as this controller is registered.
        Application.getEventBus().register(this);

        // The cast expects the USER extra to hold a PublicUserInfo; onCreateScreen dereferences it
        // without a check, so the extra is required.
        userInfo = (PublicUserInfo) screen.getIntentParams().getSerializable("USER");
        isPublic = screen.getIntentParams().getBoolean("IS_PUBLIC", false);
        isOwnProfile = screen.getIntentParams().getBoolean("IS_OWN_PROFILE", false);
    }

    public void onCreateScreen() {
        ProfileV2Screen scr = screen.get();

        //Setting User name and profile pic
        scr.setNameText(userInfo.getName());

        // With no picture URL, an identicon URL built from the username and id at size 200 is used
        // instead.
        String profilePic =
                userInfo.getPicUrl() == null
                        ? ImageUtils.getIdenticonUrl(
                                userInfo.getUsername(), userInfo.getId(), 200)
                        : userInfo.getPicUrl();
        scr.setMainUserProfilePic(profilePic);

        //Showing the cached profile of the logged user while the fresh one loads
        if (isOwnProfile && s_myProfileInfo != null)
            getScreen().updateContent(s_myProfileInfo);

        // The request runs even when a cached copy is already shown, and its success replaces both
        // the screen content and the cache.
        getProfileInfo();
    }

    public void onStartScreen() {
        TutorialState tutStates =
                Application.getInstance().getLoggedUser().getTutorialStateObj();
        // The intro tip shows only while the my-profile tutorial state is 0; setting it to 1 first
        // keeps later starts from showing it again on this state object.
        if (tutStates.getMyProfile() == 0) {
            tutStates.setMyProfile(1);
            screen.get().showTutorialIntroTip();
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onClickWatchedVideos() {

        Bundle bundle = new Bundle();
        // Needs userProfileInfo to be loaded; only the watched-video count is handed to the next
        // screen.
        bundle.putInt("WATCHED_VIDEOS", userProfileInfo.watchedVideos);
        showScreen(screen.get(), VideoWatchedScreen.class, bundle);
    }

    public void onClickMedalBoard() {
        showScreen(screen.get(), AchievementScreen.class, null);
    }

    public void onClickEditProfilePic() {
        BaseScreen screen = this.screen.get();
        AlertDialog.Builder builder = new AlertDialog.Builder(screen);
        builder.setTitle(R.string.select_image_title);
        // Dialog position 0 opens the camera and position 1 the gallery; any other position does
        // nothing.
        builder.setItems(
                R.array.array_upload_image_source,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selected) {
                        switch (selected) {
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
        // Fetches by the shown user's id; the empty waiting-message overrides make those hooks do
        // nothing for this request.
        UserController.getProfileInfo(
                screen.get(),
                userInfo.getId(),
                new JsonOpCallback<ProfileGeneralInfoResponse>(getScreen()) {
                    @Override
                    public ProfileGeneralInfoResponse getParsingModel() {
                        return new ProfileGeneralInfoResponse();
                    }

                    @Override
                    public void processSuccessfulResponse(
                            OperationResult<ProfileGeneralInfoResponse>
                                    result) {
                        userProfileInfo = result.mResultValue;
                        // The video URL comes from the user info nested inside the response, not
                        // from the userInfo field.
                        profileVideoUrl = userProfileInfo.userInfo.getVideoUrl();

                       // Only own-profile responses go into the static cache, so viewing another
                       // user never replaces the cached one.
                       if (isOwnProfile)
                            s_myProfileInfo = userProfileInfo;

                        getScreen().updateContent(userProfileInfo);
                    }

                    @Override
                    public void showWaitingMessage() {}

                    @Override
                    public void hideWaitingMessage() {}
                });
    }

    public void getNextPendingContentsForUser() {
        UserController.getNextPendingContents(
                screen.get(),
                new JsonOpCallback<PendingContentsResponse>(getScreen()) {
                    @Override
                    public PendingContentsResponse getParsingModel() {
                        return new PendingContentsResponse();
                    }

                    @Override
                    public void processSuccessfulResponse(
                            OperationResult<PendingContentsResponse>
                                    result) {
                        // The next pending content is opened only for a positive result code; zero
                        // or negative codes leave the screen as it is.
                        if (result.resCode > 0) {
                            getScreen()
                                    .createIntentForOpeningNextPendingContent(result
                                            .mResultValue
                                            .getPendingContents());
                        }
                    }

                    @Override
                    public void showWaitingMessage() {}

                    @Override
                    public void hideWaitingMessage() {}
                });
    }

    protected void startGalleryActivity() {
        // The picker starts only when the permission check passes, with request code 1, while the
        // camera uses 0, so the screen's activity-result handling can tell the sources apart.
        if (AndroidUtils.hasGalleryPermission(
                getScreen(), 4661)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getScreen().startActivityForResult(intent, 1);
        }
    }

    protected void startCameraActivity() {
        if (AndroidUtils.hasCameraPermission(
                getScreen(), 4660)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app write the full photo to the CameraContentProvider
            // URI instead of returning only a thumbnail.
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT, CameraContentProvider.CONTENT_URI);
            getScreen().startActivityForResult(intent, 0);
        }
    }

    /**
     * Packs an upload request into an intent for UploadVideoService and starts it. PARENT_ID,
     * VIDEO_URL and CAME_FROM are copied from extras, so a missing key yields the Bundle default
     * (0 or null). The title is the logged user's first and last name, the description is the
     * profile_video string, and the thumbnail is taken at second 0.
     */
    public static void publishProfileVideo(
            final BaseScreen caller, Bundle extras) {

        Intent intent = new Intent(caller, UploadVideoService.class);

        User loggedUser = Application.getInstance().getLoggedUser();
        intent.putExtra("PARENT_ID", extras.getLong("PARENT_ID"));
        intent.putExtra("VIDEO_URL", extras.getString("VIDEO_URL"));
        intent.putExtra(
                "TITLE",
                loggedUser.getFirstName() + " " + loggedUser.getLastName());

        intent.putExtra(
                "DESCRIPTION",
                caller.getResources().getString(R.string.profile_video));
        intent.putExtra("CAME_FROM", extras.getInt("CAME_FROM"));
        intent.putExtra("THUMBNAIL_SEC", 0f);
        intent.putExtra("TYPE_UPLOAD", 13);

        caller.startService(intent);
    }

    /**
     * Uploads the stream through UploadVideoTask, then registers the result. Begin and finish map
     * to the caller's waiting message, and an error becomes an OperationResult carrying the text
     * of the error resource. On success the params gain the video URL, duration and the full
     * result map, and a DownloadTask for ADD_PROFILE_VIDEO sends them, reporting back to the same
     * caller.
     */
    public static void uploadProfileVideo(
            final OperationDelegate caller,
            final InputStream inputStream,
            final String title,
            final String description,
            final float thumb_frame_sec) {

        final Hashtable<String, Object> params = new Hashtable<String, Object>();

        params.put("title", title);
        // Hashtable refuses null values, so a null description is sent as an empty string.
        if (description != null) params.put("description", description);
        else params.put("description", "");

        params.put("thumb_frame_sec", thumb_frame_sec);

        UploadVideoTask uploadVideoTask =
                new UploadVideoTask(
                        new UploadVideoDelegate() {

                            public void onBeginUploadTask() {
                                caller.showWaitingMessage();
                            }

                            public void onFinishUploadTask() {
                                caller.hideWaitingMessage();
                            }

                            @Override
                            public void onError(int errRes) {

                                OperationResult result =
                                        new OperationResult(
                                                -50,
                                                Application.getInstance()
                                                        .getString(errRes));
                                caller.processErredResponse(result);
                            }

                            @Override
                            public void onSuccess(Map resultVideoParams) {

                                // The uploaded video's URL is taken from the result's secure_url
                                // entry and its length from duration.
                                params.put(
                                        "video_url",
                                        resultVideoParams.get("secure_url"));

                                params.put(
                                        "video_duration",
                                        resultVideoParams.get("duration"));

                                // The result map is copied into a HashMap before it is stored
                                // under video_map.
                                HashMap map = new HashMap();
                                map.putAll(resultVideoParams);
                                params.put("video_map", map);
                                UploadedVideoProfileEvent eventID;
                                // Events go out only when a URL is present. The generic
                                // UploadedProfileVideo event closes VideoProfileScreen, and the
                                // URL event refreshes the video thumbnail of registered profile
                                // controllers.
                                if(params.get("video_url")!= null) {
                                    eventID =
                                            new UploadedVideoProfileEvent(
                                                    params.get("video_url").toString());
                                    Application.getEventBus()
                                            .post(ProfileEvent.UploadedProfileVideo);
                                    Application.getEventBus().post(eventID);
                                }

                                DownloadTask editTask =
                                        new DownloadTask(
                                                Operation.ADD_PROFILE_VIDEO,
                                                caller);

                                editTask.setParams(params);
                                editTask.execute();
                            }
                        });

        // Target folder for the upload: the logged user's company id as a string, plus the
        // "profile" folder type.
        Hashtable<String, Object> folderParams = new Hashtable<String, Object>();

        folderParams.put(
                "company_id",
                String.valueOf(
                        Application.getInstance()
                                .getLoggedUser()
                                .getCompanyId()));

        folderParams.put("folder_type", "profile");

        uploadVideoTask.execute(inputStream, folderParams);
    }

    protected void onClickShowCertifications() {
        Bundle bundle = new Bundle();
        // Passes the certification list and the member-since time in milliseconds; both need
        // loaded profile info.
        bundle.putParcelableArrayList(
                "LIST", userProfileInfo.userCertifications);
        bundle.putLong("SINCE", userProfileInfo.memberSince.getTime());
        showScreen(getScreen(), UserCertificationsScreen.class, bundle);
    }

    public void onClickShowVideoProfile(Bundle bundle) {
        showScreen(getScreen(), VideoProfileScreen.class, bundle);
    }

    protected void onClickShowCompletedQuizzes() {
        Bundle bundle = new Bundle();
        // The raw ArrayList cast needs completedQuizzes to be an ArrayList at runtime, or it
        // throws ClassCastException.
        bundle.putParcelableArrayList(
                "quizzes",
                (ArrayList) userProfileInfo.completedQuizzes);
        bundle.putInt(
                "quizzes_completed", userProfileInfo.totalQuizzesCompleted);
        bundle.putLong("since", userProfileInfo.memberSince.getTime());
        showScreen(getScreen(), QuizzesCompletedScreen.class, bundle);
    }

    protected void onClickShowAcademicHistory() {
        Bundle bundle = new Bundle();
        showScreen(getScreen(), ProfileHistoryScreen.class, bundle);
    }

    protected void onClickWatchFirstVideo() {
        ProfileMenuController.onClickTips(getScreen());
    }

    protected void onClickProduceFirstVideo() {
        // With no video (null or empty URL), the confirm layout opens with record-again enabled;
        // otherwise the screen's record-video menu is shown.
        if (userProfileInfo.userInfo.getVideoUrl() == null
                || userProfileInfo.userInfo.getVideoUrl().isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt(
                    "PARAM_LAYOUT_ID",
                    R.layout.scr_profile_complete_profile_video_confirm);
            bundle.putInt(
                    "VIDEO_PURPOSE",
                    Constants.VIDEO_UPLOAD_PROFILE_VIDEO);
            bundle.putBoolean("PARAM_ENABLE_RECORD_AGAIN", true);
            showScreen(getScreen(), CompleteProfileVideoScreen.class, bundle);
        } else {
            getScreen().onClickRecordVideoMenu(null);
        }
    }

    /**
     * Once cleared, the next own-profile screen shows no cached content until its fetch returns.
     */
    public static void clearCaches () {
        s_myProfileInfo = null;
    }

    /**
     * Guava EventBus delivers each UploadedVideoProfileEvent here; for example, "clip.3gp" becomes
     * "clip.mp4" before the thumbnail is set.
     */
    @Subscribe
    public void onProfileEvent(UploadedVideoProfileEvent event) {
        profileVideoUrl = event.getVideoUrl().replace(".3gp", ".mp4");
        getScreen().setVideoPic(profileVideoUrl);
    }

    /**
     * Fetches the videos seen by the logged user, not by the shown user. The response's "contents"
     * array is parsed into VideoContent items, and only their count reaches the caller.
     */
    public void getWatchedVideos(final ProfileV2Screen caller) {
        ContentController.getUserSeenVideos(
                caller,
                Application.getInstance().getLoggedUser().getId(),
                0,
                new JsonOpCallback<JsonModelList<com.ke.retailheroes.model.content.VideoContent>>(
                        caller) {
                    @Override
                    public void showWaitingMessage() {}

                    @Override
                    public void hideWaitingMessage() {}

                    @Override
                    public JsonModelList<com.ke.retailheroes.model.content.VideoContent>
                            getParsingModel() {
                        // The anonymous JsonModelList names "contents" as the array to read, and
                        // constructModel supplies a fresh VideoContent for it.
                        JsonModelList<
                                com.ke.retailheroes.model.content.VideoContent>
                                model =
                                        new JsonModelList("contents") {
                                            @Override
                                            public com.ke.retailheroes.model.content
                                                            .VideoContent
                                                    constructModel() {
                                                return new com.ke
                                                                .retailheroes
                                                                .model
                                                                .content
                                                                .VideoContent();
                                            }
                                        };
                        return model;
                    }

                    @Override
                    public void processSuccessfulResponse(
                            OperationResult<
                                            JsonModelList<
                                                    com.ke
                                                            .retailheroes
                                                            .model
                                                            .content
                                                            .VideoContent>>
                                    result) {
                        List<com.ke.retailheroes.model.content.VideoContent>
                                list = result.mResultValue.list;

                        caller.updateWatchedVideos(list.size());
                    }
                });
    }

}
