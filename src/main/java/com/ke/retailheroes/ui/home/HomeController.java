/*
 * Drives the home screen. It starts network loads, turns their results into HomeScreen updates,
 * and routes taps and activity results to other screens. Banners load once in onCreateScreen.
 * Carousel content, the learning path and the vote count reload on each onStartScreen. Each load
 * runs through a JsonOpCallback that may show and hide a waiting indicator keyed by a HomeEvent.
 * Success handlers that touch user data return early when no user is logged in. Notification
 * events arrive through Guava EventBus subscriptions and are posted to the UI thread, but only
 * while the screen is at least started.
 */
package com.ke.retailheroes.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;

import com.google.common.eventbus.Subscribe;
import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.events.HomeEvent;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.LearningPathItem;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.announcement.AvailableAnnouncementsToVote;
import com.ke.retailheroes.model.home.HomeBanner;
import com.ke.retailheroes.model.home.HomeContent;
import com.ke.retailheroes.notifications.NotificationAlertEvent;
import com.ke.retailheroes.notifications.NotificationBannerEvent;
import com.ke.retailheroes.ui.announcement.AnnouncementDetailScreen;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.profile.editprofile.CompleteProfileDataScreen;
import com.ke.retailheroes.ui.profile.editprofile.CompleteProfilePictureScreen;
import com.ke.retailheroes.ui.profile.editprofile.CompleteProfileVideoScreen;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.os.AndroidUtils;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HomeController extends BaseController<HomeScreen> {


    /**
     * Request code to match in onActivityResult for the announcement preview flow.
     */
    public static final int REQUEST_PREVIEW_ANNOUNCEMENT = 0x1002;
    public static long sLastAnnouncementReference;
    public static final int REQUEST_VIDEO_CAPTURE = 1;
    public static final int VIDEO_PURPOSE = Constants.VIDEO_PURPOSE_NEW_ANNOUNCEMENT;
    public static final int REQUEST_GALLERY_PERMISSION_CALLBACK = 0x1234;
    /**
     * Permissions needed before recording or picking from the gallery; hasPermission checks and
     * requests all three together.
     */
    private static final String[] GALLERY_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public HomeController(HomeScreen screen) {
        super(screen);
    }

    public void onCreateScreen() {
        callHomeBanners();
    }

    public void onResumeScreen() {
    }

    /**
     * Runs on every start, so carousel, path and vote badge refresh each time the screen returns
     * to the foreground.
     */
    public void onStartScreen() {
        HomeScreen screen = getScreen();
        getHomeScreenContent();
        if (!Application.getInstance().getLoggedUser().getIsConfirmed())
            screen.showNotConfirmedMessage();
    }

    public void getHomeScreenContent() {
        getContent();
        getLearningPathForUser();
        getAvailableVotesOnAnnouncements();
    }

    public void callHomeBanners() {
        Hashtable<String, Object> parameters = new Hashtable<>();
        NetworkFragment.getInstance(getScreen().getSupportFragmentManager())
                .doNetworkOperation(Operation.GET_HOME_BANNERS, parameters, new JsonOpCallback<HomeBanner>() {
                    @Override
                    public HomeBanner getParsingModel() {
                        return new HomeBanner();
                    }


                    @Override
                    public void processSuccessfulResponse(OperationResult<HomeBanner> operationResult) {
                        // A banner whose transformed type is null is treated as no banner, and
                        // nothing is shown.
                        HomeBanner banner = operationResult.mResultValue.transform();
                        if (banner.type == null)
                            return;
                        getScreen().showBanner(banner);
                    }

                });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PREVIEW_ANNOUNCEMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The preview result carries its data inside a nested Bundle under "BUNDLE". A
                // VIDEO_ID of 0, the default when the key is missing, means there is no
                // announcement to open.
                Bundle d = data.getBundleExtra("BUNDLE");
                long videoId = d.getLong("VIDEO_ID", 0);
                if (videoId != 0) {
                    Bundle parameters = new Bundle();
                    parameters.putLong("ANNOUNCEMENT_ID", videoId);
                    showScreen(getScreen(), AnnouncementDetailScreen.class, parameters);
                } else
                    LogUtils.w("HomeController", "Watched announcement but no preview position was set, will not show detail");
            }
        }
    }

    //Home actions
    public void onClickGoToLearningPath() {
        Analytics.logEvent(getScreen(), AnalyticsEvent.CLIC_LEARN, null);
        showScreen(getScreen(), PathsScreen.class, null);
    }

    public void onClickAnnouncement() {
        Analytics.logEvent(getScreen(), AnalyticsEvent.CLIC_NEW_ANNOUNCEMENT, null);
        Bundle bundle = new Bundle();
        bundle.putInt("VIDEO_PURPOSE", VIDEO_PURPOSE);
        // A PARENT_ID of 0 together with the new-announcement purpose starts a fresh announcement
        // rather than a reply.
        bundle.putLong("PARENT_ID", 0L);
        showScreen(getScreen(), RecorderScreen.class, bundle, 0, 1);
    }

    private void getContent() {
        ContentController.getHomeContent((getScreen()), new JsonOpCallback<HomeContent>(getScreen()) {
            @Override
            public void showWaitingMessage() {
                getScreen().showWaitingMessageForEvent(HomeEvent.LoadCarouselContent);
            }

            @Override
            public HomeContent getParsingModel() {
                return new HomeContent();
            }

            @Override
            public void processSuccessfulResponse(OperationResult<HomeContent> operationResult) {
                // The response can arrive after logout, so the carousel is not updated when no
                // user is logged in.
                if (Application.getInstance().getLoggedUser() == null) {
                    return;
                }
                getScreen().updateCarousel(operationResult.mResultValue);
            }

            @Override
            public void processErredResponse(OperationResult<HomeContent> operationResult) {

            }

            @Override
            public void hideWaitingMessage() {
                getScreen().hideWaitingMessageForEvent(HomeEvent.LoadCarouselContent);
            }
        });
    }

    //also set cache
    public void getLearningPathForUser() {

        ContentController.getLearningPathForUser((getScreen()), new JsonOpCallback(getScreen()) {
            @Override
            public void showWaitingMessage() {
                getScreen().showWaitingMessageForEvent(HomeEvent.LoadMainPath);
            }

            @Override
            public void processSuccessfulResponse(OperationResult operationResult) {
                if (Application.getInstance().getLoggedUser() == null) {
                    return;
                }
                JsonModelList<LearningPathItem> result = (JsonModelList) operationResult.mResultValue;
                List<LearningPathItem> list = result.list;
                List<LearningPathItem> modifiedList = new LinkedList<>();

                // Moves updated items to the front and keeps their relative order. Worked example:
                // [A, B*, C, D*], where * means updated, gives [B, D, A, C]. The loop runs
                // backwards so that remove(i) never shifts an index still to be visited.
                for (int i = list.size() - 1; i >= 0; i--) {
                    LearningPathItem item = list.get(i);
                    if (item.isUpdated()) {
                        list.remove(i);
                        modifiedList.add(0, item);
                    }
                }

                modifiedList.addAll(list);
                // The reordered list is cached on the logged user before the screen shows it.
                setHomeCache(modifiedList);
                getScreen().updateLearningPath(modifiedList);
            }

            @Override
            public void processErredResponse(OperationResult operationResult) {

            }

            @Override
            public void hideWaitingMessage() {
                getScreen().hideWaitingMessageForEvent(HomeEvent.LoadMainPath);
            }
        });
    }

    public void getAvailableVotesOnAnnouncements() {
        AnnouncementController.getAvailableVideosToVote(((HomeScreen) getScreen()).getSupportFragmentManager(), new JsonOpCallback<JsonModelList<AvailableAnnouncementsToVote>>() {
            @Override
            public void showWaitingMessage() {

            }

            @Override
            public void processSuccessfulResponse(OperationResult<JsonModelList<AvailableAnnouncementsToVote>> operationResult) {
                List<AvailableAnnouncementsToVote> result = operationResult.mResultValue.list;
                // The badge shows only the number of announcements open for voting; the list
                // contents are not used.
                getScreen().updateAvailableVideosToVoteBadge(result.size());
            }

            @Override
            public void processErredResponse(OperationResult<JsonModelList<AvailableAnnouncementsToVote>> operationResult) {

            }

            @Override
            public void hideWaitingMessage() {

            }
        });
    }



    /**
     * Stores each item on the logged user under a key made of its type, a hyphen and its id. This
     * needs a logged user, since getLoggedUser is dereferenced directly.
     */
    public void setHomeCache(List<LearningPathItem> list) {
        User user = Application.getInstance().getLoggedUser();
        for (LearningPathItem item : list) {
            user.learningPathCache.put(item.getType() + "-" + item.getId(), item);
        }
    }

    /**
     * Jumps without animation to screen.prev and then smooth-scrolls one position forward, so each
     * call advances the carousel by a single animated step.
     */
    public void endlessCarousell(HomeScreen screen) {
        screen.mFeaturedRecycler.scrollToPosition(screen.prev);
        screen.mFeaturedRecycler.smoothScrollToPosition(screen.prev + 1);
    }


    /**
     * Returns true only when AndroidUtils.hasPermissions reports all permissions granted.
     * Otherwise it starts the system request and returns false, and the answer comes back to the
     * screen with REQUEST_GALLERY_PERMISSION_CALLBACK.
     */
    public boolean hasPermission(RecorderScreen screen) {
        if (!AndroidUtils.hasPermissions(screen, GALLERY_PERMISSIONS)) {
            ActivityCompat.requestPermissions(screen, GALLERY_PERMISSIONS, REQUEST_GALLERY_PERMISSION_CALLBACK);
            return false;
        }
        return true;
    }

    /**
     * Looks in the list for the course saved in the stats preference, matching both id and type.
     * It returns the first such course that is not completed. A null list, or no saved course,
     * yields null.
     */
    public LearningPathItem getCourseInProgress(List<LearningPathItem> list) {
        if (list != null) {
            UserPreferences prefs = UserPreferences.get();
            Iterator<LearningPathItem> iterator = list.iterator();
            LearningPathItem internalLearningPathItem = prefs.getStatsPref();
            if (internalLearningPathItem != null)
                while (iterator.hasNext()) {
                    LearningPathItem i = iterator.next();
                    if (internalLearningPathItem.getId() == i.getId() && internalLearningPathItem.getType() == i.getType()) {
                        if (!i.isCompleted())
                            return i;
                        else
                            // Clear the StatsPref in case of completion
                            prefs.eraseStatsPref();
                    }
                }
        }
        return null;
    }

    public void setPermissions() {
        getScreen().applyPermissions();
    }

    /**
     * EventBus may deliver on a background thread, so the alert is posted to the UI thread. It is
     * dropped if the screen is gone or below STARTED.
     */
    @Subscribe
    public void onShowAlertNotification(final NotificationAlertEvent event) {
        final HomeScreen screen = getScreen();

        if (screen != null && screen.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            screen.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    event.showAlert(screen);
                }
            });

    }

    @Subscribe
    public void onShowBannerNotification(final NotificationBannerEvent event) {
        final HomeScreen screen = getScreen();

        if (screen != null && screen.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            screen.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The banner is attached inside the screen's root layout.
                    event.showBanner(screen, R.id.lyt_root);
                }
            });

    }

    /**
     * Chooses the next profile step from the banner. A missing email leads to the data screen. A
     * present email with no picture leads to the picture screen. With both present and a video id
     * of 0, it opens the video screen. If a video already exists, nothing opens.
     */
    protected void onClickCompleteProfile(HomeBanner.OnboardingBanner banner) {
        Bundle data = new Bundle();
        data.putString("PARAM_EMAIL", banner.email);
        data.putString("PARAM_ABOUT_ME", banner.aboutMe);
        data.putString("PARAM_PROFILE_PIC", banner.picUrl);
        data.putLong("PARAM_PROFILE_VIDEO", banner.profile_video_id);
        if (banner.email == null)
            showScreen(getScreen(), CompleteProfileDataScreen.class, data);
        else if (banner.picUrl != null) {
            if (banner.profile_video_id == 0) {
                data.putInt("PARAM_LAYOUT_ID", R.layout.scr_profile_complete_profile_video_confirm);
                data.putInt("VIDEO_PURPOSE", Constants.VIDEO_UPLOAD_PROFILE_VIDEO);
                data.putBoolean("PARAM_ENABLE_RECORD_AGAIN", true);
                showScreen(getScreen(), CompleteProfileVideoScreen.class, data);
            }

        } else {
            showScreen(getScreen(), CompleteProfilePictureScreen.class, data);
        }
    }

}
