/*
 * Shows the statistics of one produced item: a corporate video, or an announcement with one or
 * several steps. onCreate reads the intent, builds a ProductionDetailsController and, unless the
 * screen was opened from a notification, binds the views. Public setters and the
 * buildFragmentStructure methods then fill participant lists and create the chart, poll, viewed,
 * responded, steps and comments fragments. The setters must run before a build method, because the
 * fragments are created from those fields. Each fragment is swapped into one container by
 * showFragment. A TabLayout is rebuilt for each content type, and its listener picks the fragment
 * by comparing the tab text with string resources.
 */
package com.ke.retailheroes.ui.produce.productiondetails;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.CorporateVideoStats;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.responsedata.AnswerResponse;
import com.ke.retailheroes.model.responsedata.ParticipantStat;
import com.ke.retailheroes.model.responses.AnnouncementMulti;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.login.InitialScreen;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.produce.productiondetails.fragments.PollResponseFragment;
import com.ke.retailheroes.ui.produce.productiondetails.fragments.chart.ViewsAndRepliesChartFragment;
import com.ke.retailheroes.ui.produce.productiondetails.fragments.respondedResponse.RespondedResponseFragment;
import com.ke.retailheroes.ui.produce.productiondetails.fragments.stepsRecycler.StepsRecyclerFragment;
import com.ke.retailheroes.ui.produce.productiondetails.fragments.viewedResponse.ViewedResponseFragment;
import com.ke.retailheroes.ui.videodetails.comment.CommentCreateController;
import com.ke.retailheroes.ui.videodetails.comment.CommentsFragment;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.images.ImageUtils;

import java.util.List;

public class ProductionDetailsScreen extends BaseScreen implements CommentsFragment.CommentFragmentWatcher {

    /**
     * Request code passed to PreviewController.startPreview when the preview is opened.
     */
    public static final int VIDEO_PREVIEW_KEY = 0;
    /**
     * Read from the intent and cleared by setCorporateVideoData; no other code in this class reads
     * it.
     */
    public boolean isMultistep;
    /**
     * When true, onCreate reads only VIDEO_ID and binds no views, buildFragmentStructure opens the
     * comments, and back starts InitialScreen instead of finishing.
     */
    public boolean isNotification;
    /**
     * Comes from the "Content" intent extra, then is replaced by the stats video in
     * setCorporateVideoData, which keeps the earlier author.
     */
    public CorporateVideo corporateVideo;
    public TextView txtBanner;
    private TextView mTxtTitle;
    private ImageView mEditCalls;
    private ImageView mThumbnailImageView;
    private TextView mTitleTextView;
    private FrameLayout mFragmentContainer;
    /**
     * Created only in onCreate's non-notification path, and only for a corporate video.
     */
    private CommentsFragment mCommentsFragment;
    private View mLytToggleComments;
    private ImageView mImgCollapseComments;
    private TextView mTxtTotalComments;
    private ProductionDetailsController controller;
    /**
     * Chooses the corporate-video branch or the announcement branch in bindViews, the tab
     * listeners and the show methods.
     */
    private boolean isAnnouncement;
    /**
     * Set to "" when the extra is missing, because bindViews calls replace on it.
     */
    private String videoUrl;
    private long videoId;
    private String videoTitle;
    /**
     * These four lists come from the controller through setFragmentsData; the count getters near
     * the end of the class need them to be set.
     */
    private List<ParticipantStat> withViewFromList;
    private List<ParticipantStat> withoutViewFromList;
    private List<ParticipantStat> withResponseFromList;
    private List<ParticipantStat> withoutResponseFromList;
    /**
     * Only stored and returned here.
     */
    private int currentType;
    private List<AnswerResponse> answerResponseList;
    private View mViewProgress;
    private int commentsCount;
    private View mCommentContainer;
    private StepsRecyclerFragment stepsRecyclerFragment;
    private TabLayout tabVideoOptions;
    /**
     * Indexed like the four tabs makeCorpVideoTabs adds, so index 0 is summary and 3 is comments;
     * keep both in the same order.
     */
    private int[] tabIconsForCorpVideo = {R.drawable.ic_summary, R.drawable.ic_tab_replies, R.drawable.ic_rating, R.drawable.ic_tab_comments};

