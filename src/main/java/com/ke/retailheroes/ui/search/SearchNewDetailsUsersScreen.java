/*
 * Shows one searched user's header (name, job title, avatar) above a vertical, paged list of that
 * user's content, which is fetched through a SearchNewDetailsUserController. onCreate reads the
 * user from the intent and builds the controller. bindViews then wires the list and calls
 * updateInitialData, which fills the header and requests the first page. Scrolling down to the end
 * requests further pages. The public update and waiting methods put the controller's videoResults
 * and a trailing waiting row into the adapter.
 */
package com.ke.retailheroes.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.interfaces.SearchUserItem;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

public class SearchNewDetailsUsersScreen extends BaseScreen {

    protected SearchNewDetailsUserController controller;
    SearchUserItem mUserInfo;

    TextView mTxtLabel;
    View mLytUserInfo;
    TextView mTxtName;
    TextView mTxtJobPosition;
    CircledImageView mImgPic;

    /**
     * Callers must put a SearchUserItem under this key, because updateInitialData dereferences it
     * with no null check.
     */
    public static final String USER_DATA = "userTypo";

    private RecyclerView mList;
    private LinearLayoutManager mListLayoutMgr;
    private SearchGeneralContentAdapter mAdapter;

    /**
     * These scroll metrics are recomputed on each downward scroll and are only read by the paging
     * check.
     */
    public int visibleItemCount = 0;
    public int totalItemCount = 0;
    public int pastVisibleItems = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_search_new_details);
        // The user and the controller must both exist before bindViews, since bindViews ends in
        // updateInitialData, which uses both.
        mUserInfo = (SearchUserItem) getIntent().getSerializableExtra(USER_DATA);
        controller = new SearchNewDetailsUserController(this);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        controller = null;
    }

    @Override
    protected void bindViews() {
        mTxtLabel = (TextView)findViewById(R.id.search_detail_label);
        mLytUserInfo = findViewById(R.id.search_user_details_user);
        mTxtName = (TextView)findViewById(R.id.txt_name);
        mTxtJobPosition = (TextView)findViewById(R.id.txt_job_title);
        mImgPic = (CircledImageView)findViewById(R.id.img_pic);

        mList = (RecyclerView)findViewById(R.id.topics_search_list_details);
        mList.setHasFixedSize(false);
        mListLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mList.setLayoutManager(mListLayoutMgr);
        // The adapter starts with no data; updateContentFirstTime fills it once the first results
        // exist.
        mAdapter = new SearchGeneralContentAdapter(null);
        mAdapter.setIsRange(false);
        mList.setAdapter(mAdapter);

        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0) { //check for scroll down
                    visibleItemCount = mListLayoutMgr.getChildCount();
                    totalItemCount = mListLayoutMgr.getItemCount();
                    pastVisibleItems = mListLayoutMgr.findFirstVisibleItemPosition();

                    // This guard stops duplicate requests while a page is still loading, and stops
                    // any request once the controller reports that no pages remain.
                    if (!controller.isFinished && !controller.loading) {
                        // The last item is reached when the visible count plus the first visible
                        // position covers the total, e.g. 5 visible from position 15 with 20
                        // items: 5 + 15 = 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            controller.getContentByUser(mUserInfo.getId());
                        }
                    }
                }
            }
        });

        updateInitialData();
    }

    private void updateInitialData() {
        mTxtLabel.setVisibility(View.GONE);
        mLytUserInfo.setVisibility(View.VISIBLE);

        mTxtName.setText(mUserInfo.getName());

        if(mUserInfo.getJobPosition() == null || mUserInfo.getJobPosition().isEmpty()) {
            mTxtJobPosition.setVisibility(View.GONE);
        } else {
            mTxtJobPosition.setVisibility(View.VISIBLE);
            mTxtJobPosition.setText(mUserInfo.getJobPosition());
        }

        if(mUserInfo.getPic_url() == null || mUserInfo.getPic_url().isEmpty()) {
            // With no picture URL, an identicon URL is derived from the user id at size 65, the
            // same size used for a real picture.
            String picUrl = ImageUtils.getIdenticonUrl(mUserInfo.getId(), 65);
            setUserProfilePic(picUrl, mImgPic, 65);
        } else {
            setUserProfilePic(mUserInfo.getPic_url(), mImgPic, 65);
        }

        // This requests the first page; later pages come only from the scroll listener.
        controller.getContentByUser(mUserInfo.getId());

        mLytUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile screen receives a PublicUserInfo copied field by field from the
                // search item.
                PublicUserInfo u = new PublicUserInfo();
                u.setId(mUserInfo.getId());
                u.setName(mUserInfo.getName());
                u.setPicUrl(mUserInfo.getPic_url());
                u.setJobPosition(mUserInfo.getJobPosition());

                UserController.openProfileForUser(SearchNewDetailsUsersScreen.this, u);
            }
        });
    }

    /**
     * The data goes through the adapter's updateData, whereas updateContentFirstTime uses setData;
     * both redraw the whole list.
     */
    public void updateContent() {
        mAdapter.updateData(controller.videoResults);
        mAdapter.notifyDataSetChanged();
    }

    public void updateContentFirstTime() {
        mAdapter.setData(controller.videoResults);
        mAdapter.notifyDataSetChanged();
    }

    public void setUserProfilePic(String url, CircledImageView pic, int size) {
        // A null URL skips loading and leaves the view as it is.
        if (url != null) {
            String absThumbURL = ImageUtils.transformForAvatarWithSize(url, size);
            Glide.with(pic.getContext()).load(absThumbURL)
                    .placeholder(R.drawable.im_user_placeholder)
                    .fallback(R.drawable.im_user_placeholder)
                    .into(pic);
        }
    }

    @Override
    public void showWaitingMessageForEvent(UIEvent e) {
        // BackgroundRefresh events do not add or remove the waiting row.
        if(!(e == GeneralEvent.BackgroundRefresh)) {
            mAdapter.addWaiting();
            // The insert is reported at the last index, which assumes addWaiting appends the row.
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent e) {
        if(!(e == GeneralEvent.BackgroundRefresh)) {
            mAdapter.removeWaiting();
            // After removal, the new count equals the old last index, e.g. 11 rows become 10 and
            // position 10 is reported removed.
            mAdapter.notifyItemRemoved(mAdapter.getItemCount());
        }
    }

}
