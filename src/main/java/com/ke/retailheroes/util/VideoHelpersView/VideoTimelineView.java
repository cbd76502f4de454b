/*
 * Draws a strip of video frames with either a thumbnail cursor or two trim handles, driven by
 * touches and by the owner's progress setters. loadFrames fills mFrames on a background thread
 * while onDraw reads it on the UI thread; both lock mFrames, and mLoadGeneration lets a newer load
 * or a detach stop an older loader. The strip is inset by one handle width on each side, and xFor
 * and moveHandle convert between progress and x. onTouchEvent picks a handle with handleAt on
 * ACTION_DOWN, moves it with moveHandle while dragging and releases it on up or cancel, calling
 * the delegate at each step.
 */
package com.ke.retailheroes.util.VideoHelpersView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of frames taken from a video, with handles over it. Progress values are fractions of
 * the video's duration, 0 to 1.
 * <ul>
 * <li>As thumbnail selector (the default) it has one cursor, the left progress, dragged to choose
 * a frame; {@link #setProgressLeft} moves it with playback.</li>
 * <li>Otherwise it trims: a left and a right handle bound the kept part, the rest is dimmed, and
 * {@link #setProgressIndicator} draws the playback position.</li>
 * </ul>
 * Dragging reports to the delegate: didStartDragging, the changed progress while moving,
 * didStopDragging.
 */
public class VideoTimelineView extends View {

    /**
     * Called on the UI thread from onTouchEvent.
     */
    public interface VideoTimelineViewDelegate {
        void onLeftProgressChanged(double progress);

        void onRightProgressChanged(double progress);

        void didStartDragging();

        void didStopDragging();
    }

    private static final int NONE = 0, LEFT = 1, RIGHT = 2;

    private String mVideoPath;
    private boolean mIsThumbnailSelector = true;
    private VideoTimelineViewDelegate mDelegate;

    /**
     * In trim mode moveHandle keeps 0 <= left <= right <= 1; setProgressLeft only clamps to 0..1.
     */
    private float mLeftProgress = 0f;
    private float mRightProgress = 1f;
    private float mIndicatorProgress = 0f;
    /**
     * The handle held by the current gesture: set on ACTION_DOWN, back to NONE on up or cancel.
     */
    private int mDragging = NONE;
    /** Handle position minus touch position at the start of a drag. */
    private float mDragOffset;

    /**
     * Locked on itself: the loader adds and onDraw reads. An entry may be null when a frame could
     * not be read; it still takes its slot.
     */
    private final List<Bitmap> mFrames = new ArrayList<>();
    /** Bumped for each new load, so a loader for an old path or size stops adding frames. */
    private int mLoadGeneration = 0;

    /**
     * 12 dp; the strip is inset by this on both sides so the trim handles fit outside the kept
     * part.
     */
    private final float mHandleWidth;
    /**
     * 16 dp of extra reach around a trim handle.
     */
    private final float mTouchSlop;
    private final Paint mFramePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDimPaint = new Paint();
    private final Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoTimelineView(Context context) {
        this(context, null);
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandleWidth = 12 * density;
        mTouchSlop = 16 * density;
        mHandlePaint.setColor(Color.WHITE);
        mDimPaint.setColor(0x99000000);
        mCursorPaint.setColor(Color.WHITE);
        mCursorPaint.setStyle(Paint.Style.STROKE);
        mCursorPaint.setStrokeWidth(3 * density);
    }

    /**
     * Resets both bounds but not the playback line; frames load now if the view already has a
     * size, else from onSizeChanged.
     */
    public void setVideoPath(String path) {
        mVideoPath = path;
        mLeftProgress = 0f;
        mRightProgress = 1f;
        loadFrames();
    }

    /**
     * Switching mode keeps the current progress values.
     */
    public void setIsThumbnailSelector(boolean isThumbnailSelector) {
        mIsThumbnailSelector = isThumbnailSelector;
        invalidate();
    }

    public void setDelegate(VideoTimelineViewDelegate delegate) {
        mDelegate = delegate;
    }

    public float getLeftProgress() {
        return mLeftProgress;
    }

    public float getRightProgress() {
        return mRightProgress;
    }

    /** Moves the left progress (the thumbnail cursor) to position / duration. */
    public void setProgressLeft(long position, long duration) {
        mLeftProgress = fraction(position, duration);
        invalidate();
    }

    /** Moves the playback line to position / duration. */
    public void setProgressIndicator(long position, long duration) {
        mIndicatorProgress = fraction(position, duration);
        invalidate();
    }

    private static float fraction(long position, long duration) {
        // A duration of 0 or less gives 0. Example: 30000 of 60000 gives 0.5; a position past the
        // end gives 1.
        if (duration <= 0) return 0f;
        return Math.max(0f, Math.min(1f, (float) position / duration));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Frames are sized to the height, so any size change reloads them.
        if (w != oldw || h != oldh) loadFrames();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running loader.
        synchronized (mFrames) {
            // Only the counter changes; frames already loaded stay.
            mLoadGeneration++;
        }
    }

    private float stripLeft() {
        return getPaddingLeft() + mHandleWidth;
    }

    private float stripWidth() {
        // At least 1 so the divisions in moveHandle and loadFrames never divide by zero.
        return Math.max(1f, getWidth() - getPaddingRight() - mHandleWidth - stripLeft());
    }

    /**
     * Example: no padding, width 1000 px, handle 33 px: the strip starts at 33 and is 934 wide, so
     * progress 0.5 maps to 500.
     */
    private float xFor(float progress) {
        return stripLeft() + progress * stripWidth();
    }

    /** Takes frames evenly spread over the video, one per square slot of the strip. */
    private void loadFrames() {
        final int generation;
        synchronized (mFrames) {
            // Bumped and cleared under the lock, so an older loader sees the mismatch at its next
            // add.
            generation = ++mLoadGeneration;
            mFrames.clear();
        }
        final String path = mVideoPath;
        final int frameSize = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a path or before layout the strip stays empty; onSizeChanged calls this again
        // once there is a size.
        if (path == null || frameSize <= 0 || getWidth() <= 0) {
            invalidate();
            return;
        }
        // One square slot per frame, the last one cut. Example: strip 934 px, frames 120 px gives
        // ceil(7.78) = 8.
        final int count = (int) Math.ceil(stripWidth() / frameSize);

        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The metadata is in milliseconds and getFrameAtTime takes microseconds;
                    // without it every frame is taken at time 0.
                    long durationUs = length == null ? 0 : Long.parseLong(length) * 1000;
                    for (int i = 0; i < count; i++) {
                        // Frame i is taken at i/count of the video. Example: 8 frames of a 60 s
                        // video at 0, 7.5, 15 ... 52.5 s. Multiplying before dividing keeps the
                        // long exact.
                        Bitmap frame = retriever.getFrameAtTime(durationUs * i / count,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null && frame.getHeight() > 0) {
                            // Scaled to the strip height keeping aspect: a 1920x1080 frame at 120
                            // px becomes 213x120.
                            int width = Math.max(1, frame.getWidth() * frameSize / frame.getHeight());
                            frame = Bitmap.createScaledBitmap(frame, width, frameSize, true);
                        }
                        synchronized (mFrames) {
                            // The check and the add share one lock, so nothing from an old load
                            // lands after loadFrames has cleared the list.
                            if (generation != mLoadGeneration) return;
                            mFrames.add(frame);
                        }
                        // postInvalidate because this runs off the UI thread.
                        postInvalidate();
                    }
                } catch (Exception e) {
                    // An unreadable video leaves the strip empty; the handles still work.
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float frameSize = bottom - top;

        synchronized (mFrames) {
            float x = stripLeft();
            float right = stripLeft() + stripWidth();
            for (Bitmap frame : mFrames) {
                if (frame != null) {
                    // Centre crop of the frame into its square slot, cut at the strip's end.
                    float slot = Math.min(frameSize, right - x);
                    // Example: a 213x120 frame in a full 120 px slot takes 120 source pixels
                    // starting at 46; in a last slot of 94 px it takes 94.
                    int srcWidth = (int) Math.min(frame.getWidth(), slot * frame.getHeight() / frameSize);
                    int srcLeft = (frame.getWidth() - srcWidth) / 2;
                    canvas.drawBitmap(frame, new Rect(srcLeft, 0, srcLeft + srcWidth, frame.getHeight()),
                            new RectF(x, top, x + slot, bottom), mFramePaint);
                }
                // Advances for null frames too, so each frame stays in the slot for its time.
                x += frameSize;
            }
        }

        float left = xFor(mLeftProgress);
        if (mIsThumbnailSelector) {
            // A box two handle widths wide, centred on the left progress.
            float half = mHandleWidth;
            canvas.drawRect(left - half, top, left + half, bottom, mCursorPaint);
            return;
        }

        float right = xFor(mRightProgress);
        // Dims what lies outside left..right.
        canvas.drawRect(stripLeft(), top, left, bottom, mDimPaint);
        canvas.drawRect(right, top, stripLeft() + stripWidth(), bottom, mDimPaint);
        // The left handle sits just left of the left bound and the right handle just right of the
        // right bound, so neither covers the kept part.
        canvas.drawRect(left - mHandleWidth, top, left, bottom, mHandlePaint);
        canvas.drawRect(right, top, right + mHandleWidth, bottom, mHandlePaint);
        float border = mCursorPaint.getStrokeWidth();
        canvas.drawRect(left, top, right, top + border, mHandlePaint);
        canvas.drawRect(left, bottom - border, right, bottom, mHandlePaint);

        // Drawn wherever playback is, inside or outside the kept range.
        float indicator = xFor(mIndicatorProgress);
        canvas.drawRect(indicator - border / 2, top, indicator + border / 2, bottom, mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = handleAt(x);
                // In trim mode a touch away from both handles is not taken, so the parent can
                // handle it.
                if (mDragging == NONE) return false;
                // Keeps the parent from taking over the drag, e.g. by scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mDelegate != null) mDelegate.didStartDragging();
                // The thumbnail cursor jumps to the touch; a trim handle moves by the drag only.
                mDragOffset = mIsThumbnailSelector ? 0
                        : xFor(mDragging == LEFT ? mLeftProgress : mRightProgress) - x;
                // Applied on down as well, so the thumbnail cursor jumps to the touch at once.
                moveHandle(x + mDragOffset);
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mDragging == NONE) return false;
                moveHandle(x + mDragOffset);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging == NONE) return false;
                mDragging = NONE;
                if (mDelegate != null) mDelegate.didStopDragging();
                return true;
        }
        return false;
    }

    /** The thumbnail cursor is taken from anywhere; a trim handle only near it. */
    private int handleAt(float x) {
        if (mIsThumbnailSelector) return LEFT;
        // Distances are to the handle centres: the left handle spans left minus width to left, the
        // right one right to right plus width.
        float leftDistance = Math.abs(x - (xFor(mLeftProgress) - mHandleWidth / 2));
        float rightDistance = Math.abs(x - (xFor(mRightProgress) + mHandleWidth / 2));
        float reach = mHandleWidth / 2 + mTouchSlop;
        // When both are in reach the nearer wins, ties going to the left handle.
        if (leftDistance <= reach && leftDistance <= rightDistance) return LEFT;
        if (rightDistance <= reach) return RIGHT;
        return NONE;
    }

    private void moveHandle(float x) {
        // Example: x 500 on a strip from 33, 934 wide gives 467 / 934 = 0.5; touches past either
        // end clamp to 0 or 1.
        float progress = Math.max(0f, Math.min(1f, (x - stripLeft()) / stripWidth()));
        if (mDragging == LEFT) {
            // In trim mode the handles may meet but never cross.
            mLeftProgress = mIsThumbnailSelector ? progress : Math.min(progress, mRightProgress);
            if (mDelegate != null) mDelegate.onLeftProgressChanged(mLeftProgress);
        } else {
            mRightProgress = Math.max(progress, mLeftProgress);
            if (mDelegate != null) mDelegate.onRightProgressChanged(mRightProgress);
        }
        invalidate();
    }
}
