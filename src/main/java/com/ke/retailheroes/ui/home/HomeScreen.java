/*
 * Home activity that shows a horizontal carousel of announcement and corporate videos above a
 * vertical list of learning paths. The user can switch the carousel between a large and a compact
 * layout by fling, tap, tab button or overscroll. HomeController loads the content and calls back
 * into updateCarousel, updateLearningPath and the waiting-message hooks. The last carousel content
 * and path list are kept in static fields, so a new instance can draw them at once in
 * bindDataToViews. Deep links arrive as a nested "bundle" extra carrying NEW_COURSE_OR_PROCESS_ID
 * or QUIZ_INCOMPLETE_ID, which updateLearningPath reads to open a course, process or
 * certification.
 */
package com.ke.retailheroes.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.broadcasts.NetworkChangeReceiver;
import com.ke.retailheroes.io.events.HomeEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.io.preferences.AppPreferences;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.model.LearningPathItem;
import com.ke.retailheroes.model.TagType;
import com.ke.retailheroes.model.certification.Certification;
import com.ke.retailheroes.model.home.HomeBanner;
import com.ke.retailheroes.model.home.HomeContent;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.notifications.ButtonProperties;
import com.ke.retailheroes.notifications.NotificationAlertEvent;
import com.ke.retailheroes.notifications.NotificationBannerEvent;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.announcement.votemore.VoteMoreScreen;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.base.TabController;
import com.ke.retailheroes.ui.delegates.AnnouncementClickAdapter;
import com.ke.retailheroes.ui.delegates.CorpVideoClickAdapter;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.dialogs.alertdialog.NudgeFragmentDialog;
import com.ke.retailheroes.ui.general.SplashScreen;
import com.ke.retailheroes.ui.general.viewholder.ContentTopicHolder;
import com.ke.retailheroes.ui.home.views.CenterZoomLayoutManager;
import com.ke.retailheroes.ui.home.views.ParallaxScrollView;
import com.ke.retailheroes.ui.login.SelectCompanyController;
import com.ke.retailheroes.ui.notifications.NotificationsScreen;
import com.ke.retailheroes.ui.paths.certification.CertificationIntroScreen;
import com.ke.retailheroes.ui.paths.certification.CertificationPathScreen;
import com.ke.retailheroes.ui.paths.topic.PathsController;
import com.ke.retailheroes.ui.permissions.PermissionScreen;
import com.ke.retailheroes.ui.produce.RecordVideoMenuHolder;
import com.ke.retailheroes.ui.search.SearchNewScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;
import com.ke.retailheroes.util.os.AndroidUtils;
import com.ke.retailheroes.util.os.LogUtils;
import com.ke.retailheroes.util.os.Tools;
import com.ke.utils.fragment.ManageFragment;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Screen that shows the list of paths
 */

public class HomeScreen extends BaseScreen implements ParallaxScrollView.OnScrollChangedListener {

    /**
     * Created in onCreate and set to null in onDestroy; lifecycle callbacks, pull-to-refresh and
     * the onboarding prompts forward to it.
     */
    public HomeController controller;
    protected LinearLayout mBarHome;
    public RecyclerView mFeaturedRecycler;
    /**
     * These four fields are filled by ButterKnife at the very end of bindViews, so they are null
     * until that call returns.
     */
    @BindView(R.id.btn_show_finished_curses)
    TextView mBtnShowHideFinishedCourses;
    @BindView(R.id.lyt_finished_courses)
    ViewGroup mLytFinishedCourses;
    @BindView(R.id.txt_finished_courses)
    TextView mTxtFinishedCourses;
    @BindView(R.id.lyt_show_hide_courses)
    View mLytShowHideCourses;
    private GestureDetector mGestureDetector;
    /**
     * Static so that once the user closes the not-confirmed banner it stays hidden for later
     * instances of this screen as well, until clearCache resets it.
     */
    private static boolean alreadyShownNotConfirmedMessage = false;
    private CenterZoomLayoutManager mFeaturedVideoLayoutManager;
    private AnnouncementClickAdapter mVideoClickAdapter = new AnnouncementClickAdapter();
    private CorpVideoClickAdapter mCorpVideoClickAdapter = new CorpVideoClickAdapter();
    private HomeCarouselAdapter mHomeCarouselAdapter;
    /**
     * Index of the middle carousel item at bind time, by integer division, e.g. 5 items give 2 and
     * a null or empty adapter gives 0.
     */
    int prev;
    private TextView mTxtNewNotifications;
    private TextView mTxtJobTitle;
    private TextView mTxtProgressDataThemesLabel;
    private TextView mTxtProgressDataVideosLabel;
    private TextView mTxtProgressDataXPLabel;
    private TextView mTxtNewAnnouncementVideosToVote;
    private LinearLayout mLytPaths;
    private LinearLayout mIsConfirmated;
    private View mLoadAnnouncements;


    private RecordVideoMenuHolder mVideoMenu;
    private ParallaxScrollView mScrollView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mParalaxView;
    private BroadcastReceiver mNetworkReceiver;

    /**
     * Counts onOverScrolled calls; the carousel re-expands only once the count is above 8, so a
     * single short overscroll does not toggle it.
     */
    int filter = 0;
    /**
     * Pixel offset the scroll view is moved down by while the carousel is large on small screens:
     * 360dp rounded to pixels in onCreate.
     */
    int transition = 0;

    private View mParalaxText;
    private View mProgressBar;
    private View mLytProgressBar;
    private View mDummy;
    /**
     * Small-screen carouselTransitions stores its argument here, and the toggles pass its
     * negation, so it tracks the last requested state.
     */
    private boolean stateExpanse = true;

