/*
 * Shows one video's details and lets the user vote, comment, move to the next video or submit a
 * recorded "idea" reply through a bottom sheet. Creation reads the intent: a notification launch
 * carries only a video id, while a normal launch carries the content and parent item, builds the
 * vote, comment and next-video fragments and fills the header. Visible state and action rows
 * change through two modes: a single fragment container switched with back-stack transactions when
 * isViewPager is true, or a tabbed ViewPager built in displayDetails from fragments queued by the
 * show* methods when it is false. Results from recording and description screens arrive in
 * onActivityResult and update the idea form, and a keyboard height observer resizes the window
 * while the screen is in the foreground.
 */
package com.ke.retailheroes.ui.videodetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.CompressController;
import com.ke.retailheroes.model.content.Content;
import com.ke.retailheroes.model.interfaces.PathGroupItem;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.ui.announcement.AnnouncementAddDescription;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.corporatemessages.adapter.CorporateVideoOptionsViewPagerAdapter;
import com.ke.retailheroes.ui.login.InitialScreen;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.thumbnailselector.ThumbnailUtils;
import com.ke.retailheroes.ui.videodetails.comment.CommentCreateController;
import com.ke.retailheroes.ui.videodetails.comment.CommentsFragment;
import com.ke.retailheroes.ui.videodetails.files.FilesFragment;
import com.ke.retailheroes.ui.videodetails.next.NextVideoFragment;
import com.ke.retailheroes.ui.videodetails.vote.VoteFragment;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.utils.keyboardheightprovider.KeyboardHeightProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity acting as the view for VideoDetailsController; it also receives callbacks from the
 * comments and vote fragments and from the keyboard height provider.
 */
