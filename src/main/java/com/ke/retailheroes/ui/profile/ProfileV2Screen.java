/*
 * Shows a user's profile and sends its taps to a ProfileV2Controller, which pushes data back
 * through the setters in the "Called by ProfileV2Controller" section, with updateContent doing the
 * full refresh. The controller is built in onCreate before bindViews, because binding reads
 * controller.isOwnProfile to hide the own-only controls. A picture change runs in two stages:
 * onRequestPermissionsResult asks the controller to start the camera or gallery once every
 * permission is granted, and onActivityResult then shows the returned image locally and uploads
 * it. Click handlers that open details check controller.userProfileInfo, and some also check
 * isOwnProfile.
 */
package com.ke.retailheroes.ui.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Badge;
import com.ke.retailheroes.model.responses.PendingContent;
import com.ke.retailheroes.model.responses.ProfileGeneralInfoResponse;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.base.TabController;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.produce.RecordVideoMenuHolder;
import com.ke.retailheroes.ui.profile.menu.ProfileMenuScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;
import com.ke.retailheroes.util.images.ImageUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Profile of a user: the logged user's own (the profile tab) or another user's (from an author
 * avatar). Only the own profile offers the menu, the picture change, the first steps and the
 * record menu.
 */
public class ProfileV2Screen extends BaseScreen {
    /**
     * Request codes used by ProfileV2Controller for the picture sources and their permissions.
     */
    protected static final int CAMERA_ACTIVITY = 0;
    protected static final int GALLERY_ACTIVITY = 1;
    /**
     * Permission request codes, kept apart from the activity codes above;
     * onRequestPermissionsResult ignores any other code.
     */
    protected static final int REQUEST_CAMERA_PERMISSION_CALLBACK = 0x1234;
    protected static final int REQUEST_GALLERY_PERMISSION_CALLBACK = 0x1235;

    /**
     * Created in onCreate and set to null in onDestroy; most handlers and callbacks below
     * dereference it, so they rely on running between those two points.
     */
    private ProfileV2Controller controller;
    private RecordVideoMenuHolder mVideoMenu;
    /**
     * Last non-empty URL given to setVideoPic, or null when the user has no video;
     * onClickProfileVideo uses it to choose between playing the video and producing a first one.
     */
    private String videoUrl;
    /**
     * Set when a "certification expired" notification opened the profile: the certifications
     * open once the profile data is there.
     */
    private boolean openCertifications;

