/*
 * Activity that shows one corporate video's header (title, author, thumbnail, view count and a
 * viewed marker) above a tabbed pager of reply and comment pages. onCreate inflates the layout and
 * binds views, then creates the controller and calls its onCreate. startupView reads
 * controller.videoContent, so it must run only after the controller has loaded it. It builds the
 * argument bundle shared by every page, fills the header, lets the controller add pages through
 * the show methods, and then wires the pager and tabs. The add-comment bar is visible only while
 * the comments page is showing, the user may post comments and the video has comments enabled.
 */
package com.ke.retailheroes.ui.corporatemessages;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.events.CorpVideoEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.corporatemessages.adapter.CorporateVideoOptionsViewPagerAdapter;
import com.ke.retailheroes.ui.corporatemessages.fragments.ReplyWithPollFragment;
import com.ke.retailheroes.ui.corporatemessages.fragments.ReplyWithStarsFragment;
import com.ke.retailheroes.ui.corporatemessages.fragments.ReplyWithVideoFragment;
import com.ke.retailheroes.ui.videodetails.comment.CommentCreateController;
import com.ke.retailheroes.ui.videodetails.comment.CommentsFragment;
import com.ke.retailheroes.util.images.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageActionsScreen extends BaseScreen implements CommentsFragment.CommentFragmentWatcher {

	/**
	 * Bundle key under which the video is stored in the argument bundle that every child page
	 * receives.
	 */
	public static final String EXTRA_CONTENT = "Content";
	public static final String EXTRA_SHOW_COMMENTS = "SHOW_COMMENTS";
	public MessageActionsController controller;

	private CorporateVideoOptionsViewPagerAdapter corporateVideoOptionsViewPagerAdapter;

	@BindView(R.id.tabVideoOptions) TabLayout tabVideoOptions;
	@BindView(R.id.vpVideoOptions) ViewPager vpVideoOptions;

	/**
	 * fragments and titles are parallel lists, so index i in each describes the same page. The
	 * show methods fill them, and the pager adapter and addTabIcons read them by position.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private List<String> titles = new ArrayList<>();

	/**
	 * addTabIcons indexes this array by page position, so it assumes there are no more than two
	 * pages.
	 */
	private int tabIcons[] = {
		R.drawable.ic_tab_replies,
		R.drawable.ic_tab_comments
	};

	protected CommentsFragment mFragmentComments;
	protected ReplyWithVideoFragment mFragmentReplyWithVideo;
	protected ReplyWithStarsFragment mFragmentReplyWithStars;
	protected ReplyWithPollFragment mFragmentReplyWithPoll;
	/**
	 * Created in startupView; the reply fragments take it as their arguments, so the show methods
	 * must run after it is assigned.
	 */
	protected Bundle fragmentData;

	protected View mLoadingView;
	protected ImageView mVideoPreview;
	protected View mVideoOverlay;
	protected TextView mVideoTitle;

	protected TextView mVideoAuthor;
	protected TextView mVideoDate;
	protected TextView mVideoViews;
	protected LinearLayout mFragmentContainer;
	private TextView mTxtTitle;
	private TextView mTxtTotalViews;
	private TextView mTxtRatingAvg;
	private ImageView mImgRatingAvg;
	private View mCommentContainer;
	@BindView(R.id.bar_viewed) View mBarViewed;

	/**
	 * The layout is set before bindViews because every findViewById and ButterKnife.bind lookup
	 * needs it, and the controller is created last so that all view fields are already set.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();
		setContentView(R.layout.scr_message_actions);

		bindViews();

		controller = new MessageActionsController(this);
		controller.onCreate();
	}

	/**
	 * Only the SendReply event shows the waiting message; every other event is ignored here and in
	 * the hide method below.
	 */
	@Override public void showWaitingMessageForEvent(UIEvent event) {
		if (event == CorpVideoEvent.SendReply) super.showWaitingMessage();
	}

	@Override public void hideWaitingMessageForEvent(UIEvent event) {
		if (event == CorpVideoEvent.SendReply) super.hideWaitingMessage();
	}

	/**
	 * Hides the waiting state by detaching the loading view. The parent check means calling this
	 * twice does nothing the second time.
	 */
	@Override public void hideWaitingMessage() {
		ViewGroup rootContainer = (ViewGroup) mLoadingView.getParent();
		if (rootContainer != null) rootContainer.removeView(mLoadingView);
	}

	protected void startupView() {
		if (mLoadingView.getParent() != null) {
			ViewGroup rootContainer = (ViewGroup) mLoadingView.getParent();
			rootContainer.removeView(mLoadingView);
		}

		// A new bundle is made on each call, and the comments fragment gets it right away. The
		// reply fragments get it later when they are created.
		fragmentData = new Bundle();
		fragmentData.putSerializable(EXTRA_CONTENT, controller.videoContent);
		mFragmentComments = new CommentsFragment();
		mFragmentComments.setArguments(fragmentData);

		bindDataToViews();

		// setupTabs reads fragments and titles, so it runs after this step.
		controller.initiateFragments();

		setupTabs();
	}

	private void setupTabs() {
		// With one page, the add-comment bar shows only if that page is comments and posting is
		// allowed. With several pages it starts hidden, because onPageSelected handles later page
		// changes and is not called for the first page.
		if (fragments.size() == 1) {
			Fragment fragment = fragments.get(0);
			if (fragment instanceof CommentsFragment && Permissions.hasPostCommentPermissions() && controller.videoContent.commentsEnabled) {
				mCommentContainer.setVisibility(View.VISIBLE);
			} else {
				mCommentContainer.setVisibility(View.GONE);
			}
		} else {
			mCommentContainer.setVisibility(View.GONE);
		}

		corporateVideoOptionsViewPagerAdapter = new CorporateVideoOptionsViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
		vpVideoOptions.setAdapter(corporateVideoOptionsViewPagerAdapter);

		// Posting defers the call until the tab layout has been laid out. Icons are added
		// afterwards because setupWithViewPager rebuilds the tabs from the adapter titles, which
		// would drop icons set earlier.
		tabVideoOptions.post(new Runnable() {
			@Override public void run() {
				tabVideoOptions.setupWithViewPager(vpVideoOptions);
				addTabIcons();
			}
		});

		vpVideoOptions.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// For example, with pages [reply, comments], selecting position 1 shows the bar when
			// posting is allowed and comments are enabled, and selecting position 0 hides it.
			@Override public void onPageSelected(int position) {
				Fragment fragment = fragments.get(position);

				if (fragment instanceof CommentsFragment) {
					if (Permissions.hasPostCommentPermissions() && controller.videoContent.commentsEnabled) {
						mCommentContainer.setVisibility(View.VISIBLE);
					} else {
						mCommentContainer.setVisibility(View.GONE);
					}
				} else {
					mCommentContainer.setVisibility(View.GONE);
				}
			}

			@Override public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void addTabIcons() {
		for (int i = 0; i < fragments.size(); i++) {
			TabLayout.Tab tab = tabVideoOptions.getTabAt(i);
			if (tab != null) {
				tab.setIcon(tabIcons[i]);
				changeDrawableColor(tab.getIcon());
			}
		}
	}

	/**
	 * Most views are looked up by hand. ButterKnife.bind then fills the three annotated fields, so
	 * those fields are null until the end of this method. mVideoViews and mTxtTotalViews point to
	 * the same view.
	 */
	@Override protected void bindViews() {
		mTxtTitle = (TextView) findViewById(R.id.bar_txt_title);
		findViewById(R.id.bar_top).setBackgroundResource(R.drawable.bkg_title_accent2);
		mTxtTitle.setText(R.string.home_corporatemessage);

		mLoadingView = findViewById(R.id.load_progress);
		mVideoOverlay = findViewById(R.id.video_overlay);
		mVideoPreview = (ImageView) findViewById(R.id.video_thumbnail);
		mVideoTitle = (TextView) findViewById(R.id.video_details_title);
		mVideoAuthor = (TextView) findViewById(R.id.video_details_author);
		mVideoDate = (TextView) findViewById(R.id.video_details_date);
		mVideoViews = (TextView) findViewById(R.id.video_details_views);
		mFragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);
		mTxtTotalViews = (TextView) findViewById(R.id.video_details_views);
		mTxtRatingAvg = (TextView) findViewById(R.id.video_details_txt_avgvote);
		mImgRatingAvg = (ImageView) findViewById(R.id.video_details_img_avgvote);
		mCommentContainer = findViewById(R.id.comment_add_container);
		// The bar stays hidden until bindDataToViews checks permissions.
		mCommentContainer.setVisibility(View.GONE);

		ButterKnife.bind(this);
	}

	private void bindDataToViews() {
		// Kept in a final local so that the comment click listener can capture it.
		final CorporateVideo videoContent = controller.videoContent;
		mVideoTitle.setText(videoContent.title);

		mVideoAuthor.setText(videoContent.createdByUserName);
		mVideoAuthor.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The author is read from controller.videoContent when the click happens, not from
				// the captured local.
				UserController.openProfileForUser(mVideoAuthor.getContext(), controller.videoContent.getAuthor());
			}
		});

		String corpMessageThumbnailUrl = ImageUtils.transformForDetailCover(videoContent.thumbnailUrl);
		Glide.with(mVideoPreview.getContext())
			.load(corpMessageThumbnailUrl)
			.into(mVideoPreview);

		// The count is narrowed to int because getQuantityString takes an int. The same value
		// picks the plural form and fills the format, so a count of 1 gives the singular form.
		mTxtTotalViews.setText(getResources().getQuantityString(R.plurals.number_of_views, (int) Long.valueOf(videoContent.viewCount).longValue(), (int) Long.valueOf(videoContent.viewCount).longValue()));

		// The viewed bar appears once the video has a recorded first view.
		if (videoContent.firstView != null) {
			mBarViewed.setVisibility(View.VISIBLE);
		} else {
			mBarViewed.setVisibility(View.GONE);
		}

		if (Permissions.hasPostCommentPermissions() && controller.videoContent.commentsEnabled) {
			mCommentContainer.setVisibility(View.VISIBLE);
			// Action for clicking comment label
			mCommentContainer.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					CommentCreateController.onEventWantToCreateComment(MessageActionsScreen.this, videoContent, true);
				}
			});
		} else {
			mCommentContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Finishes the screen at once, so back-stack entries added by showFragment are not popped one
	 * by one first.
	 */
	@Override public void onBackPressed() {
		finish();
	}

	@Override protected void onStop() {
		super.onStop();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// The controller is torn down after the activity's own teardown, and then the reference is
		// dropped.
		controller.onDestroy();
		controller = null;
	}

	/**
	 * Reloads the comments page and closes the keyboard. It relies on mFragmentComments, which
	 * startupView creates.
	 */
	public void refreshComments() {
		mFragmentComments.getComments();
		hideKeyboard();
	}

	/**
	 * Gives the same lists back to the adapter, moves to the second page when there is more than
	 * one, and applies the icons again because the tabs may have been rebuilt.
	 */
	public void reloadCurrentViewPager() {
		corporateVideoOptionsViewPagerAdapter.updateCurrentAdapter(fragments, titles);
		if (fragments.size() > 1) {
			vpVideoOptions.setCurrentItem(1);
		}
		addTabIcons();
	}

	/**
	 * Replaces whatever is in fragment_container and always adds a back-stack entry. Slide
	 * animations are used only when pushOnBackStack is true. commitAllowingStateLoss lets the
	 * commit happen even after the activity state has been saved.
	 */
	private void showFragment(Fragment fragment, boolean pushOnBackStack, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (pushOnBackStack) {
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right,
				R.anim.slide_out_left);
		}
		fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Appends the comments page. The order of the show calls sets the tab order, and calling a
	 * show method twice adds the same page twice.
	 */
	public void showComments(boolean withAnimation) {
		fragments.add(mFragmentComments);
		titles.add(getString(R.string.comments));
	}

	/**
	 * The fragment is created lazily, so repeated calls reuse one instance. All three reply pages
	 * use the same tab title.
	 */
	public void showReplyWithVideo(boolean withAnimation) {
		if (mFragmentReplyWithVideo == null) {
			mFragmentReplyWithVideo = new ReplyWithVideoFragment();
			mFragmentReplyWithVideo.setArguments(fragmentData);
		}
		fragments.add(mFragmentReplyWithVideo);
		titles.add(getString(R.string.comment_answer));
	}

	public void showReplyWithStars(boolean withAnimation) {
		if (mFragmentReplyWithStars == null) {
			mFragmentReplyWithStars = new ReplyWithStarsFragment();
			mFragmentReplyWithStars.setArguments(fragmentData);
		}
		fragments.add(mFragmentReplyWithStars);
		titles.add(getString(R.string.comment_answer));
	}

	public void showReplyWithPoll(boolean withAnimation) {
		if (mFragmentReplyWithPoll == null) {
			mFragmentReplyWithPoll = new ReplyWithPollFragment();
			mFragmentReplyWithPoll.setArguments(fragmentData);
		}
		fragments.add(mFragmentReplyWithPoll);
		titles.add(getString(R.string.comment_answer));
	}

	/**
	 * Tints the given icon white through a compat wrapper.
	 */
	private void changeDrawableColor(Drawable drawable){
		if(drawable != null){
			drawable = DrawableCompat.wrap(drawable);
			DrawableCompat.setTint(drawable, ContextCompat.getColor(this, android.R.color.white));
		}
	}

	/**
	 * Hands a tap on the title to the controller's watch-video action.
	 */
	public void onClickTitle(View v) {
		controller.onClickWatchVideo();
	}

	@Override public void setNumberOfComments(int number) {
		if (number > 0) {
			getResources().getQuantityString(R.plurals.number_of_comments, number, number);
		}
	}
}
