/*
 * Plays a video from a URL in a full-screen ExoPlayer preview with a company watermark and hands
 * every user decision to PreviewController. The player is created in onStart or onResume and
 * released in onStop or onPause, depending on the API level. Release saves the position, window
 * and play state, so the next initialization resumes where playback stopped. Play and total times
 * are read in whole seconds from the live player, or from the saved position once it is released,
 * and dismissVideo passes them to the controller when the video is closed.
 */
package com.ke.retailheroes.ui.preview;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.ui.recorder.BaseVideoRecordScreen;
import com.ke.retailheroes.util.os.LogUtils;
import com.ke.utils.exoplayer.ExtendedTimeBar;

public class PreviewScreen extends BaseVideoRecordScreen {


    /**
     * Returned by getTotalVideoTime when no player exists; dismissVideo then treats the video as
     * played, so closing without a player still reports it as complete.
     */
    public static int BIG_TIME = 100000;
    private SimpleExoPlayer exoPlayer;
    private FloatingActionButton mBtnSend;
    private PlayerView playerView;

    /**
     * Saved by releasePlayer and restored by initializePlayer, so a stop and restart resume at the
     * same point and with the same play state.
     */
    private long playbackPosition;
    private int currentWindow;
    private boolean playWhenReady = true;
    private ExtendedTimeBar mPlayerTimeBar;
    private boolean changePlayer = false;
    private TextView mTxtVideoTitle;
    private LinearLayout mTitleLayout;
    protected ImageView mImgLogo;
    protected TextView mTxtLogoTitle;
    private String videoURL;
    private boolean isOnlyReproduction = false;
    int mPlayedSecondsBeforeStateChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the video out of screenshots and screen recordings; keep-screen-on is
        // also toggled per play state by the player listener.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        hideActionBar();
        setContentView(R.layout.scr_video_preview);

        // bindViews must come before onCreateScreen, which calls hidePublishAction, setVideoTitle
        // and enableSeekerBar on the views found here.
        bindViews();
        PreviewController.onCreateScreen(this);


        // The URL is only stored here; the player is built later in onStart or onResume.
        videoURL = getIntentParams().getString("VIDEO_URL");
        changePlayer = getIntentParams().getBoolean("PARAM_VIDEO_CAN_SEEK");
        isOnlyReproduction = getIntentParams().getBoolean("is_only_reproduction_video");

        LogUtils.v(this, "Playing url: " + videoURL);