    private ImageView mUserPicView;
    private ImageView mThumbVideo;
    private TextView mTxtNoVideo;
    private TextView mTxtName;
    private TextView mTxtJobPosition;
    private TextView mTxtPoints;
    private TextView mTxtSince;
    private TextView mTxtWatchedVideos;
    private TextView mTxtProducedVideos;
    private TextView mTxtBadges;
    private TextView mTxtCertifications;
    private TextView mTxtQuizzes;
    private LinearLayout mLytBadges;
    private View mLytFirstSteps;
    private View mBtnWatchFirstVideo;
    private View mBtnProduceFirstVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_profile_v2);
        // Must come before bindViews, which reads controller.isOwnProfile.
        controller = new ProfileV2Controller(this);
        // Read only on first creation: a recreated screen (non-null savedInstanceState) keeps the
        // flag false, so the certifications do not open a second time.
        openCertifications = savedInstanceState == null
                && getIntentParams().getBoolean(Constants.CERTIFICATION_EXPIRED, false);
        bindViews();
        TabController.setTabSelected(this, TabController.TAB_PROFILE);
        // Runs last, so the view fields are already set when the controller reaches the setters
        // below.
        controller.onCreateScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The intro tip is about the user's own profile.
        if (controller.isOwnProfile) {
            controller.onStartScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter of the logged user's watched videos may have changed while away.
        if (controller.isOwnProfile) {
            controller.getWatchedVideos(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        controller = null;
    }

    @Override
    protected void bindViews() {
        ViewGroup root = findViewById(R.id.lyt_root);
        // Inflated with root only for layout params, then added by hand and kept hidden until the
        // record menu is switched on.
        View videoMenuView = getLayoutInflater().inflate(R.layout.menu_new_video, root, false);
        videoMenuView.setVisibility(View.GONE);
        root.addView(videoMenuView);
        mVideoMenu = new RecordVideoMenuHolder(this, videoMenuView);

        mUserPicView = findViewById(R.id.user_profile_pic);
        mThumbVideo = findViewById(R.id.thumb_profile_video);
        mTxtNoVideo = findViewById(R.id.profile_txt_no_video);
        mTxtName = findViewById(R.id.profile_txt_name);
        mTxtJobPosition = findViewById(R.id.profile_txt_job_position);
        mTxtPoints = findViewById(R.id.profile_txt_points);
        mTxtSince = findViewById(R.id.profile_txt_since);
        mTxtWatchedVideos = findViewById(R.id.profile_txt_total_videos_watched);
        mTxtProducedVideos = findViewById(R.id.profile_txt_createdcontent);
        mTxtBadges = findViewById(R.id.profile_txt_badges);
        mTxtCertifications = findViewById(R.id.profile_txt_certifications);
        mTxtQuizzes = findViewById(R.id.profile_txt_quizzes);
        mLytBadges = findViewById(R.id.profile_lyt_medals);
        mLytFirstSteps = findViewById(R.id.profile_lyt_first_steps);
        mBtnWatchFirstVideo = findViewById(R.id.profile_btn_watch_first_video);
        mBtnProduceFirstVideo = findViewById(R.id.profile_btn_produce_first_video);

        // Hidden until updateContent decides; on another user's profile it stays hidden for good.
        mLytFirstSteps.setVisibility(View.GONE);
        if (controller.isOwnProfile) {
            Permissions.createNewVideo(findViewById(R.id.btn_fav_new));
            // The own profile comes from the tab bar, so it has no back button.
            findViewById(R.id.profile_btn_back).setVisibility(View.GONE);
        } else {
            // Another user's profile: no menu, picture change, own-only panels or record button.
            findViewById(R.id.btn_fav_new).setVisibility(View.GONE);
            findViewById(R.id.profile_btn_menu).setVisibility(View.GONE);
            findViewById(R.id.profile_txt_edit_pic).setVisibility(View.GONE);
            findViewById(R.id.profile_btn_history).setVisibility(View.GONE);
            findViewById(R.id.profile_btn_next_content).setVisibility(View.GONE);
        }
    }

    /**
     * Empty: this screen shows no waiting message for any event.
     */
    @Override
    public void showWaitingMessageForEvent(UIEvent event) {}

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {}

    @Override
    public void onBackPressed() {
        // Back first closes an open record menu and stays on the screen.
        if (mVideoMenu.isOpen()) {
            mVideoMenu.hideMenu();
            return;
        }
        super.onBackPressed();
        // Leaves with no exit animation.
        overridePendingTransition(0, 0);
    }

    /*
     * ---------------------------------------------------------------------------------------- Called by ProfileV2Controller
     */

    public void setNameText(String name) {
        mTxtName.setText(name);
    }

    /**
     * A null URL loads nothing, so the view keeps the placeholder.
     */
    public void setMainUserProfilePic(String urlPicString) {
        if (urlPicString != null) {
            // Also called with the local file URI from onActivityResult, which goes through the
            // same avatar transform.
            Glide.with(this).load(ImageUtils.transformForAvatarWithSize(urlPicString, 300))
                    .placeholder(R.drawable.im_user_placeholder)
                    .fallback(R.drawable.im_user_placeholder)
                    .into(mUserPicView);
        }
    }

    /**
     * Shows the video's thumbnail (its URL with ".jpg" for ".mp4"), or the "no video" text when
     * the user has none.
     */
    public void setVideoPic(String videoUrl) {
        if (videoUrl == null || videoUrl.isEmpty()) {
            this.videoUrl = null;
            mThumbVideo.setVisibility(View.GONE);
            mTxtNoVideo.setVisibility(View.VISIBLE);
            return;
        }
        this.videoUrl = videoUrl;
        mThumbVideo.setVisibility(View.VISIBLE);
        mTxtNoVideo.setVisibility(View.GONE);
        // Example: ".../clip.mp4" becomes ".../clip.jpg" before the cover transform; replace
        // changes every ".mp4" in the URL, not only the last one.
        String thumbnail = ImageUtils.transformForDetailCover(videoUrl.replace(".mp4", ".jpg"));
        Glide.with(this).load(thumbnail)
                .placeholder(R.drawable.im_video_placeholder)
                .fallback(R.drawable.im_video_placeholder)
                .into(mThumbVideo);
    }

    public void updateWatchedVideos(int watchedVideos) {
        mTxtWatchedVideos.setText(String.valueOf(watchedVideos));
    }

    /**
     * Expects info.userInfo, info.userCertifications and info.recentBadges to be non-null, since
     * each is dereferenced without a check.
     */
    public void updateContent(ProfileGeneralInfoResponse info) {
        setNameText(info.userInfo.getName());
        setMainUserProfilePic(info.userInfo.getPicUrl());
        setVideoPic(info.userInfo.getVideoUrl());
        mTxtJobPosition.setText(info.userInfo.getJobPosition());
        mTxtPoints.setText(getString(R.string.profile_points, info.userInfo.getPoints()));
        // A null date leaves whatever the since text showed before.
        if (info.memberSince != null) {
            mTxtSince.setText(getString(R.string.since_, DateUtils.format(info.memberSince, "MMM yyyy")));
        }

        updateWatchedVideos(info.watchedVideos);
        mTxtProducedVideos.setText(String.valueOf(info.producedVideos));
        mTxtBadges.setText(String.valueOf(info.totalBadges));
        mTxtCertifications.setText(String.valueOf(info.userCertifications.size()));
        mTxtQuizzes.setText(String.valueOf(info.totalQuizzesCompleted));
        updateBadges(info.recentBadges);

        // Example: 3 watched and 0 produced hides the watch button, shows the produce button and
        // shows the panel; only both counts non-zero hide the panel.
        if (controller.isOwnProfile) {
            mBtnWatchFirstVideo.setVisibility(info.watchedVideos == 0 ? View.VISIBLE : View.GONE);
            mBtnProduceFirstVideo.setVisibility(info.producedVideos == 0 ? View.VISIBLE : View.GONE);
            mLytFirstSteps.setVisibility(info.watchedVideos == 0 || info.producedVideos == 0 ? View.VISIBLE : View.GONE);
        }

        // The cached profile may arrive before the controller holds the fresh one.
        if (openCertifications && isProfileLoaded()) {
            // Cleared before opening, so later refreshes of the same screen do not open the
            // certifications again.
            openCertifications = false;
            controller.onClickShowCertifications();
        }
    }

    /**
     * Existing medal views are removed first so repeated calls don't stack duplicates.
     */
    private void updateBadges(List<Badge> badges) {
        mLytBadges.removeAllViews();
        for (Badge badge : badges) {
            View view = getLayoutInflater().inflate(R.layout.view_medal_recent, mLytBadges, false);
            ((TextView) view.findViewById(R.id.badge_txt_name)).setText(badge.name);
            ImageView medalImg = view.findViewById(R.id.badge_img);
            // With no picture URL the medal keeps the image its layout comes with.
            if (badge.picUrl != null) {
                Glide.with(this).load(badge.picUrl)
                        .placeholder(R.drawable.im_badge_placeholder)
                        .fallback(R.drawable.im_badge_placeholder)
                        .into(medalImg);
            }
            mLytBadges.addView(view);
        }
    }

    protected void showTutorialIntroTip() {
        new ToolTipShowCaseBuilder(this)
                .defaultIntroTipAppStyle(this, R.string.onboarding_introtip_profile)
                .show();
    }

    /**
     * Opens the course or process of the first pending content through the home screen's
     * deep link.
     */
    public void createIntentForOpeningNextPendingContent(List<PendingContent> pendingContents) {
        // A null list and an empty list both end in the same toast, with no navigation.
        if (pendingContents == null || pendingContents.isEmpty()) {
            showToast(R.string.profile_no_pending_content);
            return;
        }
        PendingContent next = pendingContents.get(0);
        // A course id of 0 counts as "no course". Example: courseId 0 and processId 42 send 42.
        long courseOrProcessId = next.getCourseId() != 0 ? next.getCourseId() : next.getProcessId();
        Bundle bundle = new Bundle();
        bundle.putLong(Constants.NEW_COURSE_OR_PROCESS_ID, courseOrProcessId);
        Intent intent = new Intent(this, HomeScreen.class);
        intent.putExtra(BaseController.BUNDLE_PARAM, bundle);
        // If a HomeScreen is already in the back stack, the activities above it are finished and
        // it receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /*
     * ---------------------------------------------------------------------------------------- Picture results
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the two picture requests go on; cancelled results and any
        // other code are ignored.
        if (resultCode != RESULT_OK || (requestCode != CAMERA_ACTIVITY && requestCode != GALLERY_ACTIVITY)) {
            return;
        }
        String fileUri;
        if (requestCode == CAMERA_ACTIVITY) {
            // The camera writes through CameraContentProvider into this file.
            File cameraFile = new File(getFilesDir(), "cameraFileImage.jpg");
            if (!cameraFile.exists()) {
                Toast.makeText(getBaseContext(), R.string.camera_error_getting_image, Toast.LENGTH_LONG).show();
                return;
            }
            fileUri = "file://" + cameraFile.getAbsolutePath();
        } else {
            if (data == null || data.getData() == null) {
                Toast.makeText(getBaseContext(), R.string.camera_error_getting_image, Toast.LENGTH_LONG).show();
                return;
            }
            // The gallery result carries the picked image's URI in the intent data.
            fileUri = data.getData().toString();
        }

        // A picture that cannot be read is neither shown nor uploaded.
        InputStream imageStream = ImageUtils.getImageStream(this, fileUri);
        if (imageStream == null) {
            Toast.makeText(getBaseContext(), R.string.camera_error_getting_image, Toast.LENGTH_LONG).show();
            return;
        }
        // The local picture shows at once, before the upload ends.
        setMainUserProfilePic(fileUri);
        // Success gives a toast only; the picture already shows the local file from the line
        // above.
        UserController.uploadUserImage(this, imageStream, new JsonOpCallback(this) {
            @Override
            public void processSuccessfulResponse(OperationResult operationResult) {
                showToast(getString(R.string.updated_image));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded first so the base screen still sees every permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION_CALLBACK && requestCode != REQUEST_GALLERY_PERMISSION_CALLBACK) {
            return;
        }
        // An empty result means the request was cancelled.
        if (grantResults.length == 0) {
            return;
        }
        // A single denied permission stops the whole request with a toast; the picture source
        // starts only when all are granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showToast(R.string.camera_error_no_access);
                return;
            }
        }
        // The request code tells which source asked for the permission.
        if (requestCode == REQUEST_CAMERA_PERMISSION_CALLBACK) {
            controller.startCameraActivity();
        } else {
            controller.startGalleryActivity();
        }
    }

    /*
     * ---------------------------------------------------------------------------------------- Screen buttons handling
     */

    /**
     * Every panel that opens a detail needs the profile data, which arrives asynchronously.
     */
    private boolean isProfileLoaded() {
        return controller.userProfileInfo != null;
    }

    public void onClickEditProfilePic(View v) {
        // Ignored on another user's profile, where bindViews hides the edit label.
        if (controller.isOwnProfile) {
            controller.onClickEditProfilePic();
        }
    }

    public void onClickProfileVideo(View v) {
        // With a video it plays; with none, only the own profile with loaded data goes on to
        // produce a first video; otherwise the tap does nothing.
        if (videoUrl != null) {
            Bundle bundle = new Bundle();
            // Same thumbnail rule as setVideoPic, so the player's cover matches the one on screen.
            bundle.putString("THUMB_VIDEO", ImageUtils.transformForDetailCover(videoUrl.replace(".mp4", ".jpg")));
            bundle.putString("VIDEO_URL", videoUrl);
            bundle.putLong("VIDEO_ID", 0);
            bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
            // The title is the name as currently shown, which may still be the initial text if the
            // data has not arrived.
            bundle.putString("VIDEO_TITLE", mTxtName.getText().toString());
            bundle.putLong("REFERENCE_ID", 0);
            bundle.putBoolean("PARAM_VIDEO_CAN_SEEK", true);
            controller.onClickShowVideoProfile(bundle);
        } else if (controller.isOwnProfile && isProfileLoaded()) {
            controller.onClickProduceFirstVideo();
        }
    }

    public void onClickWatchedVideos(View v) {
        // The watched list opens only for the own profile, and only once data is loaded.
        if (controller.isOwnProfile && isProfileLoaded()) {
            controller.onClickWatchedVideos();
        }
    }

    public void onClickMedalBoard(View v) {
        // The medal board opens for the own profile even before the data arrives.
        if (controller.isOwnProfile) {
            controller.onClickMedalBoard();
        }
    }

    public void onClickCertifications(View v) {
        // Open for any profile, but only after the data has arrived.
        if (isProfileLoaded()) {
            controller.onClickShowCertifications();
        }
    }

    public void onClickCompletedQuizzes(View v) {
        if (isProfileLoaded()) {
            controller.onClickShowCompletedQuizzes();
        }
    }

    public void onClickAcademicHistory(View v) {
        // No profile check here, since bindViews hides the history button on another user's
        // profile.
        controller.onClickShowAcademicHistory();
    }

    public void onClickNextContent(View v) {
        // Not guarded either, because the next-content button is hidden for other users; the
        // result comes back through createIntentForOpeningNextPendingContent.
        controller.getNextPendingContentsForUser();
    }

    public void onClickWatchFirstVideo(View v) {
        // This button sits in the first-steps panel, which updateContent shows only on the own
        // profile.
        controller.onClickWatchFirstVideo();
    }

    public void onClickProduceFirstVideo(View v) {
        if (isProfileLoaded()) {
            // Checks only for loaded data, since the button is only visible on the own profile.
            controller.onClickProduceFirstVideo();
        }
    }

    public void onClickMenu(View v) {
        // Reached only on the own profile, because the menu button is hidden for other users.
        BaseController.showScreen(this, ProfileMenuScreen.class);
        slideInActivityRightToLeft();
    }

    public void onClickBack(View v) {
        // Goes through onBackPressed, so an open record menu closes first.
        onBackPressed();
    }

    public void onClickRecordVideoMenu(View v) {
        // The same button both opens and closes the menu that bindViews added.
        mVideoMenu.switchCameraMenu();
    }

    public void onClickTabProduce(View v) {
        TabController.onClickTabProduce(this);
    }

    public void onClickTabLearn(View v) {
        TabController.onClickTabLearn(this);
    }

    /**
     * From another user's profile the tab leads to the own one.
     */
    public void onClickTabProfile(View v) {
        // On the own profile this tab is the current screen, so tapping it does nothing.
        if (!controller.isOwnProfile) {
            TabController.onClickTabProfile(this);
        }
    }
}
