/*
 * Shows corporate videos in a horizontal carousel that snaps one item per page, with a "current of
 * total" counter and previous/next buttons. onCreate inflates the layout, bindViews wires the list
 * and its scroll listener, and then the controller receives the intent parameters. updateContent
 * refills the adapter that initList creates, so initList must run first. mCurrentPagePosition is
 * shared state: the scroll listener moves it when scrolling changes state, each list load resets
 * it to 0, and the buttons scroll relative to it.
 */
package com.ke.retailheroes.ui.corporatemessages;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.delegates.CorpVideoClickAdapter;
import com.ke.retailheroes.ui.delegates.CorpVideoClickDelegate;

import java.util.List;

public class DetailsCorporateMessageScreen extends BaseScreen {

    private CorporateVideoAdapter mDetailsAdapter;
    /**
     * Created in the constructor so it already exists when initList builds the adapter.
     */
    private CorpVideoClickDelegate mVideoClickAdapter;
    private RecyclerView mDetailsList;
    private LinearLayoutManager mDetailsListLayoutMgr;
    private TextView mTxtTitle;
    private TextView mTxtTotalaElements;
    private View mViewProgress;
    private ImageView mBtnPrevious;
    private ImageView mBtnNext;

    /**
     * Zero-based index of the page taken as current; the counter shows it plus one.
     */
    private int mCurrentPagePosition;

    public DetailsCorporateMessageScreen() {
        mVideoClickAdapter = new CorpVideoClickAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        // The layout must be set before bindViews, because findViewById looks views up in this
        // layout.
        setContentView(R.layout.scr_corporate_message_listing);
        bindViews();
        // Runs after bindViews, so any list the controller passes to initList or updateContent
        // finds the views already bound.
        DetailsCorporateMessageController.onCreateScreen(this, getIntentParams());
    }

    @Override
    protected void bindViews() {
        mDetailsList = (RecyclerView) findViewById(R.id.detailspager_carousell);
        mDetailsList.setHasFixedSize(true);
        mDetailsListLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mDetailsList.setLayoutManager(mDetailsListLayoutMgr);
        // Snapping makes each fling settle on a single item, so the list behaves like a pager.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mDetailsList);
        mDetailsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // Returns -1 while no item is fully on screen, and then the counter and position
                // are left unchanged; settling on the third item gives 2 and the counter reads "3
                // of N".
                int firstVisibleItemPosition = mDetailsListLayoutMgr.findLastCompletelyVisibleItemPosition();
                if (firstVisibleItemPosition > -1) {
                    setPageTitle(firstVisibleItemPosition + 1, mDetailsAdapter.getItemCount());
                    mCurrentPagePosition = firstVisibleItemPosition;
                }
            }
        });

        mTxtTitle = (TextView) findViewById(R.id.bar_txt_title);
        mTxtTitle.setText(R.string.home_corporatemessage);
        View barView = findViewById(R.id.bar_top);
        barView.setBackgroundResource(R.drawable.bkg_title_accent2);

        mTxtTotalaElements = (TextView) findViewById(R.id.corpdetail_txt_pageof);

        mViewProgress = findViewById(R.id.detailspager_load_items);

        mBtnPrevious = (ImageView) findViewById(R.id.corpdetail_btn_left);
        mBtnNext = (ImageView) findViewById(R.id.corpdetail_btn_right);
    }

    protected void initList(final List<CorporateVideo> list) {
        mDetailsAdapter = new CorporateVideoAdapter(list, mVideoClickAdapter);
        mDetailsList.setAdapter(mDetailsAdapter);

        mCurrentPagePosition = 0;
        // An empty list shows "0 of 0" with both buttons disabled; five items show "1 of 5" with
        // only next enabled.
        setPageTitle(list.isEmpty() ? 0 : 1, list.size());
    }

    @Override
    public void setTitle(final CharSequence title) {
        mTxtTitle.setText(title);
    }

    /**
     * Reuses the adapter from initList, and notifyDataSetChanged redraws every item.
     */
    public void updateContent(final List<CorporateVideo> list) {
        mDetailsAdapter.setContent(list);
        mDetailsAdapter.notifyDataSetChanged();

        mCurrentPagePosition = 0;
        setPageTitle(list.isEmpty() ? 0 : 1, list.size());
    }

    @Override
    public void showWaitingMessageForEvent(final UIEvent event) {
        // The event is ignored; every event shows the same progress view.
        mViewProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitingMessageForEvent(final UIEvent event) {
        mViewProgress.setVisibility(View.GONE);
    }

    ////////////////////////////////////////////////////////
    ////////////////////// BUTTONS /////////////////////////
    ////////////////////////////////////////////////////////

    @Override
    public void onClickClose(final View view) {
        DetailsCorporateMessageController.closeDetails(this);
    }

    public void onClickPrevious(final View view) {
        // On the first page there is nothing before it, so the tap does nothing.
        if (mCurrentPagePosition > 0) {
            mDetailsList.smoothScrollToPosition(mCurrentPagePosition - 1);
        }
    }

    public void onClickNext(final View view) {
        // The counter is not updated here; the scroll listener updates it when the scroll changes
        // state.
        if (mCurrentPagePosition < mDetailsAdapter.getItemCount()) {
            mDetailsList.smoothScrollToPosition(mCurrentPagePosition + 1);
        }
    }

    /**
     * current is one-based. Previous is enabled only past the first page and next only before the
     * last, so current 5 with max 5 enables previous and disables next.
     */
    public void setPageTitle(int current, int max) {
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

}
