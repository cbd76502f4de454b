package com.ke.utils.gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that turns a fling into a swipe direction and hands it to onSwipe.
 */
public abstract class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * none: the fling was too short to have a direction.
     */
    public enum Direction {
        up,
        down,
        left,
        right,
        none
    }

    /**
     * Distance in pixels below which a fling has no direction.
     */
    private static final float MIN_DISTANCE = 20;

    /**
     * @return true when the swipe was consumed
     */
    public abstract boolean onSwipe(Direction direction);

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return onSwipe(Direction.none);
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.hypot(dx, dy) < MIN_DISTANCE) {
            return onSwipe(Direction.none);
        }
        return onSwipe(getDirection(dx, dy));
    }

    /**
     * Screen y grows downwards, so it is inverted to measure the angle: 45°-135° is up,
     * 135°-225° left, 225°-315° down, and the rest right.
     */
    private static Direction getDirection(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        if (angle >= 45 && angle < 135) {
            return Direction.up;
        } else if (angle >= 135 && angle < 225) {
            return Direction.left;
        } else if (angle >= 225 && angle < 315) {
            return Direction.down;
        }
        return Direction.right;
    }
}
