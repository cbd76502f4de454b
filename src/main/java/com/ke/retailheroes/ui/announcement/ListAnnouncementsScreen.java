/*
 * Shows announcements as a horizontal carousel that moves one page at a time, with a page counter
 * and previous and next buttons. The intent supplies the starting position and a reference id; a
 * non-zero id limits the list to announcements grouped under it. The controller fills the list
 * from cache and then from the server. Each server update re-runs an onboarding tooltip step while
 * the user's announcement tutorial state is below 4. A finished video reported through
 * onActivityResult marks its announcement as viewed and refreshes the list.
 */
package com.ke.retailheroes.ui.announcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.ui.recorder.BaseVideoRecordScreen;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;

import java.util.List;

public class ListAnnouncementsScreen extends BaseVideoRecordScreen  {


    private TextView mTxtTitle;
    private RecyclerView mDetailsList;
    private LinearLayoutManager mDetailsListLayoutMgr;
    private TextView mTxtTotalaElements;
    private View mViewProgress;
    private List<Announcement> announcements;
    private ListAnnouncementAdapter mDetailsAdapter;
    private int mCurrentPagePosition;
    private ImageView mBtnPrevious;
    private ImageView mBtnNext;
    private int position;
    public long reference_id;
    /**
     * Tutorial step taken from the logged-in user's state; values of 4 and above switch off the
     * tooltip logic.
     */
    private int ann_answer = 0;
    TutorialState state;
    ToolTipShowCaseBuilder builder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getIntentParams().getInt("PARAM_ANNOUNCEMENT_POSITION_ID", 0);
        reference_id = getIntentParams().getLong("PARAM_ANNOUNCEMENT_REFERENCE", 0);
        hideActionBar();
        // The layout must be set before bindViews, and bindViews must run before onCreateScreen
        // because initList uses mDetailsList.
        setContentView(R.layout.scr_announcement_list);
        bindViews();

        ListAnnouncementsController.onCreateScreen(this);
        // With cached data already listed, the spinner is hidden at once; the request's wait
        // callbacks can show it again.
        if(Announcement.cache != null) {
            mViewProgress.setVisibility(View.GONE);
        }