    /**
     * Size class from AndroidUtils.getScreenSize; onCreate stores a long screen as medium, so
     * later checks against SCREEN_SIZE_LONG compare against the medium value.
     */
    private int screenSize;
    private TextView txtContinueWith;
    private TextView txtCourseToContinue;
    private LinearLayout lytCourseToContinue;
    private View mProgressIndicatorPaths;

    /**
     * Id of the item last opened through a deep link, so a later rebuild of the list with the same
     * requested id does not open it a second time.
     */
    private Long launchedProcessOrCourse = 0l;
    /**
     * Target id read from the NEW_COURSE_OR_PROCESS_ID extra; 0 until such an extra arrives.
     */
    private Long courseOrProcessIdForLaunching = 0l;
    /**
     * Static caches shared by every instance of the screen and emptied by clearCache;
     * bindDataToViews draws from them before the controller answers.
     */
    private static List<LearningPathItem> mPathData;
    private static HomeContent mData;
    /**
     * Id from QUIZ_INCOMPLETE_ID; when it is non-zero, opening a path or an in-progress
     * certification passes it along with the item.
     */
    private Long idForIncompleteQuiz = 0l;

    /**
     * Resets both static caches and the banner flag together, so the next instance starts with no
     * cached content and shows the not-confirmed banner again.
     */
    public static void clearCache() {
        mData = null;
        mPathData = null;
        alreadyShownNotConfirmedMessage = false;
    }

    @Override
    protected void onCreate(Bundle savedInstatedState) {
        super.onCreate(savedInstatedState);
        Log.v("HomeScreen", "OnCreate");

        // The splash screen is shown at most once per process, because the Application flag is set
        // right after the first launch.
        if (!Application.didShowSplashScreen) {
            BaseController.showScreen(this, SplashScreen.class);
            Application.didShowSplashScreen = true;
        }

        // Without the gallery permissions the permission screen is launched, but the rest of the
        // setup below still runs for this screen.
        if (!AndroidUtils.hasPermissions(this, Constants.GALLERY_PERMISSIONS)) {
            BaseController.showScreen(this, PermissionScreen.class);
        }
        hideActionBar();
        // Order matters: the layout must exist before bindViews finds views, and bindViews must
        // finish before bindDataToViews uses the ButterKnife fields through updateLearningPath.
        setContentView(R.layout.scr_home);
        screenSize = AndroidUtils.getScreenSize(this);
        controller = new HomeController(this);
        bindViews();
        TabController.setTabSelected(this, 1);
        bindDataToViews();

        createNotificationChannel();

        mGestureDetector = new GestureDetector(this, customGestureDetector);

        controller.onCreateScreen();
        // Every branch runs the same setup. The scroll view is offset by transition (360dp, e.g.
        // density 2.0 gives 720.5, cast to 720 px) and its scrolling is disabled. Touches on the
        // carousel text then feed the gesture detector, and carouselTransitions(false) settles the
        // layout for the screen size.
        if (screenSize > AndroidUtils.SCREEN_SIZE_SMALL) {
            if (screenSize == AndroidUtils.SCREEN_SIZE_LONG) {
                screenSize = AndroidUtils.SCREEN_SIZE_MEDIUM;
                transition = (int) ((360 * getResources().getDisplayMetrics().density) + 0.5f);
                mDummy.setVisibility(View.GONE);
                mScrollView.setY(transition);
                mScrollView.setEnableScrolling(false);
                mParalaxText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mGestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
                carouselTransitions(false);
            } else {
                transition = (int) ((360 * getResources().getDisplayMetrics().density) + 0.5f);
                mDummy.setVisibility(View.GONE);
                mScrollView.setY(transition);
                mScrollView.setEnableScrolling(false);
                mParalaxText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mGestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
                carouselTransitions(false);
            }
        } else {
            transition = (int) ((360 * getResources().getDisplayMetrics().density) + 0.5f);
            mDummy.setVisibility(View.GONE);
            mScrollView.setY(transition);
            mScrollView.setEnableScrolling(false);
            mParalaxText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            carouselTransitions(false);
        }

        // Kept in a field so onDestroy can unregister the same receiver instance.
        mNetworkReceiver = new NetworkChangeReceiver();
        registerNetworkBroadcastForNougat();
        LogUtils.d("Token", FirebaseInstanceId.getInstance().getToken());
        // Company info is requested here and again in every onResume.
        SelectCompanyController.getCompanyInfo(this, AppPreferences.get().getCompany().getDomain());

        removeBadgeCounter();
    }

