package com.ke.retailheroes.ui.profile.videowatchedprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.List;

/**
 * Screen for showing the videos watched by the user.
 */
public class VideoWatchedScreen extends BaseScreen {

    private TextView mTxtWatchedVideos;
    private RecyclerView mVideoList;
    private RecyclerView.LayoutManager mVideoListLayoutMgr;
    private UserVideoSeenAdapter mVideoAdapter;
    private View mViewProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        // The layout must be set before bindViews looks up its views. The controller call comes
        // last because its callbacks use those views.
        setContentView(R.layout.scr_profile_seen_videos, false);
        setStatusBarColor(R.color.userProfileStatusBar);

        bindViews();

        VideoWatchedController.onCreateScreen(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        VideoWatchedController.onStartScreen(this);
    }

    @Override
    protected void bindViews() {
        mVideoList = (RecyclerView) findViewById(R.id.video_list);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mVideoList.setHasFixedSize(true);

        // use a linear layout manager
        mVideoListLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mVideoList.setLayoutManager(mVideoListLayoutMgr);
        // specify an adapter, starting with an empty list
        mVideoAdapter = new UserVideoSeenAdapter(Application.getInstance().getLoggedUser(), null);
        mVideoList.setAdapter(mVideoAdapter);

        // Seen videos label
        mTxtWatchedVideos = (TextView) findViewById(R.id.profile_txt_total_videos_watched);
        // Shows the count passed in by the caller, or 0 if it is absent, until updateContent
        // replaces it with the loaded list size.
        mTxtWatchedVideos.setText(String.valueOf(getIntentParams().getInt("WATCHED_VIDEOS", 0)));

        // ProgressBar
        mViewProgress = findViewById(R.id.load_progress);
    }

    /**
     * Called from the request callback. setData only swaps the list, so the notify at the end is
     * what makes the RecyclerView redraw with the new items.
     */
    public void updateContent(List<VideoContent> videos) {

        // Replace the adapter's dataset with the new data.
        mVideoAdapter.setData(videos);

        // update label
        mTxtWatchedVideos.setText(String.valueOf(videos.size()));

        // Notifies the attached observers that the underlying data has been changed
        // and any View reflecting the data set should refresh itself.
        mVideoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showWaitingMessageForEvent(UIEvent event) {
        // The event argument is ignored, so every event shares the one progress view.
        mViewProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
        mViewProgress.setVisibility(View.GONE);
    }
}
