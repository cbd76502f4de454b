/*
 * Plays the chosen video with ExoPlayer and lets the user pick crop bounds on a timeline view.
 * left and right keep those bounds as fractions of the duration for EditVideoController to read
 * when next is pressed. onCreate resolves the file path, rejects files over 85 MB, binds views and
 * creates the player. A runnable reposted every 25 ms moves the timeline indicator and pauses at
 * the right bound. The player is released in onStop (API above 23), on back and in onDestroy, and
 * is created again in onResume when it is null.
 */
package com.ke.retailheroes.ui.editscreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.CompressController;
import com.ke.retailheroes.ui.recorder.BaseVideoRecordScreen;
import com.ke.retailheroes.util.VideoHelpersView.VideoTimelineView;
import com.ke.retailheroes.util.os.AndroidUtils;
import com.ke.retailheroes.util.os.LogUtils;
import com.ke.utils.file.FileUtils;

import java.io.File;

public class EditVideoScreen extends BaseVideoRecordScreen {

	private String videoURL;
	private TextView mTxtVideoTitle;
	/**
	 * Despite its name, this holds a position in milliseconds. It is restored from saved state and
	 * updated whenever a timeline handle moves.
	 */
	int mPlayedSecondsBeforeStateChange;

	private View videoContainerView = null;
	private ImageView playButton = null;
	private TextureView textureView = null;
	private View controlView = null;

	private final Object sync = new Object();
	private Thread thread = null;
	protected SimpleExoPlayer exoPlayer;
	protected PlayerView playerView;
	/**
	 * Starts true so the first player plays as soon as it is ready; the timeline runnable checks
	 * it before moving the indicator.
	 */
	protected boolean isPlaying = true;
	private Handler handler;
	private Runnable runnable;

	boolean kill = false;
	private VideoTimelineView videoTimelineView;
	/**
	 * Crop bounds as fractions of the duration, where 0 and 1 mean uncut. They are package-private
	 * so EditVideoController can read them.
	 */
	double left = 0, right = 1.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hideActionBar();
		// Callers may replace the layout through PARAM_LAYOUT_ID.
		setContentView(getIntentParams().getInt("PARAM_LAYOUT_ID", R.layout.scr_video_edit));
		// VIDEO_URL arrives as a URI string and is turned into a file path. The size check and the
		// timeline both need that path.
		videoURL = CompressController.getRealPathFromURI(this, Uri.parse(videoURL = getIntentParams().getString("VIDEO_URL")));

