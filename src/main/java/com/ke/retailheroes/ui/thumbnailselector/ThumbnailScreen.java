/*
 * Activity for picking a video frame as a thumbnail. It plays the file from the VIDEO_URL extra in
 * an ExoPlayer and ties the player to a timeline view. Dragging the timeline's left handle pauses
 * playback and seeks, and a 25 ms loop on the UI thread moves the handle along with playback while
 * isPlaying is set. Choose returns the player's current position as the "thumbnailSec" result.
 * onCreate must read the URL and bind views before initializing the player, which starts the
 * loop's thread, and onDestroy sets kill before releasing the player so the loop stops.
 */
package com.ke.retailheroes.ui.thumbnailselector;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.recorder.BaseVideoRecordScreen;
import com.ke.retailheroes.util.VideoHelpersView.VideoTimelineView;
import com.ke.retailheroes.util.os.AndroidUtils;

public class ThumbnailScreen extends BaseVideoRecordScreen {

    protected SimpleExoPlayer exoPlayer;
    protected PlayerView playerView;

    private View videoContainerView = null;

    int mPlayedSecondsBeforeStateChange;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private ImageView mPlayButton;
    private TextView mTxtVideoTitle;
    private ImageView playButton = null;

    private TextureView textureView = null;
    private View controlView = null;

    private final Object sync = new Object();

    private String videoURL;

    private Thread thread = null;
    /**
     * Starts true so the video plays at once; the update loop moves the timeline handle only while
     * this is set.
     */
    boolean isPlaying = true;
    private VideoTimelineView videoTimelineView;

    /**
     * Set in onDestroy; the next pass of the update loop sees it and stops rescheduling itself.
     */
    boolean kill = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideActionBar();
        setContentView(R.layout.scr_video_edit_layout);
        // Read before bindViews, which hands the path to the timeline view.
        videoURL = getIntent().getStringExtra("VIDEO_URL");
        AndroidUtils.setDensity(this);

        bindViews();
        ThumbnailController.onCreateScreen(this);

        if (savedInstanceState != null) {
            // The stored value is the player position in milliseconds, despite the key's name, and
            // it is narrowed to int here.
            mPlayedSecondsBeforeStateChange = (int) savedInstanceState.getLong("secondsPlayed");
        }

        // The started thread posts the first pass of the loop to this handler, so every pass runs
        // on the UI thread.
        Handler handler = new Handler();
        // keeps the timeline cursor in sync with playback every 25 ms
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (kill) return;

                if(isPlaying)
                {
                    videoTimelineView.setProgressLeft(exoPlayer.getCurrentPosition(), exoPlayer.getDuration());
                }
                handler.postDelayed(this, 25);
            }
        };

        // Not started here. initializePlayer starts it once the player exists, so the loop never
        // runs before exoPlayer is set.
        thread = new Thread(() -> handler.post(runnable));
        playFirsTimeVideo(videoURL);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Set before release so that a pass already queued on the UI thread returns instead of
        // querying the released player.
        kill = true;
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        super.onDestroy();

    }

    @Override
    protected void bindViews() {
        mPlayButton = findViewById(R.id.play_button);
        playerView = findViewById(R.id.previewView);

        videoContainerView = findViewById(R.id.video_container);

        controlView = findViewById(R.id.control_layout);
        videoTimelineView = findViewById(R.id.video_timeline_view);
        videoTimelineView.setVideoPath(videoURL);

        videoTimelineView.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate()
        {

            @Override
            public void onLeftProgressChanged(double progress)
            {
                try
                {
                    // The handle gives a fraction of the video's length: for a 20000 ms video and
                    // progress 0.25 this is 5000 ms, used for both the stored position and the
                    // seek. Any exception from the player is swallowed.
                    mPlayedSecondsBeforeStateChange = (int) (exoPlayer.getDuration() * progress);
                    exoPlayer.seekTo((long) (exoPlayer.getDuration() * progress));
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onRightProgressChanged(double progress)
            {
            }

            @Override
            public void didStartDragging()
            {
                // Pausing and clearing isPlaying stop the update loop from moving the handle while
                // the user drags it; playback stays paused after the drag ends.
                isPlaying = false;
                exoPlayer.setPlayWhenReady(isPlaying);

                // Seeks to the nearest keyframe are cheap, so the preview can follow the drag; the
                // exact seek is done once the drag ends.
                exoPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC);
            }

            @Override
            public void didStopDragging()
            {
                exoPlayer.setSeekParameters(SeekParameters.EXACT);
                // Seeks again with EXACT parameters so the shown frame matches the handle's final
                // position.
                exoPlayer.seekTo((long) (exoPlayer.getDuration() * videoTimelineView.getLeftProgress()));
            }
        });

        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved in milliseconds from the player's clock.
        outState.putLong("secondsPlayed", exoPlayer.getCurrentPosition());
    }

    public void onClickChoose(View v) {
        Intent returnIntent = new Intent();
        // A long in milliseconds, read from the player rather than from the timeline handle.
        returnIntent.putExtra("thumbnailSec", exoPlayer.getCurrentPosition());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void playFirsTimeVideo(String videoPath) {
        initializePlayer(videoPath);
    }

    private void playVideo() {

        // getPlayWhenReady reflects the last play request, so this method acts as a play/pause
        // toggle.
        if (exoPlayer.getPlayWhenReady()) {
            isPlaying = false;
            exoPlayer.setPlayWhenReady(isPlaying);
        } else {
            try {

                // Removes the play icon while the video runs.
                playButton.setImageDrawable(null);
                // At or past the end, playback restarts from the beginning.
                if(exoPlayer.getCurrentPosition() >= exoPlayer.getDuration()) {
                    exoPlayer.seekTo(0);
                }
                isPlaying = true;
                exoPlayer.setPlayWhenReady(isPlaying);
            } catch (Exception e) {
                Log.w("playVideo", "error");
            }

        }
    }


    private void initializePlayer(String videoPath) {
        // The player and the loop thread are created only on the first call, because a Thread can
        // be started only once; later calls just prepare a new source.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this);
            playerView.setPlayer(exoPlayer);

            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(isPlaying);
            thread.start();
        }
        MediaSource mediaSource = buildMediaSource(Uri.parse(videoPath));

        // With resetPosition and resetState both false, prepare keeps the seek to 0 and the play
        // request set above.
        exoPlayer.prepare(mediaSource, false, false);
    }

    @Override
    public void onClickClose(View v) {
        finish();
    }


    private MediaSource buildMediaSource(Uri uri) {
        // The second argument is the user-agent string sent with HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "ua-wesay");

        // A progressive source reads the file as a single media file, not as an adaptive stream.
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