        if (savedInstanceState != null)
            mPlayedSecondsBeforeStateChange = savedInstanceState.getInt("secondsPlayed");
    }

    protected void bindViews() {
        mBtnSend = findViewById(R.id.fab_send_video);
        playerView = findViewById(R.id.video_view);
        mPlayerTimeBar = findViewById(R.id.exo_progress);
        mTxtVideoTitle = findViewById(R.id.bar_txt_title);
        mTitleLayout = findViewById(R.id.video_title_layout);
        mImgLogo = findViewById(R.id.img_watermark);
        mTxtLogoTitle = findViewById(R.id.logo_text);

        // Requires a logged-in user with a company, whose logo, or else its name, is shown as a
        // watermark.
        Company company = Application.getInstance().getLoggedUser().getCompany();
        setCompanyLogo(company.getLogo_url_white(), company.getName());

        // bindViews runs before onCreate reads changePlayer, so here it is still false and the
        // time bar starts disabled; onCreateScreen then enables it when PARAM_VIDEO_CAN_SEEK is
        // set.
        if (changePlayer == true)
            mPlayerTimeBar.setForceDisabled(false);
        else
            mPlayerTimeBar.setForceDisabled(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // From API 24 the player lives between onStart and onStop, so it keeps playing while
        // visible in multi-window; older versions use onResume and onPause instead.
        if (Util.SDK_INT > 23) {
            initializePlayer(videoURL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // The close result is computed before the player is released, so play and total times come
        // from the live player. dismissVideo finishes the screen through the controller, so super
        // isn't called here.
        dismissVideo(false);
        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On newer versions this also recreates a player that is missing at resume; when onStart
        // has already built one, the step is skipped.
        if ((Util.SDK_INT <= 23 || exoPlayer == null)) {
            initializePlayer(videoURL);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void hidePublishAction() {
        mBtnSend.hide();

    }

    public void enableSeekerBar() {
        mPlayerTimeBar.setForceDisabled(false);
    }

    public void setVideoTitle(String videoTitle) {
        if (videoTitle == null) {
            mTitleLayout.setVisibility(View.GONE);
            return;
        }

        mTxtVideoTitle.setText(videoTitle);
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    private void initializePlayer(String videoURL) {
        // A new player restores the saved window, position and play-when-ready; an existing one is
        // kept as it is.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this);

            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The screen stays on only while the player is buffering or playing with
                    // playWhenReady set; idle, ended or paused lets it sleep.
                    if ((playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) || !playWhenReady) {
                        playerView.setKeepScreenOn(false);
                    } else {
                        playerView.setKeepScreenOn(true);
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // A load error is logged and shown, but the screen stays open until the user
                    // closes it.
                    FirebaseCrashlytics.getInstance().recordException(error);
                    Toast.makeText(PreviewScreen.this, getString(R.string.can_not_load_a_video), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }
            });
            playerView.setPlayer(exoPlayer);
            exoPlayer.setPlayWhenReady(playWhenReady);
            exoPlayer.seekTo(currentWindow, playbackPosition);
        }
        MediaSource mediaSource = buildMediaSource(Uri.parse(videoURL));
        // The media source is prepared on every call with resetPosition false, so the seek done
        // above is kept.
        exoPlayer.prepare(mediaSource, false, false);

        exoPlayer.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                // On reaching the end the controller decides whether the purpose closes the
                // preview automatically.
                if (playbackState == Player.STATE_ENDED) {
                    PreviewController.onVideoPlayFinished(PreviewScreen.this);
                }
            }
        });
    }

    private void releasePlayer() {
        if (exoPlayer != null) {
            playbackPosition = exoPlayer.getCurrentPosition();
            currentWindow = exoPlayer.getCurrentWindowIndex();
            playWhenReady = exoPlayer.getPlayWhenReady();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // The last argument allows cross-protocol redirects, so an http URL that redirects to
        // https still loads. DefaultDataSourceFactory also handles local file and content URIs,
        // and ProgressiveMediaSource plays a single plain file, not an adaptive stream.
        String userAgent = Util.getUserAgent(this, "ua-wesay");
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                true);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, null,
                defaultHttpDataSourceFactory);
        return new ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                .createMediaSource(uri);
    }

    public void OnClickSendVideoButton(View view) {

        PreviewController.OnClickSendVideoButton(this);
    }

    @Override
    public void onClickClose(View view) {
        onBackPressed();
    }

    public void dismissVideo(boolean played) {
        boolean wasPlayed = played;
        // BIG_TIME means no player existed, and the video is then reported as fully played.
        if (getTotalVideoTime() == BIG_TIME) wasPlayed = true;
        PreviewController.onCloseVideo(this, getTotalVideoTime(), getCurrentPlayTime(), wasPlayed, isOnlyReproduction);
    }

    public long getCurrentPlayTime() {
        // Positions are converted from milliseconds to whole seconds by integer division: 45900 ms
        // gives 45. After release the last saved position is used.
        if (exoPlayer == null) return (playbackPosition / 1000);
        return (exoPlayer.getCurrentPosition() / 1000);

    }

    public long getTotalVideoTime() {
        if (exoPlayer != null) {
            // While the duration is unknown ExoPlayer reports C.TIME_UNSET, a negative value, so
            // onCloseVideo then computes 0 percent unless played is set.
            return (exoPlayer.getDuration() / 1000);
        } else {
            Log.e("PreviewScreen", "Error getting getTotalVideoTime for video " + videoURL);
        }
        return PreviewScreen.BIG_TIME;
    }


    /**
     * Returns a fraction, not a percent: 30 s of 120 s gives 0.25; with no player it divides by
     * BIG_TIME.
     */
    public double getVideoProgressPercentage() {
        return (double) getCurrentPlayTime() / (double) getTotalVideoTime();
    }


    public void setCompanyLogo(String companyLogoUrl, String companyName){

        // A null or empty logo URL shows the company name as text instead; otherwise Glide loads
        // the logo, with the bundled logo as placeholder while it loads.
        if(companyLogoUrl == null || companyLogoUrl.isEmpty()){
            mImgLogo.setVisibility(View.GONE);
            mTxtLogoTitle.setText(companyName);
            mTxtLogoTitle.setVisibility(View.VISIBLE);
        } else {
            mImgLogo.setVisibility(View.VISIBLE);
            mTxtLogoTitle.setVisibility(View.GONE);
            Glide.with(mImgLogo.getContext()).load(companyLogoUrl)
                    .placeholder(R.drawable.im_wesay_logo_w)
                    .fallback(R.drawable.im_wesay_logo_w)
                    .into(mImgLogo);

        }

    }

}