		double size = FileUtils.getSizeInMB(new File(videoURL));
		// An oversized file returns before handler is created. handler stays null, which also
		// stops onResume from building a player.
		if(size > 85) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.video_file_too_large_validation));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.setCancelable(false);
			builder.create().show();
			return;
		}

		Log.e(EditVideoScreen.class.getSimpleName(), size + " MB");
		handler=new Handler();
		// Updates the timeline indicator and pauses playback at the right crop bound
		runnable=new Runnable() {
			@Override
			public void run() {
					if (isPlaying) {
						videoTimelineView.setProgressIndicator(exoPlayer.getCurrentPosition(), exoPlayer.getDuration());
						// With duration 10000 ms and right 0.8, playback pauses once position
						// reaches 8000. When right is 1 this check is skipped and STATE_ENDED
						// shows the play button.
						if (exoPlayer.getCurrentPosition() >= exoPlayer.getDuration() * right && right != 1f) {
							isPlaying = false;
							exoPlayer.setPlayWhenReady(isPlaying);
							playButton.setVisibility(View.VISIBLE);

						}
					}
				// The runnable reposts itself even while paused; only removeCallbacks in
				// releasePlayer ends the loop. The first run executes on thread, and every repost
				// runs on the thread that created handler in onCreate.
				handler.postDelayed(this,25);

			}
		};


		thread = new Thread(runnable);

		AndroidUtils.setDensity(this);

		bindViews();
		EditVideoController.onCreateScreen(EditVideoScreen.this);

		if (savedInstanceState != null) {
			// The value was saved as a long in milliseconds and is narrowed to int here.
			mPlayedSecondsBeforeStateChange = (int) savedInstanceState.getLong("secondsPlayed");
		}

		playFirsTimeVideo(videoURL);

	}


	@Override
	public void onResume() {
		super.onResume();
		// The player is null after a release in onStop, so returning to the screen builds a new
		// one.
		if (exoPlayer == null && handler != null) {
			initializePlayer(videoURL);
		}
	}

	@Override
	public void onDestroy() {
		kill = true;
		if(thread != null) {
			thread.interrupt();
		}
		releasePlayer();
		super.onDestroy();
	}
	@Override
	protected void bindViews() {
		playerView = (PlayerView) findViewById(R.id.previewView);
		videoContainerView = findViewById(R.id.video_container);
		controlView = findViewById(R.id.control_layout);
		playButton = (ImageView) findViewById(R.id.play_button);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(exoPlayer != null)
					playVideo();
			}
		});
		playButton.setVisibility(View.GONE);

		videoTimelineView = findViewById(R.id.video_timeline_view);
		videoTimelineView.setVideoPath(videoURL);
		videoTimelineView.setIsThumbnailSelector(false);
		videoTimelineView.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate() {
			@Override
			public void onLeftProgressChanged(final double progress) {
				try {
					// Moving a handle seeks the player to that point so its frame is shown.
					// Errors, such as a null player, are swallowed.
					mPlayedSecondsBeforeStateChange = (int) (progress * exoPlayer.getDuration());
					exoPlayer.seekTo( (long)(progress *exoPlayer.getDuration()));
				} catch (Exception e) {

				}
			}



			@Override
			public void onRightProgressChanged(final double progress) {
				try {
					mPlayedSecondsBeforeStateChange = (int) (progress * exoPlayer.getDuration());
					exoPlayer.seekTo( (long)(progress *exoPlayer.getDuration()));
				} catch (Exception e) {

				}


			}



			@Override
			public void didStartDragging() {
				isPlaying = false;
				exoPlayer.setPlayWhenReady(isPlaying);
				playButton.setVisibility(View.VISIBLE);

				// During a drag, seeks snap to the nearest sync frame to keep them fast.
				// didStopDragging switches back to EXACT for the final seek.
				exoPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC);
			}


			@Override

			public void didStopDragging() {
				// The bounds are committed only when dragging stops, and playback is then put at
				// the new left bound.
				left = videoTimelineView.getLeftProgress();
				right = videoTimelineView.getRightProgress();
				exoPlayer.setSeekParameters(SeekParameters.EXACT);
				exoPlayer.seekTo((long) (left * exoPlayer.getDuration()));
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The position is stored in milliseconds under "secondsPlayed", or 0 when no player
		// exists.
		long currentPosition = exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();

		outState.putLong("secondsPlayed", currentPosition);
	}

	public void onClickNext(View view) {
		EditVideoController.OnClickSendVideoButton(this);
	}

	public void onClickCrop(View view) {
		Toast.makeText(this, "crop", Toast.LENGTH_SHORT).show();
	}

	private void playFirsTimeVideo(String videoURL) {
		initializePlayer(videoURL);
	}

	private void playVideo() {

		synchronized (this){
			if (exoPlayer==null) {
				LogUtils.w("EditVideoScreen", "Exoplayer is null when playing");
				return;
			} else try {
				playButton.setVisibility(View.GONE);
				// At the very end playback restarts from 0, and before the right bound it resumes
				// in place. Otherwise it jumps to the left bound: with duration 10000, left 0.2,
				// right 0.8 and position 8000, it seeks to 2000.
				if (exoPlayer.getCurrentPosition() == exoPlayer.getDuration()){
					exoPlayer.seekTo(0);
				} else if (exoPlayer.getCurrentPosition() < exoPlayer.getDuration() * right) {

				} else {
					exoPlayer.seekTo((long) (exoPlayer.getDuration() * left));
				}
				isPlaying = true;
				exoPlayer.setPlayWhenReady(isPlaying);
			} catch(Exception e){
				Log.w("playVideo", "error");
			}
		}
	}

	/**
	 * The player and listener are created only once per player instance. prepare runs on every
	 * call and loads the given URL.
	 */
	private synchronized void initializePlayer(final String videoURL) {
		if (exoPlayer == null) {
			exoPlayer = ExoPlayerFactory.newSimpleInstance(this);
			playerView.setPlayer(exoPlayer);
			exoPlayer.seekTo(0);
			exoPlayer.setPlayWhenReady(isPlaying);

			exoPlayer.addListener(new Player.DefaultEventListener() {
				@Override
				public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
					super.onPlayerStateChanged(playWhenReady, playbackState);
					// The play button is shown when playback reaches the natural end.
					if (playbackState == Player.STATE_ENDED) {
						playButton.setVisibility(View.VISIBLE);
					}
				}
			});

			// As a daemon, the thread does not keep the process alive. A Thread can be started
			// only once; later player creations post the runnable to the handler instead.
			if (thread.getState() == Thread.State.NEW) {
				thread.setDaemon(true);
				thread.start();
			} else {
				handler.post(runnable);
			}

		}

		MediaSource mediaSource = buildMediaSource(Uri.parse(videoURL));
		// Passing false for both reset flags keeps the position and state set just before.
		exoPlayer.prepare(mediaSource, false, false);

	}

	@Override
	public void onClickClose(View view) {
		finish();
	}



	public void dismissVideo(boolean isClosedByUser) {
		// Reports the total and current times in milliseconds, both read from exoPlayer.
		EditVideoController.onCloseVideo(this, getTotalVideoTime(), getCurrentPlayTime(), isClosedByUser);
	}

	public long getCurrentPlayTime() {
		return exoPlayer.getCurrentPosition();
	}

	public long getTotalVideoTime() {
		long videoTime = exoPlayer.getDuration();
		return videoTime;
	}

	private MediaSource buildMediaSource(Uri uri) {

		DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, "ua-wesay");
		// ProgressiveMediaSource reads a single media file through the default data source, which
		// handles file and network URIs.
		return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

	}

	private void releasePlayer() {
		// Removing the callbacks first stops the 25 ms loop before the player is released, and
		// clearing exoPlayer lets onResume build a new one.
		if (handler!=null)
			handler.removeCallbacks(runnable);
		if(exoPlayer != null) {
			exoPlayer.release();
			exoPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(exoPlayer != null)
			exoPlayer.stop();
		// On API 23 and below the stopped player is kept here and released in onDestroy.
		if (Util.SDK_INT > 23) {
			releasePlayer();
		}
	}

	@Override
	public void onBackPressed() {
		releasePlayer();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onClickRecordAgain(View view) {
		finish();
	}


}
