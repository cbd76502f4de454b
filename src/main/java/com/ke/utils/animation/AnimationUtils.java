/*
 * Slide animations that move a view vertically by its own height, plus a progress setter that
 * animates where the platform allows. Each slide keeps its end position through fill-after,
 * because a view animation moves only the drawing and not the view's layout. Slides from the top
 * use the measured height and fall back to 200 pixels when it is zero. Sliding up from the top
 * detaches the view from its parent once it ends, and slideDownFromTop makes a view visible only
 * when its delayed slide begins.
 */
package com.ke.utils.animation;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

public class AnimationUtils
    {
    public static void slideUpFromBottom(View view)
        {
        view.setVisibility(View.VISIBLE);
        // Starts one full height below the final spot and ends at zero offset. With a height of
        // 300 the view moves from +300 to 0 over half a second.
        TranslateAnimation slide = new TranslateAnimation(0, 0, view.getHeight(), 0);
        slide.setDuration(500);
        slide.setFillAfter(true);
        view.startAnimation(slide);
        }

    public static void slideDownFromBottom(View view)
        {
        // Visibility is left unchanged, so the view stays VISIBLE and is drawn shifted down by its
        // height.
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, view.getHeight());
        slide.setDuration(500);
        slide.setFillAfter(true);
        view.startAnimation(slide);
        }

    public static void slideUpFromTop(View view)
        {
        // The value is negative so the translation goes upward. A view not yet measured gives 0,
        // which falls back to -200 pixels.
        long height = -view.getMeasuredHeight();
        if(height == 0)
            height = -200;
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, height);
        slide.setDuration(400);
        slide.setFillAfter(true);
        slide.setAnimationListener(new Animation.AnimationListener()
            {
            @Override
            public void onAnimationStart(Animation animation)
                {
                }

            @Override
            public void onAnimationEnd(Animation animation)
                {
                // After sliding out, the view is detached from its parent, so it must be added
                // again before it can be shown. This runs inside the parent's draw pass, so the
                // removal is posted to run after it.
                final ViewGroup parentView = (ViewGroup) view.getParent();
                if(parentView != null)
                    parentView.post(new Runnable()
                        {
                        @Override
                        public void run()
                            {
                            parentView.removeView(view);
                            }
                        });
                }

            @Override
            public void onAnimationRepeat(Animation animation)
                {
                }
            });
        view.startAnimation(slide);
        }

    public static void slideDownFromTop(View view)
        {
        long height = -view.getMeasuredHeight();
        if(height == 0)
            height = -200;
        TranslateAnimation slide = new TranslateAnimation(0, 0, height, 0);
        slide.setDuration(1000);
        slide.setFillAfter(true);
        // The slide waits 400 ms before it starts, the same length as the slideUpFromTop
        // animation.
        slide.setStartOffset(400);
        slide.setAnimationListener(new Animation.AnimationListener()
            {
            @Override
            public void onAnimationStart(Animation animation)
                {
                // Visibility is set only when the delayed slide begins, so the view does not
                // appear in its final place during the 400 ms offset.
                view.setVisibility(View.VISIBLE);
                }

            @Override
            public void onAnimationEnd(Animation animation)
                {
                }

            @Override
            public void onAnimationRepeat(Animation animation)
                {
                }
            });
        view.startAnimation(slide);
        }

    public static void setProgress(ProgressBar progressBar, int progress)
        {
        // The animated setProgress(int, boolean) overload exists from API 24 (N); older versions
        // set the value without animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
            progressBar.setProgress(progress, true);
            }
        else
            {
            progressBar.setProgress(progress);
            }
        }
    }
