// Stand-in for ExoPlayer 2.x's Player: the playback states, the listener types the screens
// implement (EventListener, DefaultEventListener) and the calls they make on a player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** No media prepared, or preparing failed, or stopped. */
    int STATE_IDLE = 1;
    /** Prepared media that cannot play from the current position yet. */
    int STATE_BUFFERING = 2;
    /** Can play from the current position; plays while playWhenReady is set. */
    int STATE_READY = 3;
    /** The position has reached the end of the media. */
    int STATE_ENDED = 4;

    /** Callbacks run on the main thread. */
    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        /** Called when playWhenReady or the playback state changes. */
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }

    /** Listener base class whose callbacks do nothing. */
    abstract class DefaultEventListener implements EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void seekTo(int windowIndex, long positionMs);

    int getCurrentWindowIndex();

    /** Milliseconds. */
    long getCurrentPosition();

    /** Milliseconds, or C.TIME_UNSET when not known. */
    long getDuration();

    void stop();

    void release();
}