    /**
     * Shared by the carousel image and text touch listeners. An upward vertical fling toggles the
     * carousel, but only on screens below SCREEN_SIZE_LONG; an upward fling means the first y is
     * greater than the last and vertical speed dominates. Horizontal flings are only printed, and
     * returning false leaves the fling unconsumed.
     */
    private GestureDetector.OnGestureListener customGestureDetector = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 can be null when the detector did not see the down event, so any exception here
            // is caught and only logged.
            try {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (e1.getX() > e2.getX()) {
                        System.out.println("right to left");
                    }
                } else {
                    if (e1.getY() > e2.getY()) {
                        System.out.println("down to up");
                        if (screenSize < AndroidUtils.SCREEN_SIZE_LONG) {
                            carouselTransitions(!stateExpanse);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("error_scroll", "A error catch on scroll");
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mScrollView.setEnableScrolling(true);
            e.setAction(MotionEvent.ACTION_DOWN);
            e.setLocation(e.getX(), e.getY() - mFeaturedRecycler.getHeight());
            mScrollView.dispatchTouchEvent(e);
            e.setAction(MotionEvent.ACTION_UP);
            mScrollView.dispatchTouchEvent(e);
            mScrollView.setEnableScrolling(false);
            return true;
        }

    };

    /**
     * Registers for CONNECTIVITY_ACTION on API 23 and newer; both branches register the same
     * filter, and on older versions nothing is registered.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, as happens below API 23, so that case is caught and printed.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindViews() {
        // The new-video menu is inflated into the root, starts hidden and is driven by
        // RecordVideoMenuHolder, which onClickRecordVideoMenu toggles.
        ViewGroup lytRoot = findViewById(R.id.lyt_root);
        View lytNewVideo = getLayoutInflater().inflate(R.layout.menu_new_video, lytRoot, false);
        lytNewVideo.setVisibility(View.GONE);
        lytRoot.addView(lytNewVideo);
        mVideoMenu = new RecordVideoMenuHolder(this, lytNewVideo);

        Permissions.createNewVideo(findViewById(R.id.btn_fav_new));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_video_list);
        mSwipeRefreshLayout.setOnRefreshListener(refreshPathListener);

        mFeaturedRecycler = (RecyclerView) findViewById(R.id.home_carousel_newestvideos);
        mFeaturedRecycler.setHasFixedSize(true);
        mFeaturedVideoLayoutManager = new CenterZoomLayoutManager(this);
        mFeaturedVideoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFeaturedRecycler.setLayoutManager(mFeaturedVideoLayoutManager);
        // The adapter starts from the static cached content, which is null on a first launch, with
        // size type 2; carouselTransitions later switches between size types 1 and 2.
        mHomeCarouselAdapter = new HomeCarouselAdapter(mData, mVideoClickAdapter, mCorpVideoClickAdapter, 2);
        mFeaturedRecycler.setAdapter(mHomeCarouselAdapter);

        // Phones snap the carousel one card at a time; tablets scroll it freely.
        if (!Tools.isTabletDevice()) {
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mFeaturedRecycler);
        }

        prev = mHomeCarouselAdapter.getItemCount() / 2;
        mScrollView = (ParallaxScrollView) findViewById(R.id.scrollview);
        mParalaxView = findViewById(R.id.img_container);
        mParalaxText = findViewById(R.id.home_carousel_text1);
        mScrollView.setOnScrollChangedListener(this);
        mLoadAnnouncements = findViewById(R.id.home_load_announcements);
        mTxtJobTitle = (TextView) findViewById(R.id.home_txt_jobtitle);
        txtContinueWith = (TextView) findViewById(R.id.txt_continue_with);
        txtCourseToContinue = (TextView) findViewById(R.id.txt_course_to_continue);
        lytCourseToContinue = (LinearLayout) findViewById(R.id.lyt_course_to_continue);
        mProgressIndicatorPaths = findViewById(R.id.home_load_learningpath);
        mLytPaths = (LinearLayout) findViewById(R.id.home_lyt_learningpath);
        mTxtNewAnnouncementVideosToVote = (TextView) findViewById(R.id.txt_new_vote);
        mTxtNewNotifications = (TextView) findViewById(R.id.bar_txt_newnotification);
        mBarHome = (LinearLayout) findViewById(R.id.bar_top);
        mIsConfirmated = (LinearLayout) findViewById(R.id.is_confirmated);
        mProgressBar = findViewById(R.id.path_img_progress);

        mLytProgressBar = findViewById(R.id.home_progress_bar);
        mDummy = findViewById(R.id.dummyView);
        // The carousel image passes every touch to the gesture detector and consumes it, so flings
        // and taps there reach onFling and onSingleTapConfirmed. The detector is created after
        // bindViews, which is fine because touches only arrive later.
        mParalaxView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Must run after mLytPaths is found, since it changes that layout's visibility.
        applyPermissions();

        // When the carousel comes to rest, statesMachine checks whether the card now first fully
        // visible needs the onboarding tooltip.
        mFeaturedRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    statesMachine();
            }
        });

        // Runs last, so the @BindView fields are only usable after bindViews returns.
        ButterKnife.bind(this);
    }

    /**
     * Pull-to-refresh reloads through the controller. updateCarousel and updateLearningPath both
     * check the spinner, so whichever reply arrives first turns it off and shows the updated
     * toast, and the other one skips it.
     */
    SwipeRefreshLayout.OnRefreshListener refreshPathListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            controller.getHomeScreenContent();
        }
    };

    /**
     * Without permission to get contents, the search button keeps its space (INVISIBLE) while the
     * progress block and path list are taken out of the layout (GONE).
     */
    public void applyPermissions() {
        if (Permissions.hasGetContentsPermissions()) {
            findViewById(R.id.menu_search).setVisibility(View.VISIBLE);
            findViewById(R.id.home_progress_layout).setVisibility(View.VISIBLE);
            mLytPaths.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menu_search).setVisibility(View.INVISIBLE);
            findViewById(R.id.home_progress_layout).setVisibility(View.GONE);
            mLytPaths.setVisibility(View.GONE);
        }
    }

    /**
     * Draws cached state before the controller replies. Cached carousel content hides its loader,
     * and a cached path list is rebuilt at once. The progress line is removed when the resource
     * flag disables it.
     */
    protected void bindDataToViews() {
        if (HomeScreen.mData != null) {
            mLoadAnnouncements.setVisibility(View.GONE);
        }

        if (HomeScreen.mPathData != null) {
            updateLearningPath(HomeScreen.mPathData);
        }

        if (!getResources().getBoolean(R.bool.show_home_path_progressLine)) {
            mLytProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("HomeScreen", "onStart");
        controller.onStartScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResumeScreen();
        // Runs again on resume so the tooltip can appear for the card already in view.
        statesMachine();
        SelectCompanyController.getCompanyInfo(this, AppPreferences.get().getCompany().getDomain());
    }

    /**
     * Passing zero for both animations removes the exit transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is destroyed and released before the network receiver is unregistered.
        controller.onDestroy();
        controller = null;
        unregisterNetworkChanges();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded entirely to the controller, without calling super.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles deep-link intents that arrive while the activity already exists. Ids are copied from
     * the nested "bundle" extra into fields. setIntent then makes this intent the one getIntent
     * returns, so the next updateLearningPath reads it.
     */
    @Override
    protected void onNewIntent(Intent settingsIntent) {
        super.onNewIntent(settingsIntent);
        Log.e("Notificacion", "initial intent from home screen");
        if (settingsIntent.getExtras() != null) {
            Bundle extras = settingsIntent.getBundleExtra("bundle");

            if (extras != null) {
                if (extras.containsKey("NEW_COURSE_OR_PROCESS_ID")) {
                    courseOrProcessIdForLaunching = extras.getLong("NEW_COURSE_OR_PROCESS_ID");
                    Log.e("NEW_INTENT_DATA", "[NEW_COURSE_OR_PROCESS_ID=" + courseOrProcessIdForLaunching + "]");
                }

                if (extras.containsKey("QUIZ_INCOMPLETE_ID")) {
                    idForIncompleteQuiz = extras.getLong("QUIZ_INCOMPLETE_ID");
                }
            }
        }

        // Every top-level extra of the incoming intent is logged, the nested bundle included as a
        // single value.
        if (settingsIntent.getExtras() != null) {
            Bundle bundle = settingsIntent.getExtras();
            if (bundle != null) {
                Log.e("NEW_INTENT_DATA", "Dumping Intent start");
                for (String key : bundle.keySet()) {
                    Log.e("NEW_INTENT_DATA", "[" + key + "=" + bundle.get(key) + "]");
                }
            }
        }

        setIntent(settingsIntent);
    }

    /**
     * Caches the content statically for later instances before handing it to the adapter. With no
     * carousel items, the scroll view gets scrolling back. It is then scrolled to y=405, posted so
     * the scroll runs after the next layout pass.
     */
    protected void updateCarousel(HomeContent content) {
        mData = content;
        mHomeCarouselAdapter.setContent(content);
        mHomeCarouselAdapter.notifyDataSetChanged();
        if (content.items.isEmpty()) {
            mScrollView.setEnableScrolling(true);
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 405);
                }
            });
        }

        // A positive count sets the header badge, the launcher badge through ShortcutBadger and
        // the stored preference. Zero or less hides the header badge and clears the launcher
        // count, while the preference still stores the value.
        if (content.newNotifications > 0) {
            mTxtNewNotifications.setText(String.valueOf(content.newNotifications));
            mTxtNewNotifications.setVisibility(View.VISIBLE);
            setAppNotificationCounter(content.newNotifications);
        } else {
            mTxtNewNotifications.setVisibility(View.GONE);
            removeAppNotificationCounter();
        }
        UserPreferences.get().setNotification(content.newNotifications);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            showToast(R.string.updated);
        }
    }

    /**
     * Zero or a negative count hides the vote badge.
     */
    protected void updateAvailableVideosToVoteBadge(int count) {
        if (count > 0) {
            mTxtNewAnnouncementVideosToVote.setText(String.valueOf(count));
            mTxtNewAnnouncementVideosToVote.setVisibility(View.VISIBLE);
        } else {
            mTxtNewAnnouncementVideosToVote.setVisibility(View.GONE);
        }
    }

    /*******************/
    /** DEEPLINKING ****/
    /*******************/
    private void launchCourseOrProcessAccordingToId(List<LearningPathItem> items) {
        // Scans every item and keeps the last one whose id matches the requested id. That item is
        // opened only if it is not blocked and differs from launchedProcessOrCourse; a blocked
        // match does nothing, with no dialog.
        LearningPathItem courseOrProcessFoundTheId = null;
        for (LearningPathItem item : items) {
            if (item.id == courseOrProcessIdForLaunching) courseOrProcessFoundTheId = item;
        }

        if (courseOrProcessFoundTheId != null) {
            if (launchedProcessOrCourse != courseOrProcessFoundTheId.id && !courseOrProcessFoundTheId.isBlocked) {
                launchedProcessOrCourse = courseOrProcessFoundTheId.id;
                openNewCourseOrProcess(courseOrProcessFoundTheId, this);
            }
        }
    }

    /**
     * ---------------------------------------------------------------------------------------- Local views data handling
     */
    protected void updateLearningPath(List<LearningPathItem> paths) {
        // Rebuilds the path list from scratch: the list is cached, both layouts are cleared,
        // deep-link ids are read and one row is inflated per item. The text stats and overall
        // progress are then set. Incomplete items go to mLytPaths and completed ones to the
        // collapsible finished list.
        mPathData = paths;
        mLytPaths.removeAllViews();
        mLytFinishedCourses.removeAllViews();

        // Ids come both from getIntentParams and from the nested "bundle" extra that onNewIntent
        // and the see-more button use. Either source can start the deep-link launch, and
        // launchedProcessOrCourse keeps the second check from opening the same item again.
        if (getIntentParams().containsKey("QUIZ_INCOMPLETE_ID")) {
            idForIncompleteQuiz = getIntentParams().getLong("QUIZ_INCOMPLETE_ID");
        }

        if (getIntentParams().containsKey("NEW_COURSE_OR_PROCESS_ID")) {
            courseOrProcessIdForLaunching = getIntentParams().getLong("NEW_COURSE_OR_PROCESS_ID");
            launchCourseOrProcessAccordingToId(paths);
        }

        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras().getBundle("bundle");
            if (extras != null) {
                if (extras.containsKey("QUIZ_INCOMPLETE_ID")) {
                    idForIncompleteQuiz = getIntentParams().getLong("QUIZ_INCOMPLETE_ID");
                }

                if (extras.containsKey("NEW_COURSE_OR_PROCESS_ID")) {
                    courseOrProcessIdForLaunching = extras.getLong("NEW_COURSE_OR_PROCESS_ID");
                    Log.e("HAS_EXTRAS", courseOrProcessIdForLaunching + "");
                    launchCourseOrProcessAccordingToId(paths);
                }
            }
        }

        double progressPercentageFull = 0.;
        ContentTopicHolder currHolder;
        ContentTopicHolder lastActiveHolder = null;
        ContentTopicHolder lastCompletedHolder = null;
        for (int pos = 0; pos < paths.size(); pos++) {
            final LearningPathItem item = paths.get(pos);
            // Type 14 is a certification
            int layoutId = item.typeId == 14 ? R.layout.view_home_path_certification : R.layout.view_home_path;
            View v = getLayoutInflater().inflate(layoutId, mLytPaths, false);
            currHolder = new ContentTopicHolder(v, false);
            currHolder.bind(item);
            // An unlocked, incomplete item with dependencies posts an unlocked alert on the event
            // bus each time the list is built. Its see-more button restarts this screen in a new,
            // cleared task with the item id in the nested "bundle" extra, which the deep-link code
            // above then opens.
            if (item.hasDependencies && item.isUnlocked && !item.isCompleted() && !(item instanceof Certification)) {
                ButtonProperties seeMoreButton = new ButtonProperties(getString(R.string.see_more), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("NEW_COURSE_OR_PROCESS_ID", item.getId());
                        intent.putExtra("bundle", bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

                // Tag and title prefix default to a course and switch to a process for Process
                // items.
                TagType tagType = TagType.Course;
                String typeString = "Curso";
                if (item instanceof com.ke.retailheroes.model.Process) {
                    tagType = TagType.Process;
                    typeString = "Proceso";
                }

                NotificationAlertEvent notificationAlertEvent = new NotificationAlertEvent(tagType, typeString + " desbloqueado", item.getTitle(), seeMoreButton, ButtonProperties.dismissButton(getApplicationContext()));
                Application.getEventBus().post(notificationAlertEvent);
            }

            // Rows fall into two runs: completed and not updated, and everything else. Each holder
            // after the first in its run gets a header, and the previous holder in that run gets a
            // footer. E.g. active A, active B, completed C: B gets a header and A a footer, C
            // neither. After the loop B also gets a footer, because C sits in the finished list.
            currHolder.setHeader(false);
            currHolder.setFooter(false);

            if (item.isCompleted() && !item.isUpdated()) {
                if (lastCompletedHolder != null) {
                    currHolder.setHeader(true);
                    lastCompletedHolder.setFooter(true);
                }
                lastCompletedHolder = currHolder;
            } else { // Active has more priority on header than completed
                if (lastActiveHolder != null) {
                    currHolder.setHeader(true);
                    lastActiveHolder.setFooter(true);
                }
                lastActiveHolder = currHolder;
            }

            // "No Content?"
            currHolder.setNoContentString(R.string.no_content);
            currHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewCourseOrProcess(item, v.getContext());
                }
            });

            // Placement uses isCompleted alone, while the runs above also check isUpdated. A
            // completed but updated item is therefore grouped with the active rows for headers yet
            // placed in the finished list.
            if (item.isCompleted()) {
                mLytShowHideCourses.setVisibility(View.VISIBLE);
                mLytFinishedCourses.addView(v);
            } else {
                mLytPaths.addView(v);
            }

            // Progress values are summed here for the overall average computed after the loop.
            progressPercentageFull += item.getProgress();
            double progress = item.getProgress();
            if (progress > 100.0) {
            } else if (progress == 100.0) {
            }
            int totalContents = item.totalContents;
            item.getCompletedContents();

        }
        setTextStats();

        // Average progress over all items: the sum times 100 divided by the count times 100, e.g.
        // 50 and 100 give 150*100/200 = 75. This call runs after setTextStats, so it replaces the
        // in-progress course value that setTextStats put on the same bar.
        double newProgressPercentageFull = (progressPercentageFull * 100 / (double) (paths.size() * 100));
        setProgressBarContent(newProgressPercentageFull);
        // The label uses the number of rows placed in the finished list, e.g. 3 gives "3 "
        // followed by the courses_finished string.
        if (mLytFinishedCourses.getChildCount() > 0) {
            mTxtFinishedCourses.setText(mLytFinishedCourses.getChildCount() + " " + getString(R.string.courses_finished));
            if (lastActiveHolder != null) {
                lastActiveHolder.setFooter(true);
            }
        } else {
            mLytShowHideCourses.setVisibility(View.GONE);
        }

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            showToast(R.string.updated);
        }
    }

    /**
     * A blocked item only shows a dialog listing its dependencies, each wrapped as `name´ between
     * the before and after texts. A certification is logged to analytics and opens the intro
     * screen at exactly 0 progress, otherwise the path screen with any pending quiz id. Other
     * items go to PathsController, with the quiz id only when it is non-zero.
     */
    private void openNewCourseOrProcess(LearningPathItem item, Context v) {
        if (item.isBlocked) {
            final AlertDialog alertdialog = new AlertDialog(v);
            alertdialog.setTitle(getResources().getString(R.string.path_blocked_title));
            String descriptionPriori = getResources().getString(R.string.path_blocked_description_priori);
            for (int i = 0; item.getDependencies().size() > i; i++) {
                descriptionPriori = descriptionPriori + "`" + item.getDependencies().get(i) + "´ ";
            }
            String descriptionDialog = descriptionPriori + getResources().getString(R.string.path_blocked_description_posteriori);
            alertdialog.setDescription(descriptionDialog);
            alertdialog.setOptionOne(getResources().getString(R.string.path_blocked_button_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertdialog.dismiss();
                }
            });
            alertdialog.show();
        } else if (item instanceof Certification) {
            Certification certification = ((Certification) item);
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putLong(AnalyticsParam.CONTENT_ID.name(), certification.getId());
            bundleAnalytics.putString(AnalyticsParam.CONTENT_TITLE.name(), certification.getTitle());
            bundleAnalytics.putInt(AnalyticsParam.CONTENT_TYPE.name(), certification.getType());
            Analytics.logEvent(this, AnalyticsEvent.CLIC_PATH, bundleAnalytics);

            Bundle bundle = new Bundle();
            bundle.putSerializable("Content", certification);
            if (certification.getProgress() == 0.0) {
                BaseController.showScreen(this, CertificationIntroScreen.class, bundle, Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
            } else {
                if (idForIncompleteQuiz != 0) {
                    bundle.putLong("QUIZ_INCOMPLETE_ID", idForIncompleteQuiz);
                }

                BaseController.showScreen(this, CertificationPathScreen.class, bundle, Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
            }
        } else {
            if (idForIncompleteQuiz == 0) {
                PathsController.onClickPathItem(this, item);
            } else {
                PathsController.onClickPathItem(this, item, idForIncompleteQuiz);
            }
        }
    }

    /**
     * The carousel loader appears only when no content is cached, so a reload over cached content
     * keeps the carousel visible; other events fall back to the base screen.
     */
    @Override
    public void showWaitingMessageForEvent(UIEvent event) {
        if (event == HomeEvent.LoadCarouselContent) {
            if (HomeScreen.mData == null) {
                mLoadAnnouncements.setVisibility(View.VISIBLE);
            }
        } else if (event == HomeEvent.LoadMainPath) {
            mProgressIndicatorPaths.setVisibility(View.VISIBLE);
        } else {
            super.showWaitingMessageForEvent(event);
        }
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
        if (event == HomeEvent.LoadCarouselContent) {
            mLoadAnnouncements.setVisibility(View.GONE);
        } else if (event == HomeEvent.LoadMainPath) {
            mProgressIndicatorPaths.setVisibility(View.GONE);
        } else {
            super.hideWaitingMessageForEvent(event);
        }
    }

    /**
     * Shows the banner unless the user already closed it in this process.
     */
    public void showNotConfirmedMessage() {
        if (!alreadyShownNotConfirmedMessage) {
            mIsConfirmated.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Touches that the parallax scroll view reports for its header area are handed to the carousel
     * container, whose touch listener feeds the gesture detector.
     */
    @Override
    public void onParalaxTouch(MotionEvent event) {
        mParalaxView.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollTouch(MotionEvent event) {
    }

    /**
     * Counts every overscroll call. On small screens, a clamped overscroll at the top re-expands
     * the carousel once more than 8 calls have built up since the last reset. From filter 0, calls
     * raise it to 9; the first top-clamped call that finds 9 resets it, expands, then increments
     * it to 1.
     */
    @Override
    public void onOverScrolled(int scrollX, boolean clampedY) {
        if (scrollX == 0 && clampedY) {

            if (filter > 8) {
                filter = 0;
                if (screenSize < AndroidUtils.SCREEN_SIZE_LONG) {
                    carouselTransitions(true);
                }
            }
        }
        filter++;
    }

    /**
     * Fades and shifts the carousel as the list scrolls, with negative scroll clamped to 0. On
     * small screens, past 130 px the carousel moves down by half the excess, and alpha is (100 -
     * scrollY/3)/100 with integer division. For example, scrollY 150 gives offset 10 and alpha
     * 0.5, while 303 gives -0.01, so the view is hidden at alpha 0. From 400 up only alpha 0 is
     * set.
     */
    @Override
    public void onScrollChanged(ParallaxScrollView scrollView, int x, int y) {
        float alpha;
        int scrollY = scrollView.getScrollY();

        if (scrollY < 0) {
            scrollY = 0;
        }
        if (screenSize < AndroidUtils.SCREEN_SIZE_LONG) {
            if (scrollY < 400) {

                if (scrollY > 130) {
                    ViewCompat.setTranslationY(mParalaxView, (float) ((scrollY - 130) * 0.5));
                } else {
                    ViewCompat.setTranslationY(mParalaxView, (float) (+0));
                }
                alpha = (float) ((100.0 - (scrollY / 3)) / 100.0);
                if (alpha < 0) {
                    mParalaxView.setVisibility(View.GONE);
                    alpha = 0;
                } else {
                    mParalaxView.setVisibility(View.VISIBLE);
                }
                Log.v(getLogTag(), "Scroll: " + scrollY + " , and alpha: " + alpha);
                ViewCompat.setAlpha(mParalaxView, alpha);
            } else {
                ViewCompat.setAlpha(mParalaxView, 0);
            }
        } else {
            // Larger screens start the shift at 230 px and use 150 as the alpha base. For example,
            // scrollY 300 gives offset 35 and alpha 0.5, and 453 gives -0.01, which hides the
            // view. The block runs below 700 or while the view is still visible, so updates
            // continue until it is hidden.
            if (scrollY < 700 || mParalaxView.getVisibility() == View.VISIBLE) {

                if (scrollY > 230) {
                    ViewCompat.setTranslationY(mParalaxView, (float) ((scrollY - 230) * 0.5));
                } else {
                    ViewCompat.setTranslationY(mParalaxView, (float) (+0));
                }
                alpha = (float) ((150.0 - (scrollY / 3)) / 100.0);
                if (alpha < 0) {
                    mParalaxView.setVisibility(View.GONE);
                    alpha = 0;
                } else {
                    mParalaxView.setVisibility(View.VISIBLE);
                }
                ViewCompat.setAlpha(mParalaxView, alpha);
            }

        }

    }

    /**
     * On small screens, true gives the large carousel. Scrolling and the scroll listener are
     * turned off, the list jumps to its top and slides down to transition in 80 ms at size type 2,
     * and the carousel image is reset and shown when the slide ends. False gives the compact
     * layout. The list slides back to 0 in 400 ms at size type 1, scrolling and the listener
     * return, and the carousel text stops feeding the gesture detector.
     */
    public void carouselTransitions(boolean isLong) {
        if (screenSize < AndroidUtils.SCREEN_SIZE_LONG) {
            stateExpanse = isLong;
            // Item animations are switched off, so the size-type change redraws the cards without
            // animating them.
            mFeaturedRecycler.setItemAnimator(null);
            if (isLong) {
                mScrollView.setEnableScrolling(false);
                mScrollView.setOnScrollChangedListener(null);
                mScrollView.setAlpha(1);
                mParalaxView.setAlpha(1);
                mScrollView.fullScroll(View.FOCUS_UP);
                mHomeCarouselAdapter.setSizeType(2);
                mScrollView.animate()
                        .translationY(transition)
                        .setDuration(80)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                mDummy.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mParalaxView.setTranslationY(0);
                                mParalaxView.setVisibility(View.VISIBLE);
                            }
                        });

            } else {
                mScrollView.setEnableScrolling(true);
                mScrollView.fullScroll(View.FOCUS_UP);
                mHomeCarouselAdapter.setSizeType(1);
                mDummy.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.VISIBLE);
                mScrollView.animate()
                        .alpha(1f)
                        .translationY(0)
                        .setDuration(400)
                        .setListener(null)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                mDummy.setVisibility(View.VISIBLE);
                            }
                        });
                mScrollView.setOnScrollChangedListener(this);
                mParalaxText.setOnTouchListener(null);
            }


        } else {
            // Larger screens ignore isLong and toggle by position: at scrollY 1110 or more the
            // list animates to 0 in 400 ms, otherwise to 1110 in 500 ms. stateExpanse records
            // which of the two ways it went.
            stateExpanse = isLong;
            if (mScrollView.getScrollY() >= 1110) {
                stateExpanse = false;
            } else {
                stateExpanse = true;
            }
            if (stateExpanse) {
                ObjectAnimator animation = ObjectAnimator.ofInt(mScrollView, "scrollY", 1110);
                animation.setDuration(500);
                animation.start();
            } else {
                ObjectAnimator animation = ObjectAnimator.ofInt(mScrollView, "scrollY", 0);
                animation.setDuration(400);
                animation.start();
            }
        }
    }

    /**
     * ---------------------------------------------------------------------------------------- Screen buttons handling
     */
    public void onClickSearch(View v) {
        BaseController.showScreen(this, SearchNewScreen.class, null);
    }

    public void onClickNotifications(View v) {
        HomeController.showScreen(this, NotificationsScreen.class);
        // Opening the notifications list also clears the launcher badge.
        removeAppNotificationCounter();
    }

    public void onClickVoteMore(View v) {
        BaseController.showScreen(this, VoteMoreScreen.class);
    }

    public void onClickCarousell(View v) {
        carouselTransitions(!stateExpanse);
    }

    /**
     * Hides the banner and sets the static flag, so showNotConfirmedMessage skips it for later
     * instances as well.
     */
    public void onClickCloseConfirmNotification(View v) {
        mIsConfirmated.setVisibility(View.GONE);
        alreadyShownNotConfirmedMessage = true;
    }

    public void onClickShowHideFinishedCourses(View v) {
        // Toggles the finished list and swaps the button label to match its new visibility.
        if (mLytFinishedCourses.getVisibility() == View.GONE) {
            mLytFinishedCourses.setVisibility(View.VISIBLE);
            mBtnShowHideFinishedCourses.setText(R.string.courses_finished_hide);
        } else {
            mLytFinishedCourses.setVisibility(View.GONE);
            mBtnShowHideFinishedCourses.setText(R.string.courses_finished_show);
        }
    }

    public void onClickTabProduce(View v) {
        LogUtils.v(this, "Tapped produce from view: " + v);
        TabController.onClickTabProduce(this);
    }

    public void onClickTabLearn(View v) {
        // The learn tab toggles the carousel instead of navigating.
        carouselTransitions(!stateExpanse);
    }

    public void onClickTabProfile(View v) {
        TabController.onClickTabProfile(this);
    }

    /**
     * Exactly 100 swaps in the fully rounded drawable. Any other value sets a clip drawable level
     * of percent times 100 on the 0 to 10000 scale, e.g. 42.5 gives 4250.
     */
    public void setProgressBarContent(Double content) {
        // 100% rounded corners
        if (content.doubleValue() == 100.) {
            mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_done_rounded);
        } else {
            mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_clip_rounded);
            ((ClipDrawable) mProgressBar.getBackground()).setLevel((int) Math.round(content * 100));
        }
    }

    /**
     * The controller picks the course in progress from the cached path list. If there is one, the
     * continue block shows its title and progress, and tapping the progress layout opens it. The
     * job title falls back to the paths title when the user has no job position.
     */
    public void setTextStats() {
        final LearningPathItem courseInProgress = controller.getCourseInProgress(mPathData);
        if (courseInProgress != null) {
            lytCourseToContinue.setVisibility(View.VISIBLE);
            txtContinueWith.setVisibility(View.VISIBLE);
            txtCourseToContinue.setText(courseInProgress.getTitle());
            setProgressBarContent(courseInProgress.getProgress());
            LinearLayout lytProgress = findViewById(R.id.home_progress_layout);
            lytProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickOnCourseOrProcess(courseInProgress);
                }
            });

            if (Application.getInstance().getLoggedUser().getJobPosition() == null) {
                mTxtJobTitle.setText(getString(R.string.paths_title));
            } else {
                mTxtJobTitle.setText(Application.getInstance().getLoggedUser().getJobPosition().getName());
            }
        } else {
            lytCourseToContinue.setVisibility(View.GONE);
            txtContinueWith.setVisibility(View.GONE);
            if (Application.getInstance().getLoggedUser().getJobPosition() == null) {
                mTxtJobTitle.setText(getString(R.string.paths_title));
            } else {
                mTxtJobTitle.setText(Application.getInstance().getLoggedUser().getJobPosition().getName());
            }
        }
    }

    public void setAppNotificationCounter(int count) {
        ShortcutBadger.applyCount(getBaseContext(), count);
    }

    public void removeAppNotificationCounter() {
        ShortcutBadger.removeCount(getBaseContext());
    }

    public void clickOnCourseOrProcess(LearningPathItem courseInProgress) {
        // Opens the item without the incomplete-quiz id, unlike openNewCourseOrProcess.
        PathsController.onClickPathItem(this, courseInProgress);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getString(R.string.channel_id), name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Looks at the first fully visible carousel card. A card of view type 0 gets the onboarding
     * tooltip while the tutorial's announcement answer is still 0. With no fully visible card the
     * holder is null and nothing happens; any exception is only printed.
     */
    public void statesMachine() {
        try {
            TutorialState tutorialState = Application.getInstance().getLoggedUser().getTutorialStateObj();
            RecyclerView.ViewHolder viewHolder = mFeaturedRecycler.findViewHolderForAdapterPosition(mFeaturedVideoLayoutManager.findFirstCompletelyVisibleItemPosition());

            if (viewHolder != null) {
                if (viewHolder.getItemViewType() == 0) {
                    // Box the current announcement and tutorial
                    if (tutorialState.getAnnouncementAnswer() == 0)
                        showTooltipForCard(viewHolder, R.string.onboarding_tooltip_announcement_upload_video_1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the card's SAC1 anchor and freezes the carousel layout. After 50 ms it shows the
     * tooltip, makes a tap on the anchor show it again, and unfreezes the layout. The freeze is
     * applied right after posting, so it holds for the whole delay.
     */
    protected void showTooltipForCard(RecyclerView.ViewHolder viewHolder, int id_text) {
        View tooltipAnchor = viewHolder.itemView.findViewById(R.id.SAC1);
        tooltipAnchor.setVisibility(View.VISIBLE);

        // Delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onClickBubble(tooltipAnchor, id_text);
                tooltipAnchor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickBubble(tooltipAnchor, id_text);
                    }
                });
                mFeaturedRecycler.setLayoutFrozen(false);
            }
        }, 50);
        mFeaturedRecycler.setLayoutFrozen(true);
    }

    public void onClickBubble(View tool, int id_text) {
        new ToolTipShowCaseBuilder(this)
                .defaultTooltipAppStyle(this, tool, id_text)
                .show();
    }

    public void onClickRecordVideoMenu(View v) {
        mVideoMenu.switchCameraMenu();
    }

    /**
     * Only onboarding banners are handled, and other banner types are ignored. The banner is shown
     * inside lyt_root, and its OK button asks the controller to complete the profile.
     */
    public void showBanner(HomeBanner banner) {
        if (banner instanceof HomeBanner.OnboardingBanner) {
            HomeBanner.OnboardingBanner onboardingBanner = (HomeBanner.OnboardingBanner) banner;
            NotificationBannerEvent event = new NotificationBannerEvent(TagType.None, R.drawable.ic_xps,
                    getString(R.string.profile_complete_notif_title) + "\n\n" + getString(R.string.profile_complete_notif_description),
                    new ButtonProperties(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            controller.onClickCompleteProfile(onboardingBanner);
                        }
                    })
            );
            event.showBanner(this, R.id.lyt_root);
        }
    }

    /**
     * Shows the same onboarding prompt as a dialog fragment. The icon is looked up by name among
     * the drawables, and getIdentifier returns 0 for an unknown name. OK completes the profile;
     * both options dismiss the dialog.
     */
    public void showNudge(HomeBanner banner) {
        if (banner instanceof HomeBanner.OnboardingBanner) {
            Bundle bundle = new Bundle();
            HomeBanner.OnboardingBanner onboardingBanner = (HomeBanner.OnboardingBanner) banner;
            bundle.putString("title", getString(R.string.profile_complete_notif_title));
            bundle.putString("description", getString(R.string.profile_complete_notif_description));
            if (onboardingBanner != null) {
                bundle.putInt("icon", this.getResources().getIdentifier(onboardingBanner.iconName, "drawable", getPackageName()));
            }
            bundle.putBoolean("enable_second_option", true);
            bundle.putString("text_first_option", getString(R.string.ok));
            bundle.putString("text_second_option", getString(R.string.cancel));
            NudgeFragmentDialog dialog = NudgeFragmentDialog.newInstance(bundle);
            dialog.setListener(new NudgeFragmentDialog.OnOptionSelected() {
                @Override
                public void onClickFirstOption() {
                    controller.onClickCompleteProfile(onboardingBanner);
                    dialog.dismiss();
                }

                @Override
                public void onClickSecondOption() {
                    dialog.dismiss();
                }
            });
            ManageFragment.showDialogFragment(dialog, NudgeFragmentDialog.TAG, getSupportFragmentManager());
        }
    }

    /**
     * Below API 26 the launcher badge and the stored notification count are reset each time the
     * screen is created; on newer versions only updateCarousel changes them.
     */
    private void removeBadgeCounter() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ShortcutBadger.removeCount(getApplicationContext());
            UserPreferences.get().setNotification(0);
        }
    }
}
