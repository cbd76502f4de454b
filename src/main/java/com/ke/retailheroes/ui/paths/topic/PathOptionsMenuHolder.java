/*
 * Drives an overlay options menu: a close button, a fling gesture, and an animated toggle between
 * hidden (GONE) and shown. switchCameraMenu decides its direction from the layout's current
 * visibility and does nothing without the permission to create videos. Both isOpen and hideMenu
 * rely on visibility being VISIBLE, and that value only changes when the fade animations start or
 * end. The listener is held weakly and is told when the close button is tapped.
 */
package com.ke.retailheroes.ui.paths.topic;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.permissions.Permissions;

import java.lang.ref.WeakReference;

public class PathOptionsMenuHolder {

    /**
     * A weak reference, so this holder does not keep the listener alive.
     */
    private WeakReference<PathOptionsMenuListener> mListener;
    private View mLayout;

    private ImageView mVideoMenuOption_Close;
    private GestureDetector mGestureDetector;

    public interface PathOptionsMenuListener {
        void onClickNewVideo(View btn);
        void onClickNewGroup(View btn);
        void onCloseMenu();
    }

    public PathOptionsMenuHolder(View layout, PathOptionsMenuListener listener) {
        mListener = new WeakReference<>(listener);
        mLayout = layout;

        bind();
    }

    public void bind() {

        mVideoMenuOption_Close = (ImageView)mLayout.findViewById(R.id.record_options_menu_close);
        mVideoMenuOption_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.get().onCloseMenu();
                Analytics.logEvent(mLayout.getContext(), AnalyticsEvent.BACK_NEW_VIDEO_MENU, null);
                // The listener is notified and the event logged before the hide animation starts.
                hideMenu();
            }
        });

        mGestureDetector = new GestureDetector(mLayout.getContext(), customGestureDetector);

        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the overlay, so touches do not pass
                // through to views behind it.
                return true;
            }
        });
    }


    public void switchCameraMenu() {
        if (mLayout == null) {
            return;
        }

        // This permission check gates hiding as well as showing, so without the permission the
        // menu cannot be toggled in either direction.
        if (!Permissions.canCreateNewVideo()) {
            return;
        }

        View cameraMenu = mLayout.findViewById(R.id.lyt_menus);

        // Only GONE opens the menu; both VISIBLE and INVISIBLE take the hide branch.
        if (mLayout.getVisibility() == View.GONE) {

            // Translate the camera's menu (lyt_menus) first
            ViewCompat.animate(cameraMenu)
                    .translationY(0)
                    .setDuration(300)
                    .setStartDelay(50)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(View view) {
                            super.onAnimationStart(view);
                        }
                    });

            // Show the whole camera's menu layout
            ViewCompat.animate(mLayout)
                    .alpha(1)
                    .setDuration(200)
                    .setStartDelay(50)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        // Both animations start after 50 ms. The fade lasts 200 ms and the slide
                        // to translationY 0 lasts 300 ms, so the menu keeps moving for about 100
                        // ms after the layout is fully opaque.
                        @Override
                        public void onAnimationStart(View view) {
                            mLayout.setVisibility(View.VISIBLE);
                            // Alpha is reset to 0 right as the layout becomes visible, so the fade
                            // always runs from transparent up to 1.
                            mLayout.setAlpha(0);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                        }
                    });

        } else {

            // Translate the camera's menu (lyt_menus) first
            ViewCompat.animate(cameraMenu)
                    .translationY(mLayout.getHeight())
                    .setDuration(300)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            super.onAnimationEnd(view);
                        }
                    });

            // Hide the whole camera's menu layout
            ViewCompat.animate(mLayout)
                    .alpha(0)
                    .setDuration(200)
                    .setStartDelay(50)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            // Until this runs the layout stays VISIBLE, so isOpen is still true
                            // during the fade-out, and another toggle in that time takes the hide
                            // branch again.
                            mLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    public void hideMenu() {
        // Because switchCameraMenu returns early without the permission, this call then leaves an
        // open menu open.
        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE) {
            switchCameraMenu();

        }
    }

    public boolean isOpen() {
        return mLayout != null && mLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A fling whose horizontal speed is larger only prints a message. When the vertical speed is
     * larger and the pointer moved down, the menu toggles. Example: velocityX 100, velocityY 800,
     * with y going from 200 to 600, takes the toggle path. The listener returns true in every
     * case.
     */
    GestureDetector.OnGestureListener customGestureDetector = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (e1.getX() > e2.getX()) {
                    System.out.println("right to left");

                }
            } else if (e1.getY() < e2.getY()) {
                //up to down
                System.out.println("down to up");
                switchCameraMenu();

            }
            return true;
        }
    };
}