public class VideoDetailsScreen extends BaseScreen implements CommentsFragment.CommentFragmentWatcher,
        VoteFragment.VoteFragmentWatcher,
        KeyboardHeightProvider.KeyboardHeightObserver {

    protected LinearLayout mVideoBackgroundLayout;
    protected RelativeLayout mVideoDetails;
    protected View mVideoOverlay;
    protected ImageView mVideoPreview;
    private ImageView mAddIdea;
    protected TextView mVideoTitle;
    protected TextView mVideoAuthor;
    protected TextView mVideoDate;
    protected TextView mVideoViews;
    protected FrameLayout mFragmentContainer;
    /**
     * Argument bundle handed to fragments; it is rebuilt before each setArguments call so each
     * fragment receives the content it should display.
     */
    protected Bundle fragmentData;
    protected CommentsFragment mCommentsFragment;
    protected VoteFragment mVoteFragment;
    protected NextVideoFragment mNextVideoFragment;
    private RelativeLayout mNextVideoButtonsContainer;
    protected FilesFragment filesFragment;
    private RelativeLayout mVotationVideoButtonsContainer;
    public TextView mContinueTextView;
    public TextView mContinueTextViewComments;
    private View mLytToggleComments;
    private ImageView mImgCollapseComments;
    private TextView mTxtTotalComments;
    private View mLytRatingView;
    private TextView mTxtTotalViews;
    private TextView mTxtRatingAvg;
    private ImageView mImgRatingAvg;
    protected ImageView mBtnEdit;
    private View mIdeaBackground, mIdeaBackground2;
    private FrameLayout mAddVideoLayout;
    private TextView mNewIdeaComment;
    private ImageView mNewIdeaThumbnail;
    private TextView mSendIdea;
    protected String videoUrl;
    protected String videoThumbnail;
    protected String newIdeaUrl;
    private View mCommentContainer;
    protected String parentTitle;
    private TextView mTxtTitle;
    /**
     * Holds the id of the current video, set from currentVideo.getId(), and sent as the target
     * when an idea is submitted.
     */
    protected long parentId;
    private ImageView mNextVideoThumbnail;
    private TextView mNextVideoTitle;
    private TextView mNextVideoDuration;
    private ProgressBar mProgressView;
    /**
     * True while the comments fragment fills the container in single-container mode; onClickReview
     * reads it to decide which fragment to show next.
     */
    private boolean isShowingCommentsView;
    public VideoDetailsController controller;
    protected String videoViews;
    /**
     * Origin value returned with a recorded idea video; defaults to 0 when the result has no
     * CAME_FROM extra.
     */
    private int camefrom;
    /**
     * Empty until a description comes back from the description screen, so sending without one
     * passes an empty string.
     */
    protected String ideaDescription = "";
    private TextView mIdeaComment;

    /**
     * Filled in the posted runnable in bindViews once the root view is laid out; until then both
     * coordinates are 0.
     */
    private Point mScreenSize = new Point();

    /**
     * Request code for the idea recording flow started by repeatVideoRecord and handled in
     * onActivityResult.
     */
    public static final int RECORD_AGAIN_RESULT = 46;
    /**
     * Request code for the idea description screen started by onClickAddIdeaComment.
     */
    public static final int NEW_IDEA_COMMENT = 47;

    public TextView mAddCommentTextView;
    private CorporateVideoOptionsViewPagerAdapter corporateVideoOptionsViewPagerAdapter;

    /**
     * Pager pages in display order; onPageSelected, showComments() and votedWithValue address
     * pages by index, so fragments must be queued as vote, next video, comments, then files.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles kept in step with fragmentList, one title added for every fragment added.
     */
    private List<String> titles = new ArrayList<>();
    private TabLayout tabVideoOptions;
    private ViewPager vpVideoOptions;
    private PathVideoItem currentVideo;
    /**
     * Set in onCreate when the current video has at least one attached file; it decides whether a
     * files tab follows the comments tab.
     */
    private boolean videoContainAttachedFiles = false;
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Icons by tab index, matching the page order above; addTabIcons uses entry i for tab i, so at
     * most four pages can receive icons.
     */
    private int[] tabIcons = {
            R.drawable.ic_tab_smile,
            R.drawable.ic_tab_video,
            R.drawable.ic_tab_comments,
            R.drawable.ic_tab_files
    };

    protected boolean isNotification;
    protected boolean isTOFIContent;

    protected BottomSheetBehavior mBottomSheetBehavior;

    public static final String EXTRA_CONTENT = "Content";

    /**
     * Path/Group Preview KEY
     */
    public final static int VIDEO_PREVIEW_KEY = 0;
    public final static String DESCRIPTION_KEY = "description";

    /**
     * Attached in onCreate only when the controller's content is a Content; it opens the idea
     * bottom sheet.
     */
    private View.OnClickListener onClickAddIdea = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickAddIdea();
        }
    };

    /* Life Cycle methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pins the activity window to the top of the screen before the layout is set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        getWindow().setAttributes(params);
        setContentView(R.layout.scr_video_details);
        super.onCreate(savedInstanceState);

        // Both flags default to false when the intent params lack them; the TOFI flag is
        // overwritten below for a normal launch.
        isNotification = getIntentParams().getBoolean("NOTIFICATION_FLAG", false);
        isTOFIContent = getIntentParams().getBoolean("TOFI_CONTENT", false);
        bindViews();

        // A notification launch has only a video id, so none of the fragments, the title or the
        // header data are set up on this path and currentVideo stays null.
        if (isNotification) {
            long videoId = getIntentParams().getLong("VIDEO_ID");
            controller = new VideoDetailsController(this, videoId);
        } else {
            Bundle bundle = getIntentParams().getBundle("BUNDLE");
            Serializable serializable = bundle.getSerializable("Content");
            // The content type decides TOFI mode, regardless of the TOFI_CONTENT flag read above.
            isTOFIContent = serializable instanceof TofiContent;
            currentVideo = (PathVideoItem) serializable;
            controller = new VideoDetailsController(this, currentVideo);

            Bundle bundle2 = getIntentParams().getBundle("BUNDLE");
            // The parent item comes from the same BUNDLE extra, under the ParentContent key; only
            // its title is used, for the top bar.
            Serializable serializable2 = bundle2.getSerializable("ParentContent");
            PathGroupItem parentContent = (PathGroupItem) serializable2;
            parentTitle = parentContent.getTitle();

            // Parsing and turning the URL back into a string leaves the original text unless
            // parsing rewrites it.
            videoUrl = Uri.parse(currentVideo.getVideoUrl()).toString();
            parentId = currentVideo.getId();
            videoThumbnail = ImageUtils.transformForListing(currentVideo.getVideoThumbnailUrl());
            fragmentData = new Bundle();
            fragmentData.putSerializable("Content", currentVideo);

            mCommentsFragment = new CommentsFragment();
            mVoteFragment = new VoteFragment();
            mNextVideoFragment = new NextVideoFragment();
            // The vote and comments fragments share this one bundle; the next-video fragment gets
            // its own bundle later in showNextVideo.
            mCommentsFragment.setArguments(fragmentData);
            mVoteFragment.setArguments(fragmentData);
            mTxtTitle.setText(parentTitle);

            if (currentVideo.getAttachedFiles().size() > 0) {
                videoContainAttachedFiles = true;
            }

            // Header views are filled before the controller starts, so the title, author and
            // thumbnail are set before any controller callback runs.
            linkDataToViews();
            controller.onCreate();
            // The continue button on the vote row triggers the next-video fragment's continue
            // action.
            mContinueTextView.setOnClickListener(mNextVideoFragment.onClickContinue);
        }

        // The controller's content decides whether ideas can be added: only Content items keep the
        // add-idea button, so the notification path also relies on the controller having set
        // videoContent here.
        if (controller.videoContent instanceof Content) {
            mAddIdea.setOnClickListener(onClickAddIdea);
        } else {
            mAddIdea.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the screen around a new video: a fresh controller and comments fragment, header
     * refilled, and the top title set to the themes or produce text by TOFI mode. The vote and
     * next-video fragments are left as they were, and the edit button is hidden.
     */
    public void createCommentScreen(PathVideoItem newContent) {
        controller = new VideoDetailsController(this, newContent);

        videoUrl = Uri.parse(newContent.getVideoUrl()).toString();
        videoThumbnail = ImageUtils.transformForListing(newContent.getVideoThumbnailUrl());
        fragmentData = new Bundle();
        fragmentData.putSerializable("Content", newContent);
        mCommentsFragment = new CommentsFragment();
        mCommentsFragment.setArguments(fragmentData);
        linkDataToViews();
        controller.onCreate();
        mTxtTitle.setVisibility(View.VISIBLE);
        if (isTOFIContent) {
            mTxtTitle.setText(R.string.home_themes);
        } else
            mTxtTitle.setText(R.string.produce_title);
        mTxtTotalComments.setVisibility(View.VISIBLE);
        mBtnEdit.setVisibility(View.GONE);

    }

    @Override
    protected void bindViews() {
        mTxtTitle = findViewById(R.id.bar_txt_title);
        mVideoDetails = findViewById(R.id.video_details_metadata);
        mVideoOverlay = findViewById(R.id.video_overlay);
        mVideoBackgroundLayout = findViewById(R.id.video_details);
        mVideoPreview = findViewById(R.id.video_thumbnail);
        mVideoTitle = findViewById(R.id.video_details_title);
        mVideoAuthor = findViewById(R.id.video_details_author);
        mVideoDate = findViewById(R.id.video_details_date);
        mProgressView = findViewById(R.id.load_progress);
        mFragmentContainer = findViewById(R.id.fragment_container);

        mImgCollapseComments = findViewById(R.id.im_collapse_comments);
        mTxtTotalComments = findViewById(R.id.video_details_txt_comment);
        mLytRatingView = findViewById(R.id.video_details_ratingview);
        mTxtTotalViews = findViewById(R.id.video_details_views);
        mTxtRatingAvg = findViewById(R.id.video_details_txt_avgvote);
        mImgRatingAvg = findViewById(R.id.video_details_img_avgvote);
        mBtnEdit = findViewById(R.id.btn_edit);
        mIdeaBackground = findViewById(R.id.idea_background);
        mIdeaBackground2 = findViewById(R.id.idea_background2);
        mAddVideoLayout = findViewById(R.id.view_add_video_thumbnail);
        mNewIdeaComment = findViewById(R.id.add_comment_new_idea);
        mSendIdea = findViewById(R.id.send_new_idea);
        mNewIdeaThumbnail = findViewById(R.id.img_video_thumbnail);
        mIdeaComment = findViewById(R.id.new_idea_comment);
        mContinueTextView = findViewById(R.id.vote_continue);
        mAddIdea = findViewById(R.id.add_idea);
        tabVideoOptions = findViewById(R.id.tabVideoOptions);
        vpVideoOptions = findViewById(R.id.vpVideoOptions);

        mLytToggleComments = findViewById(R.id.lyt_comment_toggle);
        // Tapping the comments toggle row switches between comments and next video in
        // single-container mode.
        mLytToggleComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReview(v);
            }
        });
        mAddCommentTextView = findViewById(R.id.vote_txt_add_comment);
        mContinueTextViewComments = findViewById(R.id.vote_continue_votation);

        mAddVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddIdeaVideo();
            }
        });

        mNewIdeaComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddIdeaComment();

            }
        });

        //Set initial Bottom Sheet state & listener
        RelativeLayout sheetdetail = findViewById(R.id.bottom_sheet_paths);
        mBottomSheetBehavior = BottomSheetBehavior.from(sheetdetail);
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheet, int newState) {

                // Hidden and collapsed both fade the dimming views out, expanded fades them in;
                // dragging and settling states change nothing here.
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        hidePopupBackground();
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        showPopupBackground();
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Dimming follows the drag, reaching full opacity when the sheet is fully
                // expanded.
                mIdeaBackground.setAlpha(slideOffset);
                mIdeaBackground2.setAlpha(slideOffset);
            }
        });

        // Until a video is recorded the send button only closes the sheet; onActivityResult swaps
        // in the send action after a recording comes back.
        mSendIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCloseNewIdea();
            }
        });

        mCommentContainer = findViewById(R.id.comment_add_container);
        // The add-comment row starts hidden and is shown only on the comments page or in comments
        // mode.
        mCommentContainer.setVisibility(View.GONE);
        mCommentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final argument is passed as true to the comment creation flow along with
                // this screen and the current content.
                CommentCreateController.onEventWantToCreateComment(
                        VideoDetailsScreen.this, controller.videoContent, true);
            }
        });
        mNextVideoButtonsContainer = findViewById(R.id.video_details_lyt_nextvideo_menu);
        mNextVideoButtonsContainer.setVisibility(View.GONE);

        mVotationVideoButtonsContainer = findViewById(R.id.video_details_lyt_comments_menu);
        mVotationVideoButtonsContainer.setVisibility(View.GONE);


        keyboardHeightProvider = new KeyboardHeightProvider(this);
        // Posted so it runs after the root view is attached; the screen height is then read for
        // keyboard resizing and the provider starts measuring.
        findViewById(R.id.lyt_root).post(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getWindowManager().getDefaultDisplay().getSize(mScreenSize);
                keyboardHeightProvider.start();
            }
        });

    }

    // ciclo de vida
    @Override
    protected void onResume() {
        super.onResume();
        // The observer is set here and cleared in onPause, so keyboard height callbacks reach this
        // screen only while it is resumed.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        setStatusBarColor(R.color.colorStatusBar);

    }

    @Override
    public void onPause() {
        super.onPause();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    private void hidePopupBackground() {
        // The listener is shared by both fade animations; whichever ends first hides both views,
        // after they have reached zero alpha.
        ViewPropertyAnimatorListener animatorListener = new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                mIdeaBackground.setVisibility(View.GONE);
                mIdeaBackground2.setVisibility(View.GONE);
            }
        };

        // A 200 ms fade to transparent; visibility becomes GONE only at the end so the fade itself
        // can be seen.
        ViewCompat.animate(mIdeaBackground)
                .setDuration(200)
                .alpha(0)
                .setListener(animatorListener);
        ViewCompat.animate(mIdeaBackground2)
                .setDuration(200)
                .alpha(0)
                .setListener(animatorListener);
    }

    private void showPopupBackground() {
        // The views are made visible when the fade starts, because a GONE view would not show the
        // rising alpha.
        ViewPropertyAnimatorListener animatorListener = new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                mIdeaBackground.setVisibility(View.VISIBLE);
                mIdeaBackground2.setVisibility(View.VISIBLE);
            }
        };

        // A 200 ms fade to full opacity, paired with the same animation on the second dimming
        // view.
        ViewCompat.animate(mIdeaBackground)
                .setDuration(200)
                .alpha(1)
                .setListener(animatorListener);

        ViewCompat.animate(mIdeaBackground2)
                .setDuration(200)
                .alpha(1)
                .setListener(animatorListener);
    }

    /* MVP methods */
    private void linkDataToViews() {
        // TOFI content gets its own top bar background; other content keeps the layout's default.
        if (isTOFIContent)
            findViewById(R.id.bar_top).setBackgroundResource(R.drawable.bkg_title_tofi);

        mVideoTitle.setText(controller.videoContent.getTitle());
        mVideoAuthor.setText(controller.videoContent.getVideoAuthor().getName());

        // Tapping the author name is handled by the controller.
        mVideoAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onClickAuthorName();
            }
        });

        // Loads the thumbnail URL prepared with transformForListing into the preview image.
        Glide.with(this).load(videoThumbnail).into(mVideoPreview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK or RESULT_CANCELED are handled by request code; other result
        // codes reach only the check for 1536 below.
        if (resultCode == VideoDetailsScreen.RESULT_OK) {
            switch (requestCode) {
                // Request code 102 forwards the returned intent to the controller as updated
                // details.
                case 102:
                    controller.onDetailsUpdated(data);
                    break;
                case RECORD_AGAIN_RESULT:
                    newIdeaUrl = data.getStringExtra("VIDEO_URL");
                    camefrom = data.getIntExtra("CAME_FROM", 0);

                    // Without a returned VIDEO_URL the form is left as it was: the comment field
                    // stays as it was, the button still closes the sheet and no thumbnail is made.
                    if (newIdeaUrl != null) {
                        mNewIdeaComment.setEnabled(true);
                        mNewIdeaComment.setTextColor(ContextCompat.getColor(this, R.color.softBlue));
                        // The button text changes to send and its action changes to submitting the
                        // idea, replacing the close action set in bindViews.
                        mSendIdea.setText(R.string.send);
                        mSendIdea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickSendIdea();
                            }
                        });
                        findViewById(R.id.new_idea_ssecond_title).setVisibility(View.GONE);
                        // Must run after newIdeaUrl is set, since it converts that URL to a path
                        // and builds the preview from it.
                        setVideoIdeaThumbnail();
                    }
                    break;
                case NEW_IDEA_COMMENT:
                    ideaDescription = data.getStringExtra("description");
                    // A non-empty description is shown wrapped in quote marks, for example my idea
                    // becomes "my idea"; an empty one clears and hides the label.
                    if (ideaDescription.length() > 0) {
                        mIdeaComment.setText("\"" + ideaDescription + "\"");
                        mIdeaComment.setVisibility(View.VISIBLE);
                    } else {

                        mIdeaComment.setText("");
                        mIdeaComment.setVisibility(View.GONE);
                    }
                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                // Cancelling the description screen clears the shown description; ideaDescription
                // keeps any earlier value and is still sent.
                case NEW_IDEA_COMMENT:
                    mIdeaComment.setText("");
                    mIdeaComment.setVisibility(View.GONE);
                    break;
                case RECORD_AGAIN_RESULT:
                    // Cancelling a recording puts the button back to closing the sheet, even if an
                    // earlier recording had switched it to send.
                    mSendIdea.setText(R.string.not_now);
                    mSendIdea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickCloseNewIdea();
                        }
                    });
                    break;
            }
        }

        // Checked for every result code: request 1536 always finishes this screen with RESULT_OK.
        if (requestCode == 1536) {
            setResult(RESULT_OK);
            finish();
        }


    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded idea sheet; only when it is not expanded does back leave
        // the screen.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            // A notification launch starts the initial screen instead of finishing, since no
            // screen of the app may lie below this one.
            if (isNotification) {
                Intent intent = new Intent();
                intent.setClass(this, InitialScreen.class);
                startActivity(intent);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is told to clean up and the reference is then dropped; the keyboard
        // provider is closed last.
        controller.onDestroy();
        controller = null;
        keyboardHeightProvider.close();

    }

    /* App Logic Implementation */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Height 0 means the keyboard is hidden, so the window gets the full screen height;
        // otherwise it shrinks above the keyboard. Example: a 1920 px screen with an 800 px
        // keyboard gives 1920 - 800 + 2 = 1122 px. Width -1 is MATCH_PARENT.
        if (height == 0)
            getWindow().setLayout(-1, mScreenSize.y);
        else {
            int size = mScreenSize.y - height + 2;
            getWindow().setLayout(-1, size);
        }
    }

    @Override
    public void showWaitingMessage() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitingMessage() {
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * Used in single-container mode: hides the keyboard, replaces the container content with
     * optional slide animations, and adds the change to the back stack so popBackStack can undo
     * it.
     */
    private void showFragment(Fragment f, boolean withAnimation, String fragmentTag) {
        hideKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (withAnimation)
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                    R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.fragment_container, f, fragmentTag);
        ft.addToBackStack(null);
        // Allows the commit even after the activity state has been saved, where a plain commit
        // would throw.
        ft.commitAllowingStateLoss();
        // The toggle icon shows hide while comments are open and show for any other fragment.
        if (f == mCommentsFragment) {
            mImgCollapseComments.setImageResource(R.drawable.ic_hide);

        } else {
            mImgCollapseComments.setImageResource(R.drawable.ic_show);
        }
    }

    /**
     * With isViewPager true it opens comments in the container and shows only the add-comment row;
     * with false it queues the comments tab, and a files tab right after it when the video has
     * files.
     */
    public void showComments(boolean withAnimation, boolean isViewPager) {

        if (isViewPager) {
            mTxtTotalComments.setVisibility(View.VISIBLE);
            mImgCollapseComments.setVisibility(View.VISIBLE);
            showFragment(mCommentsFragment, withAnimation, "Comments");
            isShowingCommentsView = true;
            hideContainers();
            mCommentContainer.setVisibility(View.VISIBLE);
        } else {
            mLytToggleComments.setVisibility(View.GONE);
            // Queuing only adds to the lists; the pager is built later in displayDetails, so this
            // must be called before it.
            fragmentList.add(mCommentsFragment);
            titles.add(getString(R.string.comments));
            if (videoContainAttachedFiles) {
                showFiles(currentVideo);
            }
        }
    }

    public void showFiles(PathVideoItem currentVideo) {
        // A new files fragment is created each call and appended after whatever pages are already
        // queued.
        filesFragment = FilesFragment.newInstance(currentVideo);
        fragmentList.add(filesFragment);
        titles.add(getString(R.string.archives));
    }

    /**
     * Jumps to page 2, the comments tab in the expected order; before displayDetails builds the
     * pager this does nothing.
     */
    public void showComments() {
        if (corporateVideoOptionsViewPagerAdapter != null) {
            vpVideoOptions.setCurrentItem(2);
        }
    }

    /**
     * Action rows are hidden first; in container mode the vote row is then shown again beside the
     * vote fragment, while queue mode adds the vote page as the next tab.
     */
    public void showVotes(boolean withAnimation, boolean isViewPager) {
        hideContainers();
        if (isViewPager) {
            showFragment(mVoteFragment, withAnimation, "Votes");
            mVotationVideoButtonsContainer.setVisibility(View.VISIBLE);
        } else {
            fragmentList.add(mVoteFragment);
            titles.add(getString(R.string.value));
        }
    }

    /**
     * In both modes the next-video fragment gets a new bundle holding the controller's current
     * content before it is shown or queued.
     */
    public void showNextVideo(boolean withAnimation, boolean isViewPager) {
        if (isViewPager) {
            hideContainers();
            mTxtTotalComments.setVisibility(View.VISIBLE);
            mImgCollapseComments.setVisibility(View.VISIBLE);
            mLytRatingView.setVisibility(View.VISIBLE);
            fragmentData = new Bundle();
            fragmentData.putSerializable("Content", controller.videoContent);
            mNextVideoFragment.setArguments(fragmentData);
            showFragment(mNextVideoFragment, withAnimation, "NextVideo");
            mNextVideoButtonsContainer.setVisibility(View.VISIBLE);
        } else {
            fragmentData = new Bundle();
            fragmentData.putSerializable("Content", controller.videoContent);
            mNextVideoFragment.setArguments(fragmentData);
            fragmentList.add(mNextVideoFragment);
            titles.add(getString(R.string.next));
        }

    }

    /**
     * Refreshes counts and rating from the updated video, then turns off the single container and
     * builds the tabbed pager from the queued fragments and titles.
     */
    public void displayDetails(PathVideoItem updatedVideo, boolean recordHasBeenWatchedJustNow) {
        fragmentData = new Bundle();
        fragmentData.putSerializable("Content", updatedVideo);
        mCommentsFragment.setArguments(fragmentData);
        mVideoTitle.setText(updatedVideo.getTitle());

        setNumberOfComments(updatedVideo.getCommentCount());
        // One view is added when the video was just watched, so the count includes the current
        // view. Example: 41 stored views plus a fresh watch gives 42, shown through the
        // number_of_views plural.
        int views = (int) Long.valueOf(updatedVideo.getViewCount()).longValue() + (int) (recordHasBeenWatchedJustNow ? 1 : 0);
        mTxtTotalViews.setText(getResources().getQuantityString(R.plurals.number_of_views, views, views));
        setVotes(updatedVideo.getVoteRate());
        mFragmentContainer.setVisibility(View.GONE);
        tabVideoOptions.setVisibility(View.VISIBLE);
        vpVideoOptions.setVisibility(View.VISIBLE);

        corporateVideoOptionsViewPagerAdapter = new CorporateVideoOptionsViewPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        vpVideoOptions.setAdapter(corporateVideoOptionsViewPagerAdapter);

        tabVideoOptions.setTabMode(TabLayout.MODE_FIXED);
        // Linking the tabs to the pager and setting icons is posted, so the icons are applied
        // after setupWithViewPager has created the tabs.
        tabVideoOptions.post(new Runnable() {
            @Override
            public void run() {
                tabVideoOptions.setupWithViewPager(vpVideoOptions);
                addTabIcons();
            }
        });

        // The vote row is visible at first, matching page 0, which the pager shows first.
        mVotationVideoButtonsContainer.setVisibility(View.VISIBLE);
        vpVideoOptions.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Page 0 (vote) shows only the vote row; page 1 (next) and page 3 (files) show the
                // next-video row; page 2 (comments) shows the add-comment row, the toggle and the
                // comment count.
                if (i == 0) {
                    mVotationVideoButtonsContainer.setVisibility(View.VISIBLE);
                    mNextVideoButtonsContainer.setVisibility(View.GONE);
                    mCommentContainer.setVisibility(View.GONE);
                    mLytToggleComments.setVisibility(View.GONE);
                    mTxtTotalComments.setVisibility(View.GONE);
                }
                if (i == 1) {
                    mNextVideoButtonsContainer.setVisibility(View.VISIBLE);
                    mVotationVideoButtonsContainer.setVisibility(View.GONE);
                    mCommentContainer.setVisibility(View.GONE);
                    mLytToggleComments.setVisibility(View.GONE);
                    mTxtTotalComments.setVisibility(View.GONE);
                }
                if (i == 2) {
                    mCommentContainer.setVisibility(View.VISIBLE);
                    mNextVideoButtonsContainer.setVisibility(View.GONE);
                    mVotationVideoButtonsContainer.setVisibility(View.GONE);
                    mLytToggleComments.setVisibility(View.VISIBLE);
                    mTxtTotalComments.setVisibility(View.VISIBLE);
                }
                if (i == 3) {
                    mNextVideoButtonsContainer.setVisibility(View.VISIBLE);
                    mVotationVideoButtonsContainer.setVisibility(View.GONE);
                    mCommentContainer.setVisibility(View.GONE);
                    mLytToggleComments.setVisibility(View.GONE);
                    mTxtTotalComments.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Asks the comments fragment to reload its list and closes the keyboard.
     */
    public void refreshComments() {
        mCommentsFragment.getComments();
        hideKeyboard();
    }

    public void onClickThumbnail(View view) {

    }

    public void onClickPreview(View view) {
        // Preview is available only for a normal launch; it adds view-detail purpose and seeking
        // to the intent params and starts the preview with request code VIDEO_PREVIEW_KEY.
        if (!isNotification) {
            Bundle bundle = getIntentParams();
            bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_VIEW_DETAIL);
            bundle.putBoolean("PARAM_VIDEO_CAN_SEEK", true);
            PreviewController.startPreview(this, bundle, VIDEO_PREVIEW_KEY);
        }
    }

    public void onClickReview(View view) {
        if (!isNotification) {
            // From comments, pops the comments transaction and shows next video if that fragment
            // is not already among the manager's fragments; from any other state it opens
            // comments.
            if (isShowingCommentsView) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.popBackStack();
                if (!fragmentManager.getFragments().contains(mNextVideoFragment)) {
                    showNextVideo(true, true);
                }
                isShowingCommentsView = false;
            } else {
                showComments(true, true);
            }
        }
    }

    /**
     * Shows the video details menu anchored to the tapped view.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.menu_videodetails, popup.getMenu());
        popup.show();
    }

    /**
     * The menu item is ignored; editing is handled by the controller.
     */
    public void onClickEdit(MenuItem item) {
        controller.onClickEdit();
    }

    public void onClickAddIdea() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void onClickAddIdeaVideo() {
        // Starts the recording flow, whose result comes back as RECORD_AGAIN_RESULT.
        VideoDetailsController.repeatVideoRecord(this);
    }

    public void onClickAddIdeaComment() {
        Intent notesintent = new Intent(this, AnnouncementAddDescription.class);
        // Sends the label text as shown, including the quote marks added in onActivityResult, as
        // the starting description.
        notesintent.putExtra(DESCRIPTION_KEY, mIdeaComment.getText().toString());
        startActivityForResult(notesintent, NEW_IDEA_COMMENT);
    }

    public void onClickSendIdea() {
        // Sends the description, the current video id, the recording origin and the path set by
        // setVideoIdeaThumbnail.
        controller.onClickSendNewIdea(ideaDescription, parentId, camefrom, newIdeaUrl);
    }

    public void onClickCloseNewIdea() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /*Comment delegate methods*/
    public void enableVideoEdit() {
        mBtnEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the idea form and buttons with the success panel; its done control closes the
     * sheet.
     */
    public void showSucessMessage() {
        findViewById(R.id.successful_idea_created).setVisibility(View.VISIBLE);
        findViewById(R.id.idea_uploaded_done).setVisibility(View.VISIBLE);
        findViewById(R.id.idea_uploaded_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCloseNewIdea();
            }
        });
        findViewById(R.id.new_idea_data).setVisibility(View.GONE);
        findViewById(R.id.new_idea_buttons).setVisibility(View.GONE);

    }

    @Override
    public void setNumberOfComments(int numberOfComments) {
        // Zero or negative counts show the no-comments text; positive counts use the plural, for
        // example 3 gives the three-comments form.
        if (numberOfComments > 0) {
            String text = getResources().getQuantityString(R.plurals.number_of_comments,
                    numberOfComments, numberOfComments);
            mTxtTotalComments.setText(text);
        } else {
            mTxtTotalComments.setText(R.string.no_comments);
        }
    }

    public void setVotes(double avgVoteRate) {
        // Rating bands: above 3.5 very useful, above 2.5 up to 3.5 useful, 1 to 2.5 regular, 0 up
        // to 1 bad, and any negative rate means no votes. Example: 3.5 falls in useful, 3.6 in
        // very useful.
        if (avgVoteRate > 3.5) {
            mImgRatingAvg.setImageResource(R.drawable.ic_review_verygood);
            mTxtRatingAvg.setText(R.string.rating_very_useful);
        } else if (avgVoteRate > 2.5) {
            mTxtRatingAvg.setText(R.string.rating_useful);
            mImgRatingAvg.setImageResource(R.drawable.ic_review_good);
        } else if (avgVoteRate >= 1) {
            mTxtRatingAvg.setText(R.string.rating_regular);
            mImgRatingAvg.setImageResource(R.drawable.ic_review_neutral);
        } else if (avgVoteRate >= 0) {
            mTxtRatingAvg.setText(R.string.rating_bad);
            mImgRatingAvg.setImageResource(R.drawable.ic_review_bad);
        } else {
            mTxtRatingAvg.setText(R.string.vote_none);
            mImgRatingAvg.setImageResource(R.drawable.ic_review_none);
        }
    }

    @Override
    public void votedWithValue(int value) {
        boolean justViewingVotes = true;
        // With tabs, voting moves to page 1 (next video) and counts as more than just viewing;
        // without tabs the vote fragment's transaction is popped.
        if (corporateVideoOptionsViewPagerAdapter != null) {
            vpVideoOptions.setCurrentItem(1);
            justViewingVotes = false;
        } else {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack();
        }

        double currentRate = controller.videoContent.getVoteRate();
        double currentCount = controller.videoContent.getViewCount();
        // A negative stored rate means no earlier votes, so the new vote alone sets the band;
        // otherwise the vote is averaged in, weighted by the content's view count. Example: rate
        // 3.0, count 4, vote 5 gives (12 + 5) / 5 = 3.4, shown as useful.
        if (currentRate < 0)
            setVotes(value);
        else
            setVotes(((currentRate * currentCount) + value) / (currentCount + 1));

        controller.finishedVoting(justViewingVotes);
    }

    private void setVideoIdeaThumbnail() {
        // newIdeaUrl is replaced by the path returned for the parsed URI, and the send action
        // later uses that value.
        newIdeaUrl = CompressController.getRealPathFromURI(this, Uri.parse(newIdeaUrl));
        // Builds a mini-size frame from the video at that path for the form's preview.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(newIdeaUrl, MediaStore.Video.Thumbnails.MINI_KIND, 0);
        mNewIdeaThumbnail.setImageBitmap(thumbnail);
    }

    /**
     * Hides the three action rows: next video, add comment and vote.
     */
    private void hideContainers() {
        mNextVideoButtonsContainer.setVisibility(View.GONE);
        mCommentContainer.setVisibility(View.GONE);
        mVotationVideoButtonsContainer.setVisibility(View.GONE);
    }

    private void addTabIcons() {

        // Goes over the queued pages and sets the icon for each tab that exists, skipping indexes
        // with no tab.
        for (int index = 0; index < fragmentList.size(); ++index) {
            TabLayout.Tab tabToChange = tabVideoOptions.getTabAt(index);
            if (tabToChange != null) {
                tabToChange.setIcon(tabIcons[index]);
                changeDrawableColor(tabToChange.getIcon());
            }
        }
    }

    private void changeDrawableColor(Drawable icon) {
        // Tints the wrapped icon white; a null icon is skipped.
        if (icon != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(VideoDetailsScreen.this, android.R.color.white));
        }
    }

}