    /**
     * Two icons each, matching the two tabs made by makeTabsForAnnouncement and
     * makeTabsForAnnouncementMultiStep.
     */
    private int[] tabIconsForAnnounceOneStep = {R.drawable.ic_summary, R.drawable.ic_tab_replies};
    private int[] tabIconsForAnnounceMultiStep = {R.drawable.ic_summary, R.drawable.ic_steps};

    private PollResponseFragment pollResponseFragment;
    private ViewedResponseFragment viewedResponseFragment;
    private RespondedResponseFragment respondedResponseFragment;
    private ViewsAndRepliesChartFragment viewsChartResponseFragment;
    /**
     * Tracks whether the comment input is open; showCommentsFragment flips it and
     * disableCommentsBox clears it.
     */
    private boolean isCommentShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();

        isCommentShown = false;
        setContentView(R.layout.scr_production_details);

        // The flag comes from the bundle given by getIntentParams, while the other path reads
        // extras directly from the intent.
        isNotification = getIntentParams().getBoolean("NOTIFICATION_FLAG", false);

        // The notification path skips bindViews; setCorporateVideoData calls bindViews later, once
        // the stats have arrived.
        if (isNotification) {
            videoId = getIntentParams().getLong("VIDEO_ID");
            controller = new ProductionDetailsController(this, videoId);
        } else {

            videoId = getIntent().getLongExtra("REFERENCE_ID", 0L);
            videoUrl = getIntent().getStringExtra("VIDEO_URL");
            if (videoUrl == null) {
                videoUrl = "";
            }
            videoTitle = getIntent().getStringExtra("VIDEO_TITLE");
            isAnnouncement = getIntent().getBooleanExtra("isAnnouncement", false);
            isMultistep = getIntent().getBooleanExtra("isAnnouncementMultistep", false);
            commentsCount = getIntent().getIntExtra("COMMENTS", 0);

            // Only a corporate video gets a comments fragment, with the video passed under the
            // same "Content" key.
            if (!isAnnouncement) {
                corporateVideo = (CorporateVideo) getIntent().getSerializableExtra("Content");

                mCommentsFragment = new CommentsFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("Content", corporateVideo);

                mCommentsFragment.setArguments(arguments);
            }

            // Views are bound before the controller is constructed, so the fields they set already
            // exist when it is built.
            bindViews();

            controller = new ProductionDetailsController(this, isAnnouncement, isMultistep);
        }
    }

    @Override
    protected void bindViews() {

        mEditCalls = findViewById(R.id.edit_calls_button);

        mTxtTitle = findViewById(R.id.bar_txt_title);
        findViewById(R.id.bar_top).setBackgroundResource(R.drawable.bkg_title_production_details);
        mTxtTitle.setText(R.string.your_production);

        txtBanner = findViewById(R.id.video_item_banner);

        txtBanner.setVisibility(View.VISIBLE);

        mThumbnailImageView = findViewById(R.id.details_thumbnail_img_view);
        mTitleTextView = findViewById(R.id.details_title);
        mFragmentContainer = findViewById(R.id.details_fragment_container);
        mLytToggleComments = findViewById(R.id.lyt_comment_toggle);
        mCommentContainer = findViewById(R.id.comment_add_container);
        // The comment input stays hidden until showCommentsFragment opens it.
        mCommentContainer.setVisibility(View.GONE);

        tabVideoOptions = findViewById(R.id.tabVideoOptions);

        // Both branches hide the toggle row; only the corporate branch styles the banner, finds
        // the comment views and adds click handlers.
        if (isAnnouncement) {
            mLytToggleComments.setVisibility(View.GONE);
        } else {

            mLytToggleComments.setVisibility(View.GONE);
            txtBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent2));
            txtBanner.setText(R.string.corporatemessagedetails_banner_title);

            mImgCollapseComments = findViewById(R.id.im_collapse_comments);
            mTxtTotalComments = findViewById(R.id.video_details_txt_comment);
            // Needs mTxtTotalComments, so it runs after that view is found.
            setNumberOfComments(commentsCount);

            mLytToggleComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentsFragment();
                }
            });

            mCommentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens comment creation for the current corporateVideo.
                    CommentCreateController.onEventWantToCreateComment(ProductionDetailsScreen.this, corporateVideo, true);
                }
            });
        }

        // Replace mp4 with jpg for thumbnail.
        String thumbnailUrl = ImageUtils.transformForDetailCover(videoUrl.replace("mp4", "jpg"));
        // For example "clips/a.mp4" becomes "clips/a.jpg" before transformForDetailCover; replace
        // changes every "mp4" in the string, not only the extension. The placeholder shows while
        // loading and the fallback when the load model is null.
        Glide.with(mThumbnailImageView.getContext())
                .load(thumbnailUrl)
                .placeholder(R.drawable.im_video_placeholder)
                .fallback(R.drawable.im_video_placeholder)
                .into(mThumbnailImageView);
        mTitleTextView.setText(videoTitle);

        mViewProgress = findViewById(R.id.load_progress);
    }

    /**
     * Adds four tabs whose order must match tabIconsForCorpVideo and the indexes 0, 1 and 3 used
     * by showCircularChartFragment, showViewedFragment, showRespondedFragment and
     * showCommentsFragment.
     */
    private void makeCorpVideoTabs() {
        tabVideoOptions.addTab(tabVideoOptions.newTab().setText(getString(R.string.summary)));
        tabVideoOptions.addTab(tabVideoOptions.newTab().setText(getString(R.string.comment_answer)));
        tabVideoOptions.addTab(tabVideoOptions.newTab().setText(getString(R.string.quiz_score)));
        tabVideoOptions.addTab(tabVideoOptions.newTab().setText(getString(R.string.comments)));

        tabVideoOptions.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The listener acts only on corporate videos; the text checks below pick the
                // fragment for the selected tab.
                if (!isAnnouncement) {
                    if (tab.getText() != null) {
                        if (tab.getText().equals(getString(R.string.summary))) {
                            showFragment(viewsChartResponseFragment, true, false, "chart");
                            if (isCommentShown) {
                                disableCommentsBox();
                            }
                        }

                        if (tab.getText().equals(getString(R.string.comment_answer))) {
                            // The chart's arguments are set only in buildFragmentStructure's
                            // corporate branch; without them, selecting this tab does nothing.
                            if (viewsChartResponseFragment.getArguments() != null) {
                                int totalResponsesChart = viewsChartResponseFragment.getArguments().getInt("totalResponses", 0);
                                int totalPendingResponse = viewsChartResponseFragment.getArguments().getInt("totalPendingResponse", 0);

                                // With 0 responses and 0 pending, the viewed list is shown; with 3
                                // responses and 2 pending, the responded list is shown.
                                if (totalResponsesChart + totalPendingResponse == 0) {
                                    showViewedFragment(true, true);
                                } else {
                                    showRespondedFragment(true, true);
                                }
                                if (isCommentShown) {
                                    disableCommentsBox();
                                }
                            }
                        }

                        if (tab.getText().equals(getString(R.string.comments))) {
                            // When the comment box is already open, this call closes the box
                            // instead.
                            showCommentsFragment();
                        }

                        if (tab.getText().equals(getString(R.string.quiz_score))) {
                            showPollFragment(true, true);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Icons are set after the tabs exist, because they are looked up by index.
        addTabIconsForCorpVideo();
    }

    private void addTabIconsForCorpVideo() {
        // getTabAt returns null past the last tab, so a shorter tab list skips the missing
        // indexes.
        for (int i = 0; i < tabIconsForCorpVideo.length; i++) {
            TabLayout.Tab tab = tabVideoOptions.getTabAt(i);
            if (tab != null) {
                tab.setIcon(tabIconsForCorpVideo[i]);
                changeDrawableColor(tab.getIcon());
            }
        }
    }

    @Override
    public void onClickClose(View view) {
        finish();
    }

    public void onClickPreview(View view) {
        // The preview settings are added to the bundle returned by getIntentParams, and that
        // bundle is passed on with VIDEO_PREVIEW_KEY.
        Bundle bundle = getIntentParams();
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
        bundle.putString("VIDEO_URL", videoUrl);
        bundle.putLong("VIDEO_ID", videoId);
        bundle.putString("VIDEO_TITLE", videoTitle);
        bundle.putBoolean("PARAM_VIDEO_CAN_SEEK", true);
        PreviewController.startPreview(ProductionDetailsScreen.this, bundle, VIDEO_PREVIEW_KEY);
    }

    public void showNetworkErrorAlert() {
        // Attaches the error layout inside the fragment container; each call adds one more copy.
        getLayoutInflater().inflate(R.layout.error_connection, mFragmentContainer, true);
    }

    /**
     * Toggles the comments: the first call shows the fragment and opens the input, and the next
     * call only closes the input.
     */
    public void showCommentsFragment() {

        if (!isCommentShown) {
            showFragment(mCommentsFragment, false, false, "comments");
            // mImgCollapseComments is found only in bindViews' corporate branch.
            mImgCollapseComments.setImageResource(R.drawable.ic_hide);
            mCommentContainer.setVisibility(View.VISIBLE);

            if (!isAnnouncement) {
                // Selecting the comments tab runs the tab listener when that tab isn't current.
                // When the listener itself made this call, the tab is already current, so
                // onTabReselected runs instead and the calls don't loop.
                TabLayout.Tab tabAt = tabVideoOptions.getTabAt(3);
                if (tabAt != null) {
                    tabAt.select();
                }
            }

            isCommentShown = true;
        } else {
            disableCommentsBox();
        }
    }

    private void disableCommentsBox() {
        mImgCollapseComments.setImageResource(R.drawable.ic_show);
        mCommentContainer.setVisibility(View.GONE);
        isCommentShown = false;
    }

    public void refreshComments() {
        mCommentsFragment.getComments();
    }

    public void onClickBack(View view) {
        // Shows the steps list made by showMultiAnnouncementResponses again.
        showFragment(stepsRecyclerFragment, true, false, "viewed");
        // Tabs and listeners are both cleared, so the rebuilt tabs don't get a second listener.
        tabVideoOptions.removeAllTabs();
        tabVideoOptions.clearOnTabSelectedListeners();
        makeTabsForAnnouncementMultiStep();
        // The first tab added was selected before its listener was set: the Steps tab is selected
        // here, as the steps list shows.
        TabLayout.Tab stepsTab = tabVideoOptions.getTabAt(1);
        if (stepsTab != null) {
            stepsTab.select();
        }
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
        // Hides the progress view whatever the event is.
        mViewProgress.setVisibility(View.GONE);
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCorporateVideoData(CorporateVideoStats corporateVideoStats) {

        // The author is read before corporateVideo is overwritten and is then set on the new
        // object, so it keeps the author from the intent video.
        PublicUserInfo author = corporateVideo.getAuthor();
        corporateVideo = corporateVideoStats.corpVideo;
        corporateVideo.setAuthor(author);
        videoUrl = corporateVideo.videoUrl;
        videoTitle = corporateVideo.title;

        // Stats data always describes a corporate video, so both announcement flags are cleared
        // before the views are rebound.
        isAnnouncement = false;
        isMultistep = false;

        // Only a positive count replaces the one from the intent; a stats count of 0 keeps the
        // earlier value.
        if (corporateVideo.commentCount > 0) {
            commentsCount = corporateVideo.commentCount;
        }

        // Binding runs again with the new URL and title, then the corporate tabs are made.
        bindViews();

        makeCorpVideoTabs();
    }

    public void setAnswerResponseList(List<AnswerResponse> answerResponseList) {
        this.answerResponseList = answerResponseList;
    }

    public void setWithViewFromList(List<ParticipantStat> withViewFromList) {
        this.withViewFromList = withViewFromList;
    }

    public void setWithoutViewFromList(List<ParticipantStat> withoutViewFromList) {
        this.withoutViewFromList = withoutViewFromList;
    }

    public void setWithResponseFromList(List<ParticipantStat> withResponseFromList) {
        this.withResponseFromList = withResponseFromList;
    }

    public void setWithoutResponseFromList(List<ParticipantStat> withoutResponseFromList) {
        this.withoutResponseFromList = withoutResponseFromList;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public void setEditVisible() {
        mEditCalls.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces whatever is in details_fragment_container and pushes the change onto the back
     * stack. commitAllowingStateLoss lets this run even after the activity state is saved. The
     * four animations are enter, exit, pop-enter and pop-exit.
     */
    private void showFragment(Fragment fragmentToShow, boolean withAnimation, boolean isLeftDirection, String fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (withAnimation) {
            if (isLeftDirection) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }

        transaction.replace(R.id.details_fragment_container, fragmentToShow);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void showPollFragment(boolean withAnimation, boolean isLeftDirection) {
        // pollResponseFragment exists only after one of the build methods has run.
        showFragment(pollResponseFragment, withAnimation, isLeftDirection, "poll");
    }

    public void showViewedFragment(boolean withAnimation, boolean isLeftDirection) {
        // viewedResponseFragment is created only by buildFragmentStructure, so after
        // buildFragmentStructureForAnnouncementStep alone this returns without showing anything.
        if (viewedResponseFragment == null) {
            return;
        }

        showFragment(viewedResponseFragment, withAnimation, isLeftDirection, "viewed");

        if (!isAnnouncement) {
            TabLayout.Tab tabAt = tabVideoOptions.getTabAt(1);
            if (tabAt != null) {
                tabAt.select();
            }

            if (isCommentShown) {
                disableCommentsBox();
            }
        }
    }

    /**
     * Selecting tab 1 runs the tab listener if that tab isn't current, and the listener can show a
     * fragment too. Because showFragment comes last here, the responded list is what ends up
     * displayed.
     */
    public void showRespondedFragment(boolean withAnimation, boolean isLeftDirection) {
        if (!isAnnouncement) {
            TabLayout.Tab tabAt = tabVideoOptions.getTabAt(1);
            if (tabAt != null) {
                tabAt.select();
            }

            if (isCommentShown) {
                disableCommentsBox();
            }
        } else {
            TabLayout.Tab tabAt = tabVideoOptions.getTabAt(1);
            if (tabAt != null) {
                tabAt.select();
            }
        }

        showFragment(respondedResponseFragment, withAnimation, isLeftDirection, "responded");
    }

    /**
     * Shows the chart first, then moves the selection to the summary tab, closing the comment box
     * for corporate videos.
     */
    public void showCircularChartFragment(boolean withAnimation, boolean isLeftDirection) {
        showFragment(viewsChartResponseFragment, withAnimation, isLeftDirection, "chart");

        if (!isAnnouncement) {
            TabLayout.Tab tabAt = tabVideoOptions.getTabAt(0);
            if (tabAt != null) {
                tabAt.select();
            }

            if (isCommentShown) {
                disableCommentsBox();
            }
        } else {
            TabLayout.Tab tabAt = tabVideoOptions.getTabAt(0);
            if (tabAt != null) {
                tabAt.select();
            }
        }
    }

    /**
     * Copies the controller's lists into the fields; this must run before a build method, because
     * the fragments are created from those fields.
     */
    public void setFragmentsData() {
        setAnswerResponseList(controller.getPollAnswerList());
        setWithViewFromList(controller.getWithViewFromList());
        setWithoutViewFromList(controller.getWithoutViewFromList());
        setWithResponseFromList(controller.getWithResponseFromList());
        setWithoutResponseFromList(controller.getWithoutResponseFromList());
    }

    public void buildFragmentStructure() {
        // The box is open, so this call closes it, because showCommentsFragment toggles.
        if (isCommentShown) {
            showCommentsFragment();
        }

        viewsChartResponseFragment = ViewsAndRepliesChartFragment.newInstance();
        pollResponseFragment = PollResponseFragment.newInstance(answerResponseList);
        viewedResponseFragment = ViewedResponseFragment.newInstance(isAnnouncement, withViewFromList, withoutViewFromList);
        respondedResponseFragment = RespondedResponseFragment.newInstance(withoutResponseFromList, withResponseFromList, isAnnouncement);

        // A notification opens straight into comments; otherwise a corporate video starts on the
        // chart and an announcement starts on the responded list.
        if (isNotification) {
            showCommentsFragment();
        } else if (!isAnnouncement) {
            CorporateVideoStats statsDetails = controller.corpVideoDetails;
            Bundle bundleVideo = new Bundle();
            bundleVideo.putInt("totalTargets", statsDetails.totalTargets);
            // A corporate video allows one reply per target, so the possible replies equal
            // totalTargets.
            bundleVideo.putInt("totalPosibleReplies", statsDetails.totalTargets);
            bundleVideo.putInt("totalViews", statsDetails.totalViews);
            bundleVideo.putInt("totalPendingViews", statsDetails.totalPendingViews);
            bundleVideo.putInt("totalResponses", statsDetails.totalResponses);
            bundleVideo.putInt("totalPendingResponse", statsDetails.totalPendingResponse);

            viewsChartResponseFragment.setArguments(bundleVideo);

            Bundle bundlePoll = new Bundle();
            bundlePoll.putInt("totalTargets", statsDetails.totalTargets);
            bundlePoll.putString("questionTitle", statsDetails.pollQuestionTitle);
            pollResponseFragment.setArguments(bundlePoll);

            // The first fragment is shown without animation.
            showFragment(viewsChartResponseFragment, false, false, "chart");
        } else {
            showFragment(respondedResponseFragment, false, false, "responded");
        }
    }

    /**
     * Builds the summary chart for a multi-step announcement from the controller's
     * AnnouncementMulti, then makes its Summary and Steps tabs.
     */
    public void buildFragmentStructureForMultiAnnouncement() {
        if (isCommentShown) {
            showCommentsFragment();
        }
        viewsChartResponseFragment = ViewsAndRepliesChartFragment.newInstance(true);

        AnnouncementMulti announcement = controller.getAnnouncementMulti();
        Bundle bundleVideo = new Bundle();
        bundleVideo.putInt("totalTargets", announcement.totalTargets);
        int totalPosibleReplies = announcement.totalTargets;
        bundleVideo.putInt("totalPosibleReplies", totalPosibleReplies);
        bundleVideo.putInt("totalViews", announcement.totalViews);

        // With 10 targets and 4 views, 6 views are pending; with 0 targets, 0 are pending whatever
        // the view count.
        int totalPendingViews = announcement.totalTargets > 0 ? announcement.totalTargets - announcement.totalViews : 0;
        bundleVideo.putInt("totalPendingViews", totalPendingViews);
        bundleVideo.putInt("totalResponses", announcement.totalResponses);

        // For example, 10 targets and 7 responses leave 3 pending; unlike the views line, there is
        // no check for zero targets.
        int totalPendingResponse = announcement.totalTargets - announcement.totalResponses;
        bundleVideo.putInt("totalPendingResponse", totalPendingResponse);
        // Type 0 marks the summary-level chart; showMultiAnnouncementResponses sends 1 with
        // per-step totals.
        bundleVideo.putInt("responseType", 0);

        viewsChartResponseFragment.setArguments(bundleVideo);

        showFragment(viewsChartResponseFragment, false, false, "chart");
        // Tabs are made after the chart is shown; the first added tab is selected before the
        // listener exists, so no listener runs for it.
        makeTabsForAnnouncementMultiStep();
    }

    private void makeTabsForAnnouncementMultiStep() {
        tabVideoOptions.addTab(tabVideoOptions.newTab().setText(getString(R.string.summary)));
        tabVideoOptions.addTab(tabVideoOptions.newTab().setText(getString(R.string.steps)));
        tabVideoOptions.setTabMode(TabLayout.MODE_FIXED);

        // Icons are set while only these two tabs exist, so indexes 0 and 1 are the Summary and
        // Steps tabs.
        addTabIconsForAnnouncementMultiStep();

        tabVideoOptions.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Acts only when isAnnouncement is set; setCorporateVideoData clears that flag,
                // which makes this listener do nothing.
                if (isAnnouncement) {
                    if (tab.getText() != null) {

                        if (tab.getText().equals(getString(R.string.summary))) {
                            showFragment(viewsChartResponseFragment,  true, false, "chart");
                        }

                        if (tab.getText().equals(getString(R.string.steps))) {
                            showMultiAnnouncementResponses(true, true);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void addTabIconsForAnnouncementMultiStep() {
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabVideoOptions.getTabAt(i);
            if (tab != null) {
                tab.setIcon(tabIconsForAnnounceMultiStep[i]);
                changeDrawableColor(tab.getIcon());
            }
        }
    }

    public void showMultiAnnouncementResponses(boolean withAnimation, boolean isLeftDirection) {

        // Each call builds a new steps fragment around the controller, so earlier step state is
        // not kept here.
        stepsRecyclerFragment = StepsRecyclerFragment.newInstance(controller);

        AnnouncementMulti announcement = controller.getAnnouncementMulti();
        // Possible replies count one per target per step: 10 targets and 3 steps give 30, and 12
        // responses then leave 18 pending.
        int totalPosibleReplies = announcement.totalTargets * announcement.announcementContent.steps.size();
        Bundle bundleVideo = new Bundle();
        bundleVideo.putInt("totalTargets", announcement.totalTargets);
        bundleVideo.putInt("totalPosibleReplies", totalPosibleReplies);
        bundleVideo.putInt("totalViews", announcement.totalViews);
        int totalPendingViews = announcement.totalTargets > 0 ? announcement.totalTargets - announcement.totalViews : 0;
        bundleVideo.putInt("totalPendingViews", totalPendingViews);
        bundleVideo.putInt("totalResponses", announcement.totalResponses);
        int totalPendingResponse = totalPosibleReplies - announcement.totalResponses;
        bundleVideo.putInt("totalPendingResponse", totalPendingResponse);
        bundleVideo.putInt("responseType", 1);

        stepsRecyclerFragment.setArguments(bundleVideo);

        showFragment(stepsRecyclerFragment, withAnimation, isLeftDirection, "steps");

        // When called from the Steps tab listener, this tab is already current, so the selection
        // triggers only a reselect and no loop.
        TabLayout.Tab tabAt = tabVideoOptions.getTabAt(1);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    /**
     * One step gives the chart with Summary and Replies tabs; otherwise only the responded list is
     * shown, under a single Replies tab.
     */
    public void buildFragmentStructureForAnnouncementStep(boolean isOneStep) {
        if (isCommentShown) {
            showCommentsFragment();
        }
        pollResponseFragment = PollResponseFragment.newInstance(answerResponseList);
        // Built from the current response lists, so setFragmentsData must come first.
        respondedResponseFragment = RespondedResponseFragment.newInstance(withoutResponseFromList, withResponseFromList, isAnnouncement);

        if (isOneStep) {
            viewsChartResponseFragment = ViewsAndRepliesChartFragment.newInstance();

            AnnouncementMulti announcement = controller.getAnnouncementMulti();
            Bundle bundleVideo = new Bundle();
            bundleVideo.putInt("totalTargets", announcement.totalTargets);
            int totalPosibleReplies = announcement.totalTargets;
            bundleVideo.putInt("totalPosibleReplies", totalPosibleReplies);
            bundleVideo.putInt("totalViews", announcement.totalViews);

            int totalPendingViews = announcement.totalTargets > 0 ? announcement.totalTargets - announcement.totalViews : 0;
            bundleVideo.putInt("totalPendingViews", totalPendingViews);

            bundleVideo.putInt("totalResponses", announcement.totalResponses);

            int totalPendingResponse = announcement.totalTargets - announcement.totalResponses;
            bundleVideo.putInt("totalPendingResponse", totalPendingResponse);

            bundleVideo.putInt("responseType", 0);

            viewsChartResponseFragment.setArguments(bundleVideo);

            showFragment(viewsChartResponseFragment, false, false, "chart");

            // Tabs are added only after the chart exists, since the tab listener reads its
            // arguments.
            makeTabsForAnnouncement();
        } else {
            showFragment(respondedResponseFragment, true, true, "responded");
            // removeAllTabs leaves listeners in place; any multi-step listener left here matches
            // only the summary and steps texts, so the lone replies tab added next triggers
            // nothing.
            tabVideoOptions.removeAllTabs();
            makeTabsForStepResponse();
        }
    }

    private void makeTabsForStepResponse() {
        tabVideoOptions.addTab(tabVideoOptions.newTab().setText(getString(R.string.comment_answer)));
        tabVideoOptions.setTabMode(TabLayout.MODE_FIXED);

        // Runs once, for the single tab added above.
        for (int i = 0; i < 1; i++) {
            TabLayout.Tab tab = tabVideoOptions.getTabAt(i);
            if (tab != null) {
                tab.setIcon(R.drawable.ic_tab_replies);
                changeDrawableColor(tab.getIcon());
            }
        }
    }

    private void makeTabsForAnnouncement() {
        tabVideoOptions.addTab(tabVideoOptions.newTab().setText(getString(R.string.summary)));
        tabVideoOptions.addTab(tabVideoOptions.newTab().setText(getString(R.string.comment_answer)));
        tabVideoOptions.setTabMode(TabLayout.MODE_FIXED);

        addTabIconsForAnnouncementOneStep();

        // Unlike the corporate listener, this one neither selects other tabs nor closes the
        // comment box itself.
        tabVideoOptions.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (isAnnouncement) {
                    if (tab.getText() != null) {
                        if (tab.getText().equals(getString(R.string.summary))) {
                            showFragment(viewsChartResponseFragment, true, false, "chart");
                        }

                        if (tab.getText().equals(getString(R.string.comment_answer))) {
                            // The arguments are set in the one-step branch before these tabs are
                            // made, so they are normally present here.
                            if (viewsChartResponseFragment.getArguments() != null) {
                                int totalResponsesChart = viewsChartResponseFragment.getArguments().getInt("totalResponses", 0);
                                int totalPendingResponse = viewsChartResponseFragment.getArguments().getInt("totalPendingResponse", 0);

                                if (totalResponsesChart + totalPendingResponse == 0) {
                                    showViewedFragment(true, true);
                                } else {
                                    showRespondedFragment(true, true);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void addTabIconsForAnnouncementOneStep() {
        // The fixed count of 2 matches both the two tabs and tabIconsForAnnounceOneStep.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabVideoOptions.getTabAt(i);
            if (tab != null) {
                tab.setIcon(tabIconsForAnnounceOneStep[i]);
                changeDrawableColor(tab.getIcon());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isNotification) {
            Intent intent = new Intent();
            intent.setClass(this, InitialScreen.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    public void onClickEdit(View view) {
        // Delegates to the controller's static handler, with this screen as its argument.
        ProductionDetailsController.onClickEdit(ProductionDetailsScreen.this);
    }

    public int getViewedViews() {
        return withViewFromList.size();
    }

    /**
     * For example, 4 viewers plus 6 non-viewers give 10.
     */
    public int getTotalViews() {
        return withoutViewFromList.size() + withViewFromList.size();
    }

    public int getRespondedResponses() {
        return withResponseFromList.size();
    }

    public int getNumberSteps() {
        return controller.getAnnouncementMulti().announcementContent.steps.size();
    }

    public int getActualStep() {
        // Returns the controller's value plus one, so 0 shows as 1.
        return controller.getActualStep() + 1;
    }

    /**
     * The sum of participants with and without a response.
     */
    public int getTotalResponses() {
        return withoutResponseFromList.size() + withResponseFromList.size();
    }

    public CharSequence getViewedAnswersSequence() {
        Resources resources = getResources();
        // Builds a plural such as "3 answers" from the responded count, then a space and the
        // of_counter text with the total. The combined string is parsed as HTML, so markup in
        // those resources takes effect.
        return Html.fromHtml(String.format(resources.getQuantityString(R.plurals.answers_counter, getRespondedResponses(), getRespondedResponses())) + " " + String.format(resources.getString(R.string.of_counter), String.valueOf(getTotalResponses())));
    }

    public boolean hasPollOrStars() {
        // Always true for an announcement; for a corporate video, only response types 2 and 3
        // count.
        return isAnnouncement || corporateVideo.responseType == 2 || corporateVideo.responseType == 3;
    }

    @Override
    public void setNumberOfComments(int count) {
        mTxtTotalComments.setVisibility(View.VISIBLE);
        // The count picks the plural form and also fills the text.
        mTxtTotalComments.setText(getResources().getQuantityString(R.plurals.number_of_comments, count, count));
    }

    /**
     * Tints tab icons white; a tab with no icon gives null, which is skipped.
     */
    private void changeDrawableColor(Drawable drawable) {
        if (drawable != null) {
            Drawable newIcon = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(newIcon, ContextCompat.getColor(this, android.R.color.white));
        }
    }
}
