/*
 * Activity that steps the user through an announcement's videos for voting. The controller fetches
 * the list, and setVideoList shows the instructions dialog and opens the first
 * VideoPreviewFragment. Fragments move on through goToVideoFragment. An index past the last video
 * sends all votes instead of opening a fragment. A broadcast receiver for "ProgressCompress" and
 * "ProgressUpload" updates a progress bar and text while a video is compressed and uploaded.
 * Preview results route back to the calling fragment through the callerId that the controller put
 * in the preview bundle.
 */
package com.ke.retailheroes.ui.videorevision;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.VideoVote;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.videorevision.videoPreview.VideoPreviewFragment;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.List;

public class VideoRevisionScreen extends BaseScreen implements
        VideoRevisionFragmentEventListener {

    public VideoRevisionController controller;
    public int videoCounter;
    private FrameLayout mFragmentContainer;
    private FragmentManager fragmentManager;
    public int totalVideos;
    private BroadcastReceiver mMessageReceiver;
    int progressBar;
    private IntentFilter mIntentFilter;
    private View mProgressBar;
    private TextView mTextProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The controller is created before super.onCreate, so it already exists while base setup
        // and onCreated run.
        controller = new VideoRevisionController(this);
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_video_vote);
        fragmentManager = getSupportFragmentManager();
        bindViews();
        onCreated();
    }

    protected void showInstructionsPopupDialog() {
        FragmentManager fm = getSupportFragmentManager();
        VideoVotingFragmentDialog votingDialog = VideoVotingFragmentDialog.newInstance();
        votingDialog.show(fm, "popup");
    }

    protected void onCreated() {

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("ProgressCompress");
        mIntentFilter.addAction("ProgressUpload");

        // The receiver is registered at the end of onCreated and unregistered in onDestroy.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Views are found again if the receiver fires while the progress text has not been
                // bound.
                if (mTextProgress == null) {
                    bindViews();
                }

                if (intent.getAction().equals("ProgressCompress")) {
                    mTextProgress.setText(R.string.device_progressDialog_title);
                    progressBar = intent.getIntExtra("progress", 0);

                    if (mProgressBar != null) {
                        mProgressBar
                                .setBackgroundResource(R.drawable.im_progress_bar_video_vote_clip);
                        ClipDrawable d = (ClipDrawable) mProgressBar.getBackground();
                        // ClipDrawable levels run from 0 to 10000, so progress is treated as a
                        // percentage. For example, 45 gives level 4500 and reveals 45% of the bar.
                        d.setLevel(progressBar * 100);
                    }

                    // Above 98 the compression is treated as done, and the text switches to the
                    // uploading message.
                    if (progressBar > 98) {
                        mTextProgress.setText(R.string.uploading_video);
                    }
                } else if (intent.getAction().equals("ProgressUpload")
                        && intent.getBooleanExtra("status", false)) {
                    if (mProgressBar != null) {
                        mProgressBar.setBackgroundResource(
                                R.drawable.im_bar_progress_done_rounded_bottom);
                    }
                    mTextProgress.setText(R.string.uploadvideo_success);
                }
            }
        };
        registerReceiver(mMessageReceiver, mIntentFilter);

        // Defaults to 0 when the intent has no PARENT_ID.
        long contestId = getIntentParams().getLong("PARENT_ID",0L);
        controller.onCreateScreen(contestId);
    }

    @Override
    protected void bindViews() {
        mFragmentContainer = (FrameLayout) findViewById(R.id.video_vote_fragment_container);

        mProgressBar = findViewById(R.id.video_vote_progress);
        mTextProgress = (TextView) findViewById(R.id.video_vote_progress_text);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        // A controller already cleared to null makes the call throw, and that exception is
        // swallowed.
        try {
            controller.onDestroy();
            controller = null;
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results of the voting preview request are handled.
        if (resultCode != RESULT_OK || requestCode != VideoRevisionController.REQUEST_CODE_VOTING_PREVIEW) {
            //not an interesting result
            return;
        }
        // Requires the nested "BUNDLE" extras written by VideoRevisionController.playVideo. If
        // they are missing, these lookups throw.
        Bundle userData = data.getBundleExtra("BUNDLE");
        Bundle userExtras = userData.getBundle("BUNDLE");
        int callerId = userExtras.getInt("CallerId");
        Fragment callerFragment = fragmentManager
                .findFragmentById(callerId);
        // When the caller is still a preview fragment, the SAC1 view is hidden and the fragment's
        // stars are enabled.
        if (callerFragment instanceof VideoPreviewFragment) {
            findViewById(R.id.SAC1).setVisibility(View.GONE);
            ((VideoPreviewFragment) callerFragment).enableStars();
        }

    }

    @Override public void showWaitingMessageForEvent(UIEvent event) {
        // Only the SentVotes event shows the waiting message. Other events are ignored here.
        if (event == AnnouncementEvent.SentVotes) {
            super.showWaitingMessage();
        }
    }

    @Override public void hideWaitingMessageForEvent(UIEvent event) {
        if (event == AnnouncementEvent.SentVotes) {
            super.hideWaitingMessage();
        }
    }

    public void setVideoList(List<Video> videoList) {
        totalVideos = videoList.size();
        LogUtils.d(this, "We got a list of "+totalVideos+" videos to vote");

        // Clears the container before the first fragment is added.
        mFragmentContainer.removeAllViews();
        // The instructions dialog appears only when there are videos. With zero videos,
        // createFragmentForVideo(0) finds 0 not below 0 and sends the (empty) votes at once.
        if(totalVideos>0) {
            showInstructionsPopupDialog();
        }
        createFragmentForVideo(0);
    }

    @Override public void onClickClose(View view) {
        finish();
    }

    private void createFragmentForVideo(int slideToOpen) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // An index at or past totalVideos ends the sequence by sending votes, and the transaction
        // is committed empty.
        if (slideToOpen < totalVideos) {
            VideoPreviewFragment videoFragment = new VideoPreviewFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("index", slideToOpen);
            arguments.putBoolean("isFreeVoting",isFreeVoting());
            videoFragment.setArguments(arguments);

            // The first video is added without animation. Later ones replace the current fragment
            // with slide animations.
            if (slideToOpen > 0) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
                transaction.replace(R.id.video_vote_fragment_container, videoFragment);
            } else {
                transaction.add(R.id.video_vote_fragment_container, videoFragment);
            }
            transaction.addToBackStack("preview" + videoCounter);
        } else {
            controller.sendVotes();
        }

        // commitAllowingStateLoss lets this run even after the activity state was saved, at the
        // risk of that transaction being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override public void goToVideoFragment(int position) {
        createFragmentForVideo(position);
    }

    @Override public int getTotalVideos() {
        return totalVideos;
    }

    @Override public Video getVideoInfo(int videoPosition) {
        return controller.getVideo(videoPosition);
    }

    @Override public VideoVote getVoteForVideo(long videoId) {
        return controller.getVoteForContent(videoId);
    }

    @Override public void addVote(VideoVote vote) {
        controller.registerVote(vote);
    }

    @Override public void sendVotes() {
        controller.sendVotes();
    }

    @Override public void startPreview(Video videoToPlay, int callerId) {
        controller.playVideo(videoToPlay, callerId);
    }

    public void onClickFinish(View view) {
        controller.onClickFinish();
    }

    public void onClickBubble(View view) {

        // The tapped view's tag must hold an Integer, which is passed to the tooltip builder.
        Integer bubbleId = (Integer) view.getTag();
        new ToolTipShowCaseBuilder(this).defaultTooltipAppStyle(this, view, bubbleId).show();
    }

    /**
     * Passed to each preview fragment as "isFreeVoting". The free-voting subclass returns true.
     */
    public boolean isFreeVoting() {
        return false;
    }

    /**
     * Overridden with an empty body, so back does nothing here. The free-voting subclass finishes
     * instead.
     */
    @Override public void onBackPressed() {
        // back navigation is ignored on this screen
    }
}
