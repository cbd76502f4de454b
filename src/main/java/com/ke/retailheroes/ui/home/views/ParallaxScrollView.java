/*
 * A ScrollView that passes scroll changes, over-scrolls and touches on a child with id dummyView
 * to one optional listener. Scrolling can be switched off, and while it is off, touches are
 * blocked for both the children and this view. The dummy view is found after construction. While a
 * finger is down on it, ancestors are asked not to intercept, so the listener receives the whole
 * gesture through onParalaxTouch.
 */
package com.ke.retailheroes.ui.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.ke.retailheroes.R;

/**
 * Scrollview mostly used to create a parallax header.
 */
public class ParallaxScrollView extends ScrollView {

	public interface OnScrollChangedListener {

		/**
		 * l and t carry the change in scroll since the last call, not absolute positions.
		 */
		void onScrollChanged(ParallaxScrollView who, int l, int t);

		void onOverScrolled(int scrollY, boolean clampedY);

		void onScrollTouch(MotionEvent event);

		void onParalaxTouch(MotionEvent event);
	}

	private OnScrollChangedListener mOnScrollChangedListener;

	private View mDummyView;
	private boolean enableScrolling = true;

	public ParallaxScrollView(Context context) {
		super(context);
		setupDummyTouchView();
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupDummyTouchView();
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupDummyTouchView();
	}

	public void setEnableScrolling(boolean enableScrolling) {
		this.enableScrolling = enableScrolling;
	}

	public boolean isEnableScrolling() {
		return enableScrolling;
	}

	void setupDummyTouchView() {
		// The lookup is posted because children declared in XML are added after the constructor
		// runs. It then searches this view's descendants.
		post(new Runnable() {
			@Override
			public void run() {
				mDummyView = findViewById(R.id.dummyView);
				if (mDummyView != null) {
					mDummyView.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();

							System.out.println(action);
							switch (action) {
								// The request travels up through every ancestor, so it reaches
								// this ScrollView even if the dummy view is nested deeper.
								case MotionEvent.ACTION_DOWN: {
									// Disallow ScrollView to intercept touch events.
									mDummyView.getParent().requestDisallowInterceptTouchEvent(true);
									break;
								}

								case MotionEvent.ACTION_UP: {
									// Allow ScrollView to intercept touch events.
									mDummyView.getParent().requestDisallowInterceptTouchEvent(false);
									break;
								}
							}

							if (mOnScrollChangedListener != null) {
								mOnScrollChangedListener.onParalaxTouch(event);
							}

							// Every action is consumed, so the dummy view keeps receiving the rest
							// of the gesture.
							return true;
						}
					});
				} else  {
					Log.d("ParalaxScrollView", "No Dummy view set");
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		// While scrolling is off, returning true takes every touch away from the children, and
		// onTouchEvent then returns false, so neither this view nor its children act on it.
		if (isEnableScrolling()) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnableScrolling()) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (mOnScrollChangedListener != null) {
			// The listener receives deltas, so scrolling from 100 to 130 reports a t of 30, and
			// scrolling back reports -30.
			mOnScrollChangedListener.onScrollChanged(this, l - oldl, t - oldt);
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		if(mOnScrollChangedListener != null) {
			// Only the vertical position and its clamp flag are passed on.
			mOnScrollChangedListener.onOverScrolled(scrollY, clampedY);
		}
	}

	public void setOnScrollChangedListener(OnScrollChangedListener mOnScrollChangedListener) {
		this.mOnScrollChangedListener = mOnScrollChangedListener;
	}

}
