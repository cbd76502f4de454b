package com.ke.retailheroes.ui.paths.topic;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.content.Content;
import com.ke.retailheroes.model.content.PathContent;
import com.ke.retailheroes.model.interfaces.PathGroupItem;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.base.TabController;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/** Presents the list of topics - learning paths, processes and TOFIs
 *  --> main learning screen */
public class PathsScreen extends BaseScreen implements
        PathOptionsMenuHolder.PathOptionsMenuListener {

    public TextView mPathProgress;
    public View mProgressBar;
    boolean isParentCertification, isFirstLevel, isProcess, isTofi;
    View RootView, topBar;
    public View topBarCertification;
    ToolTipShowCaseBuilder builder;
    private TextView mTxtTitle;
    private TextView mProcessBanner;
    private TextView mTxtType;
    private TextView mTxtUpdatedContents;
    private View mViewProgress, mImgTypeArrow;
    protected SwipeRefreshLayout mSwipeRefreshPaths;
    private PathContentAdapter mPathAdapter;
    private RelativeLayout mPathHeader;
    private View mPathHeaderProgress;
    private RecyclerView mPathList;
    private RecyclerView.LayoutManager mPathListLayoutMgr;

    private PathsController controller;
    private List<Content> cache;
    private PathGroupItem content;
    private ImageView mAddButton;
    private PathOptionsMenuHolder mVideoMenu;
    private View mLytSheetMenu;
    private View mBtnInfo;
    private boolean isShowingVideoTypeMenu;

    SwipeRefreshLayout.OnRefreshListener refreshPathListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner stays on until updateContent clears it. While it is on, the wait
            // handlers leave the full-screen loader alone.
            mSwipeRefreshPaths.setRefreshing(true);
            controller.refreshPathContent(GeneralEvent.LoadMainContent);
        }
    };

    /* Screen Lifecycle */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();

        // The intent flags are read before setContentView because they choose the layout, and
        // bindViews reads isParentCertification and isProcess.
        isParentCertification = getIntentParams().getBoolean("IS_PARENT_CERTIFICATION");
        isFirstLevel = getIntentParams().getBoolean("isFirstLevel");
        isProcess = getIntentParams().getBoolean("isProcess");

        if (isParentCertification) {
            setContentView(R.layout.scr_paths_certification, false);
            setStatusBarColor(R.color.colorStatusBarDarker);
        }
        else {
            setContentView(R.layout.scr_paths);
        }

        // The controller exists before bindViews and the views are bound before onCreateScreen
        // runs.
        controller = new PathsController(this);
        bindViews();
        controller.onCreateScreen();

        TabController.setTabSelected(this, 1);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // if we have the required data in cache, display it immediately
        cache = controller.getCachedContents();
        // The loader is hidden only when cached data can be shown; an empty or null cache leaves
        // it to the controller's load.
        if(cache != null && cache.size() > 0) {
            mViewProgress.setVisibility(View.GONE);
            updateContent(cache, isProcess);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // refresh the content for the path screen in the background
        controller.refreshPathContent(GeneralEvent.BackgroundRefresh);
    }

    @Override
    protected void bindViews() {

        mVideoMenu = new PathOptionsMenuHolder(findViewById(R.id.menu_video_upload), this);
        mBtnInfo = findViewById(R.id.img_video_info);
        mTxtType = findViewById(R.id.txt_type);
        mImgTypeArrow = findViewById(R.id.img_type_arrow);
        mTxtTitle = findViewById(R.id.bar_txt_title);
        mPathProgress = findViewById(R.id.path_txt_progress);
        mProgressBar = findViewById(R.id.path_img_progress_bar);

        mPathList = findViewById(R.id.path_list);
        mTxtUpdatedContents = findViewById(R.id.path_txt_new);

        // adapter and list manager
        mPathList.setHasFixedSize(true);
        mPathListLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mPathList.setLayoutManager(mPathListLayoutMgr);
        // This runs from onCreate, before onStart assigns the cache field, so on first creation
        // the adapter starts with a null list until updateContent supplies data.
        mPathAdapter = new PathContentAdapter(cache);
        mPathAdapter.setIsParentCertification(isParentCertification);
        mPathList.setAdapter(mPathAdapter);

        if (isParentCertification) {
            mTxtType.setVisibility(View.VISIBLE);
            mImgTypeArrow.setVisibility(View.VISIBLE);
            mTxtType.setText(isProcess ? R.string.process : R.string.course_name);
        }

        // initialise loader progress bar
        mViewProgress = findViewById(R.id.load_progress_path);

        // refresh layout listener for swipe or scroll refresh
        mSwipeRefreshPaths = findViewById(R.id.swipe_refresh_path);
        mSwipeRefreshPaths.setOnRefreshListener(refreshPathListener);

        // dis/enable create new videos according to permissions
        mAddButton = findViewById(R.id.path_add_btn);
        Permissions.createNewVideoGroup(mAddButton);

        mPathHeader = findViewById(R.id.path_header);
        mPathHeaderProgress = findViewById(R.id.path_header_progress);
        mProcessBanner = (TextView) findViewById(R.id.process_banner);
    }

    @Override
    public void onPause() {
        super.onPause();

        // disable transition
        overridePendingTransition(0, 0);

        // The menu flag is reset on pause so it starts cleared when the screen comes back.
        isShowingVideoTypeMenu = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open options menu takes the back press; only a closed menu lets the screen finish.
        if (mVideoMenu.isOpen()) {
            mVideoMenu.hideMenu();
        }
        else {
            super.onBackPressed();

            // disable transition
            overridePendingTransition(0,0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The controller is released after its own cleanup, so any later call through this screen
        // to the controller would fail.
        controller.onDestroy(); controller = null;
    }

    /* Local actions */

    public void hideMenu() {
        mVideoMenu.hideMenu();
    }

    /** Hide elements allowing the upload of new content. */
    public void setUploadControlsHidden() {
        mAddButton.setVisibility(View.GONE);
    }

    /** Sets the bar title to the given string.
     * @param title */
    @Override
    public void setTitle(CharSequence title) {
        mTxtTitle.setText(title);
    }

    /** Fetches completed items and updates the level progress bar.
     * @param contents */
    public void updateProgressBar(List<? extends PathItem> contents) {

        double completed = 0, total = 0;
        for (PathItem item : contents) {
            if (item instanceof PathContent) {
                // A PathContent adds its own completed/total sub-item counts, while any other item
                // counts as one unit. One PathContent at 3 of 4 plus one completed item gives 4/5
                // = 80%.
                PathContent sub = (PathContent) item;
                completed += sub.getCompleted(); total += sub.totalContents;
            }
            else {
                completed += item.isCompleted() ? 1 : 0; total += 1;
            }
        }

        // An empty list or items with no contents give 0/0, which is NaN in double arithmetic and
        // is handled by setProgressBar.
        double percent = (completed * 100) / total;
        setProgressBar(percent);
    }

    /** Updates the progress bar to the following percentage.
     * @param percent */
    public void setProgressBar(Double percent) {
        NumberFormat format = new DecimalFormat("#0");
        mPathProgress.setVisibility(View.VISIBLE);

        // Level 100 switches to the finished bar drawable and skips the clip step; NaN (from a
        // zero total) is shown as 0% and leaves the current background unchanged.
        if (percent == 100) {
            mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_done_rectangular);
        }
        else if (Double.isNaN(percent)) {
            percent = 0d;
        }
        else {
            if (isProcess) {
                mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_clip_process);
            }
            else {
                mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_clip_rectangular);
            }
            ClipDrawable progressBar = (ClipDrawable) mProgressBar.getBackground();
            // ClipDrawable levels run 0 to 10000, so the percentage is scaled by 100: 37.5%
            // becomes level 3750.
            progressBar.setLevel((int)(percent * 100));
        }

        mPathProgress.setText(format.format(percent) + "%");
    }

    /** Displays a list of path items that were either pulled from cache or
     * downloaded from the web.
     * @param items
     * @param isProcess*/
    public void updateContent(List<? extends PathItem> items, boolean isProcess) {

        // attach the data to the adapter and update the view
        mPathAdapter.setData(items, isProcess);
        mPathAdapter.notifyDataSetChanged();
        this.isProcess = isProcess;

        // extra functionality according to the topic type
        updateProgressBar(items);

        // count new items and set messages' visibility
        int totalNew = 0;
        for (PathItem s : items) if (s.isNew()) totalNew++;
        // The new-contents label is shown when the list has new items and hidden when it has none.
        if (totalNew > 0) {
            String text = getResources().getQuantityString(
                    R.plurals.updated_contents, totalNew, totalNew);
            mTxtUpdatedContents.setText(text);
            mTxtUpdatedContents.setVisibility(View.VISIBLE);
        }
        else {
            mTxtUpdatedContents.setVisibility(View.GONE);
        }

        if (isProcess && !isParentCertification) {
            // View.setForeground on a plain view is only available from API 23, so older devices
            // get the banner without the corner overlay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mPathHeader.setForeground(ContextCompat.getDrawable(this, R.drawable.im_path_child_corners_process));
            mProcessBanner.setVisibility(View.VISIBLE);
        }

        if (mSwipeRefreshPaths.isRefreshing())
            mSwipeRefreshPaths.setRefreshing(false);

        //handle the case when user is redirected to this screen after Quiz screen finishes
        Bundle params = getIntentParams();
        // The reopen runs after the adapter has the new data. If several items share the id, the
        // last match is reopened, and nothing opens when none matches.
        if (params.containsKey("QUIZ_INCOMPLETE_ID")) {
            long id = params.getLong("QUIZ_INCOMPLETE_ID");
            PathItem itemToReopen = null;
            for (PathItem item : items) {
                if (item.getId() == id)
                    itemToReopen = item;
            }
            // The quiz is reopened once: later updates of the list leave it closed.
            if (itemToReopen != null) {
                params.remove("QUIZ_INCOMPLETE_ID");
                PathsController.onClickPathItem(this, itemToReopen);
            }
        }
    }

    /**
     * This overload records isTofi but passes the stored isProcess to the adapter, and it does not
     * touch the new-contents label or the quiz reopen.
     */
    public void updateContent(boolean isTofi, List<? extends PathItem> items) {
        // attach the data to the adapter and update the view
        mPathAdapter.setData(items, isProcess);
        mPathAdapter.notifyDataSetChanged();
        this.isTofi = isTofi;

        // extra functionality according to the topic/process type
        updateProgressBar(items);

        if (!isParentCertification && isProcess) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mPathHeader.setForeground(ContextCompat.getDrawable(this, R.drawable.im_path_child_corners_process));
            // Unlike the other overload, this one checks the banner for null before showing it.
            if (mProcessBanner != null)
                mProcessBanner.setVisibility(View.VISIBLE);
        }

        if (mSwipeRefreshPaths.isRefreshing())
            mSwipeRefreshPaths.setRefreshing(false);

    }

    @Override
    public void showWaitingMessageForEvent(UIEvent event) {
        // The full-screen loader is used only when the swipe spinner is not already showing
        // progress and the event is not a background refresh.
        if (!mSwipeRefreshPaths.isRefreshing() && event != GeneralEvent.BackgroundRefresh)
            mViewProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
        if (!mSwipeRefreshPaths.isRefreshing() && event != GeneralEvent.BackgroundRefresh)
            mViewProgress.setVisibility(View.GONE);
    }

    public void showSuccessReloadMessage() {
        showToast(R.string.updated);
    }

    /* Button click events */

    public void onClickBack(View view) {
        // proxy this event to the close handler
        super.onClickClose(view);
    }

    @Override
    public void onCloseMenu() {

    }

    @Override
    public void onClickNewGroup(View v) {
        controller.onClickAddTopic();
    }

    @Override
    public void onClickNewVideo(View v) {
        controller.onClickNewVideo();
    }

    public void onClickShowInfo(View view) {
        controller.onShowInfoPopup(false);
    }

    public void onClickSearch(View view) {
    }

    public void onClickAdd(View view) {
        mVideoMenu.switchCameraMenu();
    }

    /** Set the initial content object for the screen from the ones available.
     */
    public void setContent() {
        content = (PathGroupItem)getIntentParams().getSerializable("Content");
    }

    /** Gets the content object of the topic level, loading it from the intent if needed.
     * @return content*/
    public synchronized PathGroupItem getContent() {
        // The content is loaded from the intent lazily on the first call and then reused;
        // synchronized keeps concurrent first calls to a single read.
        if (content == null)
            content = (PathGroupItem)getIntentParams().getSerializable("Content");
        return content;
    }

    /** Gets the title of the topic level.
     * @return title*/
    public String getContentTitle() {
        // Any exception, including a null content that was never loaded, falls back to the tips
        // title.
        try {
            return content.getTitle();
        }
        catch (Exception e) {
            return getString(R.string.home_tips);
        }
    }

    /** Gets the description of the level.
     * @return level description */
    public String getContentDescription() {
        try {
            return content.getDescription();
        }
        catch (Exception e) {
            // A single space is returned rather than an empty string when the description cannot
            // be read.
            return " ";
        }
    }

    /** Gets the content in the level.
     * @return total number of content items in this level*/
    public int getContentCount() {
        // A PathContent reports its totalContents field, while other group items use
        // getTotalContents; a null content gives 0.
        if (this.content instanceof PathContent)
            return ((PathContent) this.content).totalContents;
        else if (this.content instanceof PathGroupItem)
            return this.content.getTotalContents();
        else return 0;
    }

    public void onClickTabProduce(View v) {
        TabController.onClickTabProduce(this);
        slideInActivityLeftToRight();
    }

    public void onClickTabLearn(View v) {
        TabController.onClickTabLearn(this);
    }

    public void onClickTabProfile(View v) {
        TabController.onClickTabProfile(this);
        slideInActivityRightToLeft();
    }

    public void showTutorialPopup(int popupType) {
        // Popup types other than 9 and 13 leave the message id at 0.
        int message = 0;
        if (popupType == 9) {
            message = R.string.onboarding_introtip_processes;
        } else if (popupType == 13) {
            message = R.string.onboarding_introtip_tofis;
        }
        builder = new ToolTipShowCaseBuilder(this).defaultIntroTipAppStyle(this, message);
        builder.show();
    }

}
