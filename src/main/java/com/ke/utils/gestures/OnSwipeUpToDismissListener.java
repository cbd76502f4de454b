/*
 * Swipe handler that holds its view weakly; an upward swipe slides the view out through
 * slideUpFromTop, which then detaches it.
 */
package com.ke.utils.gestures;

import android.view.View;

import com.ke.utils.animation.AnimationUtils;

import java.lang.ref.WeakReference;

public class OnSwipeUpToDismissListener extends OnSwipeListener
{
    private WeakReference<View> view;

    public OnSwipeUpToDismissListener(View view)
    {
        this.view = new WeakReference<>(view);
    }

    @Override
    public boolean onSwipe(Direction direction)
    {
        if(direction == Direction.none)
            return false;
        // Every direction other than none counts as handled, but only up starts the animation.
        if(direction == Direction.up)
            AnimationUtils.slideUpFromTop(view.get());
        return true;
    }
}
