/*
 * A linear layout manager that shrinks list items, and in horizontal mode also fades them,
 * according to how far each is from the viewport centre along the scroll axis. After each scroll,
 * the base class first moves the children, and then every attached child gets a new scale. The
 * effect goes linearly from none at the centre to its strongest at mShrinkDistance times the
 * half-size of the viewport, and stays there beyond that distance. The same pass runs after each
 * layout, so new or rebound items start with the matching look.
 */
package com.ke.retailheroes.ui.home.views;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterZoomLayoutManager extends LinearLayoutManager {

	/**
	 * Defines the maximum amount that a child "square" will shrink by.
	 */
	private final float mShrinkAmount = 0.08f;

	/**
	 * Defines the fractional distance away from the centre of the viewport that a child should begin
	 * to change size at.
	 */
	private final float mShrinkDistance = 0.9f;

	private final float mChildAlpha = 0.7f;

	public CenterZoomLayoutManager(final Context context) {
		super(context);
	}

	public CenterZoomLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public int scrollVerticallyBy(final int dy, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
		// In horizontal mode vertical scrolling is refused, and zero pixels are reported as
		// consumed.
		if(getOrientation() == HORIZONTAL) {
			return 0;
		}

		// Scaling runs after the base scroll so that it measures the children at their new
		// positions.
		final int scrolled = super.scrollVerticallyBy(dy, recycler, state);

		float mid = getHeight() / 2.0f;
		// d1 is the distance at which shrinking reaches its limit. For example, a height of 1000
		// gives a mid of 500 and a d1 of 450.
		float d1 = mShrinkDistance * mid;

		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float childMid = (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.0f;

			float absDelta = Math.abs(mid - childMid);
			// The scale is 1 at the centre and falls to about 0.92 at d1 or beyond. A child 225 px
			// off centre with d1 at 450 gets 1 - 0.08 * 0.5 = 0.96.
			float scale = 1 + (-0.07999998f * (Math.min(d1, absDelta) - 0) / (d1 - 0));
			child.setScaleX(scale);
			child.setScaleY(scale);
		}

		return scrolled;
	}

	@Override
	public int scrollHorizontallyBy(final int dx, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
		if(getOrientation() == VERTICAL) {
			return 0;
		}

		final int scrolled = super.scrollHorizontallyBy(dx, recycler, state);

		float mid = getWidth() / 2.0f;
		float d1 = mShrinkDistance * mid;

		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float childMid = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.0f;

			float absDelta = Math.abs(mid - childMid);
			float scale = 1 + (-0.07999998f * (Math.min(d1, absDelta) - 0) / (d1 - 0));
			child.setScaleX(scale);
			child.setScaleY(scale);
			// Alpha falls on the same curve from 1 to about 0.6, so a child 225 px off centre with
			// d1 at 450 gets 0.8.
			float alpha = 1 + (-0.39999998f * (Math.min(d1, absDelta) - 0) / (d1 - 0));
			child.setAlpha(alpha);
		}

		return scrolled;
	}

	/**
	 * Repeats the horizontal scale and alpha pass without scrolling. It always uses the width and
	 * the left and right edges, whatever the orientation.
	 */
	public void adjustScreenAfterDataChange() {
		float mid = getWidth() / 2.0f;
		float d1 = mShrinkDistance * mid;

		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float childMid = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.0f;

			float absDelta = Math.abs(mid - childMid);
			float scale = 1 + (-0.07999998f * (Math.min(d1, absDelta) - 0) / (d1 - 0));
			child.setScaleX(scale);
			child.setScaleY(scale);
			float alpha = 1 + (-0.39999998f * (Math.min(d1, absDelta) - 0) / (d1 - 0));
			child.setAlpha(alpha);
		}
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.onLayoutChildren(recycler, state);
		// The pass runs after the base layout so that freshly laid-out children match what a
		// scroll would produce.
		adjustScreenAfterDataChange();
	}

}
