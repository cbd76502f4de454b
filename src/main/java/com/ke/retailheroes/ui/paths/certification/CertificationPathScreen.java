/*
 * An activity that lists a certification's contents in order, with an overall progress bar,
 * pull-to-refresh, a count of new items, and a diploma overlay once progress reaches 100. The
 * controller is created before the views are bound, so the adapter and the info button can refer
 * to it. Loading starts only after binding, because the controller writes the title and progress
 * into those views. Each content update from the controller rebuilds the list and recomputes
 * progress as the average of the items' progress. It can also reopen, a single time, a quiz named
 * in the intent extras.
 */
package com.ke.retailheroes.ui.paths.certification;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.certification.CertificationContent;
import com.ke.retailheroes.model.interfaces.PathGroupItem;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.base.TabController;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class CertificationPathScreen extends BaseScreen {

    private PathGroupItem content;

    private TextView mTxtTitle;
    public TextView mPathProgress;
    public View mProgressBar;
    private View mViewProgress;
    private RecyclerView mPathList;
    private TextView mTxtUpdatedContents;

    private CertificationPathContentAdapter mPathAdapter;

    private RecyclerView.LayoutManager mPathListLayoutMgr;

    protected SwipeRefreshLayout mSwipeRefreshPaths;

    public View topBarCertification;

    View topBar;
    private CertificationDiplomaHolder diploma;

    private RelativeLayout mPathHeader;
    private View mPathHeaderProgress;
    private View mBtnInfo;
    ToolTipShowCaseBuilder builder;
    private CertificationPathController controller;
    View RootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_paths_certification, false);
        setStatusBarColor(R.color.colorStatusBarDarker);
        // Must come before bindViews, which passes this controller to the adapter; onCreateScreen
        // must come after bindViews, since it writes to the bound views.
        controller = new CertificationPathController(this);
        bindViews();
        controller.onCreateScreen();


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another activity the list is reloaded as a background refresh, so the
        // full-screen progress view stays hidden.
        controller.refreshPathContent(GeneralEvent.BackgroundRefresh);
    }

    @Override
    protected void bindViews() {
        mBtnInfo = findViewById(R.id.img_video_info);
        mTxtTitle = (TextView) findViewById(R.id.bar_txt_title);
        mPathProgress = (TextView) findViewById(R.id.path_txt_progress);
        mProgressBar = findViewById(R.id.path_img_progress_bar);
        mPathList = (RecyclerView) findViewById(R.id.path_list);
        mTxtUpdatedContents = (TextView) findViewById(R.id.path_txt_new);

        mPathList.setHasFixedSize(true);

        mPathListLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mPathList.setLayoutManager(mPathListLayoutMgr);

        // Starts with an empty list; updateContent fills it once the controller's request
        // succeeds.
        mPathAdapter = new CertificationPathContentAdapter(null);
        mPathAdapter.setListener(controller);
        mPathList.setAdapter(mPathAdapter);
        mViewProgress = findViewById(R.id.load_progress_path);

        mSwipeRefreshPaths = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_path);
        mSwipeRefreshPaths.setOnRefreshListener(refreshPathListener);
        mPathHeader = (RelativeLayout) findViewById(R.id.path_header);
        mPathHeaderProgress = findViewById(R.id.path_header_progress);

        View img_info = findViewById(R.id.img_info);

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.showCertificationInfo();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Overriding with 0, 0 removes the transition animation when this activity is left.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        onClickBack(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        // The reference is cleared after the controller's own teardown has run.
        controller = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code 9736 is consumed here and not passed on
        if (resultCode != 9736) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTxtTitle.setText(title);
    }

    /**
     * Averages item progress: items at 100, 50 and 0 give 150 / 3 = 50. An empty list gives 0 / 0
     * = NaN, which setProgressBar shows as 0%.
     */
    public void updateProgressBar(List<? extends CertificationContent> list) {
        double score = 0;
        double totalContents = 0;
        for (CertificationContent item : list) {
            score += item.getProgress();
            totalContents += 1;
        }
        setProgressBar(score / totalContents);

    }

    public void setProgressBar(Double score) {
        // The "#0" pattern prints a whole number, so a score of 49.6 is shown as "50%".
        NumberFormat formatter = new DecimalFormat("#0");
        mPathProgress.setVisibility(View.VISIBLE);
        // Only a score of exactly 100 counts as complete; it switches to the finished bar and asks
        // the controller to show the diploma.
        if (score == 100) {
            mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_done_rectangular);
            controller.notifyCertificationCompletion();

        } else if (score.isNaN()) {
            // A NaN score is shown as 0% and leaves the bar drawable unchanged.
            score = 0.0;
        } else {
            mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_clip_rectangular);
            ClipDrawable drawable = (ClipDrawable) mProgressBar.getBackground();
            // A ClipDrawable level runs from 0 to 10000, so multiplying the percentage by 100 maps
            // 0 to 100 onto that whole range; for example, 50 becomes 5000.
            drawable.setLevel((int) (score * 100));
        }
        mPathProgress.setText(formatter.format(score) + "%");
    }


    public void updateContent(List<CertificationContent> list) {
        mPathAdapter.setData(list);
        mPathAdapter.notifyDataSetChanged();
        updateProgressBar(list);
        int updatedContents = 0;
        for (PathItem item : list) {
            // Counts the items flagged as new; the label is written and shown only when at least
            // one is found.
            if (item.isNew()) {
                updatedContents++;
            }
        }
        if (updatedContents > 0) {
            String updatedTxt = getResources().getQuantityString(R.plurals.updated_contents, updatedContents, updatedContents);
            mTxtUpdatedContents.setText(updatedTxt);
            mTxtUpdatedContents.setVisibility(View.VISIBLE);
        }
        // Ends the pull-to-refresh spinner that onRefresh started, whatever triggered this update.
        if (mSwipeRefreshPaths.isRefreshing()) {
            mSwipeRefreshPaths.setRefreshing(false);
        }

        // The id is matched against every item, and if several items share it the last match is
        // the one opened.
        if ((getIntentParams().containsKey("QUIZ_INCOMPLETE_ID"))) {
            CertificationContent content = null;
            long quizId = getIntentParams().getLong("QUIZ_INCOMPLETE_ID");
            for (CertificationContent item : list) {
                if (item.getId() == quizId) {
                    content = item;
                }
            }
            // The quiz is reopened once: later updates of the list leave it closed.
            if (content != null) {
                getIntentParams().remove("QUIZ_INCOMPLETE_ID");
                controller.onClickPathItem(content);
            }
        }


    }

    /**
     * Unlike the other overload, this one skips the new-item label and the reopening of an
     * incomplete quiz.
     */
    public void updateContent(boolean isNew, List<? extends CertificationContent> list) {
        mPathAdapter.setData(list);
        mPathAdapter.notifyDataSetChanged();
        updateProgressBar(list);

        if (mSwipeRefreshPaths.isRefreshing()) {
            mSwipeRefreshPaths.setRefreshing(false);
        }
    }


    SwipeRefreshLayout.OnRefreshListener refreshPathListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Marking the layout as refreshing before the request keeps showWaitingMessageForEvent
            // from also showing the full-screen progress view.
            mSwipeRefreshPaths.setRefreshing(true);
            controller.refreshPathContent(GeneralEvent.LoadMainContent);
        }
    };


    /**
     * Shows the full-screen progress view only when no swipe refresh is running and the event is
     * not a background refresh, so only one loading indicator is visible at a time.
     */
    @Override
    public void showWaitingMessageForEvent(UIEvent event) {
        if (!mSwipeRefreshPaths.isRefreshing() && event != GeneralEvent.BackgroundRefresh) {
            mViewProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same condition as showWaitingMessageForEvent, so it hides only a progress view that
     * method could have shown.
     */
    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
        if (!mSwipeRefreshPaths.isRefreshing() && event != GeneralEvent.BackgroundRefresh) {
            mViewProgress.setVisibility(View.GONE);
        }
    }

    protected void showDiploma() {


        if (diploma != null) {
            // If a diploma already exists and is visible, nothing more happens.
            if (diploma.view.getVisibility() == View.GONE) {
                diploma.view.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        }

        ViewGroup menuLayout = (ViewGroup) findViewById(R.id.lyt_root);
        diploma = new CertificationDiplomaHolder(this, menuLayout, controller.certification);
        // The new diploma starts transparent at 80% scale and, after a 300 ms delay, animates over
        // 500 ms to full opacity and size.
        diploma.view.setAlpha(0);
        diploma.view.setScaleX(.8F);
        diploma.view.setScaleY(.8F);
        menuLayout.addView(diploma.view);

        ViewCompat.animate(diploma.view)
                .setStartDelay(300)
                .alpha(1)
                .scaleX(1F)
                .scaleY(1F)
                .setDuration(500);
    }


    public void onClickBack(View view) {
        finish();
    }


    public void setContent() {
        content = (PathGroupItem) this.getIntentParams().getSerializable("Content");
    }

    /**
     * Reads the content lazily from the intent extras when setContent has not run yet; the method
     * is synchronized so callers share one reference.
     */
    public synchronized PathGroupItem getContent() {
        if (content == null) {
            content = (PathGroupItem) this.getIntentParams().getSerializable("Content");
        }
        return content;
    }

    /**
     * Returns a single space when the content is null or reading its description throws.
     */
    public String getContentDescription() {
        try {
            return content.getDescription();
        } catch (Exception e) {
            return " ";
        }
    }

    public void onClickShowInfo(View view) {
    }


    public void onClickTabProduce(View v) {
        TabController.onClickTabProduce(this);
        // Switching to the produce tab slides left to right; the profile tab below slides right to
        // left, and the learn tab adds no slide.
        slideInActivityLeftToRight();
    }

    public void onClickTabLearn(View v) {
        TabController.onClickTabLearn(this);
    }


    public void onClickTabProfile(View v) {
        TabController.onClickTabProfile(this);
        slideInActivityRightToLeft();
    }


    public void onClickSearch(View v) {

    }

}