        state = Application.getInstance().getLoggedUser().getTutorialStateObj();
        ann_answer = state.getAnnouncementAnswer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // statesMachine returns early until updateContent has stored a list, so a resume before
        // the first server response shows nothing.
        if (ann_answer < 4) {
            statesMachine();

        }

    }

    @Override
    protected void bindViews() {
        mDetailsList = (RecyclerView) findViewById(R.id.detailspager_carousell);
        mDetailsList.setHasFixedSize(true);
        mDetailsListLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mDetailsList.setLayoutManager(mDetailsListLayoutMgr);
        // PagerSnapHelper makes each fling settle on a single item, which lets the last completely
        // visible item stand for the current page.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mDetailsList);

        mDetailsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A value of -1 means no item is fully visible, so the counter keeps its value;
                // otherwise position 2 of 5 items shows page 3 of 5.
                final int position = mDetailsListLayoutMgr.findLastCompletelyVisibleItemPosition();
                if (position > -1) {
                    setPageTitle((position+1), mDetailsAdapter.getItemCount());
                    mCurrentPagePosition = position;
                }
            }
        });

        mTxtTitle = (TextView) findViewById(R.id.bar_txt_title);
        mTxtTitle.setText(R.string.home_announcements);

        mTxtTotalaElements = (TextView) findViewById(R.id.corpdetail_txt_pageof);
        mViewProgress = (View) findViewById(R.id.detailspager_load_items);

        mBtnPrevious = (ImageView) findViewById(R.id.corpdetail_btn_left);
        mBtnNext = (ImageView) findViewById(R.id.corpdetail_btn_right);
    }

    protected void initList(List<Announcement> items) {
        // A fresh adapter is built on each call, so grouped or ungrouped mode follows the current
        // reference_id; a negative start counts as 0.
        long refence = reference_id;
        if( refence != 0l) {
           mDetailsAdapter = new ListAnnouncementAdapter(items, refence);
        } else {
            mDetailsAdapter = new ListAnnouncementAdapter(items);
        }
         mDetailsList.setAdapter(mDetailsAdapter);
        mCurrentPagePosition = Math.max(position, 0);

        setScrollPage(position, mDetailsAdapter.getItemCount());

    }

    public void updateContent(List<Announcement> items) {
         announcements= items;
        // setData does not notify, so notifyDataSetChanged is needed before RecyclerView re-reads
        // counts; the view then returns to the intent's starting position.
        mDetailsAdapter.setData(items);
        mDetailsAdapter.notifyDataSetChanged();
        mCurrentPagePosition = Math.max(position, 0);
        setScrollPage(position, mDetailsAdapter.getItemCount());
        if (ann_answer < 4) {
            statesMachine();

        }
    }

    @Override
    public void onClickClose(View view) {
        ListAnnouncementsController.closeDetails(this);
    }

    public void onClickPrevious(View v) {
        // mCurrentPagePosition comes from the scroll listener, so each tap steps one page from
        // where the last scroll settled.
        if(mCurrentPagePosition > 0) {
            mDetailsList.smoothScrollToPosition(mCurrentPagePosition - 1);
        }
    }

    public void onClickNext(View v) {
        if(mCurrentPagePosition < mDetailsAdapter.getItemCount()) {
            mDetailsList.smoothScrollToPosition(mCurrentPagePosition + 1);
        }
    }




    public void setScrollPage(int position, int itemCount) {
        // For example, position 3 with 5 items scrolls to index 3 and shows page 4, while position
        // 0 or below only shows page 1.
        if (position > 0) {
            mDetailsList.scrollToPosition(position);
            setPageTitle((position+1), itemCount);
        } else {
            setPageTitle(1, itemCount);
        }
    }

    public void setPageTitle(int current, int max) {
        // current is 1-based. At 1 of 5 the previous button is disabled and next is enabled; at 5
        // of 5 it is the reverse.
        mTxtTotalaElements.setText(getString(R.string.general_of_counter, current, max));
        setLeftButtonEnabled(current > 1);
        setRightButtonEnabled(current < max);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        mBtnPrevious.setEnabled(enabled);
    }

    public void setRightButtonEnabled(boolean enabled) {
        mBtnNext.setEnabled(enabled);
    }

    @Override
    public void showWaitingMessageForEvent(UIEvent event) {
        mViewProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
        mViewProgress.setVisibility(View.GONE);
    }

    public void statesMachine(){
        // Announcements arrive asynchronously; nothing to show until they are loaded
        if (announcements == null || announcements.isEmpty()) {
            return;
        }
        // The tooltip is anchored to the SAC1 view, made visible first, and appears only once the
        // first announcement is viewed.
        if (announcements.get(0) != null) {
             if (announcements.get(0).isViewed) {
                  View v = (View) findViewById(R.id.SAC1);
                  v.setVisibility(View.VISIBLE);
                  onClickBubble(v);
             }
        }

    }

    public void onClickBubble(View view) {
        builder = new ToolTipShowCaseBuilder(this)
                .defaultTooltipAppStyle(this, view,

                        R.string.onboarding_tooltip_announcement_upload_video_2);
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a successful result is handled; any other result leaves the list untouched.
        if( resultCode == Activity.RESULT_OK ){
            boolean video_completed =  data.getBooleanExtra( "VIDEO_COMPLETED", false );
            Bundle bundle = data.getBundleExtra("BUNDLE");

            if (video_completed && announcements != null) {
                // Matches on announcement id. The first match refreshes the list, which rebinds
                // the cards and re-checks the tooltip, and then stops the search.
                long video_id = bundle.getLong("VIDEO_ID", 0l);
                for (Announcement announcement : announcements) {
                    if (announcement.id == video_id) {
                        announcement.isViewed = video_completed;
                        if(video_completed) {
                            // mark as viewed
                            announcement.statusId |= 1;
                        }
                        updateContent(announcements);
                        return;
                    }
                }
            }
        }
    }
}
