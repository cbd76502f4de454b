// Stand-in for the maker's own CircleChart view (its library is not published), written from its
// callers: concentric rings, the overall one outside and four inner ones, each drawn as an arc of
// its percentage (0 to 100) over a faint full circle. A ring is drawn once a value is set on it and
// while it is visible.
package com.ke.views.circlechart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleChart extends View {

    private static final int OVERALL = 0;
    private static final int INNER_THIRD = 3;
    private static final int RINGS = 5;
    private static final int[] COLORS = {
            Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xFB, 0x8C, 0x00),
            Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0xE5, 0x39, 0x35)};

    private final float[] progress = new float[RINGS];
    private final boolean[] set = new boolean[RINGS];
    private final boolean[] visible = {true, true, true, true, true};
    private final ValueAnimator[] animators = new ValueAnimator[RINGS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleChart(Context context) {
        this(context, null);
    }

    public CircleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRingOverallProgress(float percentage, boolean animate) {
        setProgress(OVERALL, percentage, animate);
    }

    public void setRingInnerThirdProgress(float percentage, boolean animate) {
        setProgress(INNER_THIRD, percentage, animate);
    }

    /** Overall, then the four inner rings from the outside in. */
    public void setRingsVisibility(boolean overall, boolean innerFirst, boolean innerSecond, boolean innerThird,
                                   boolean innerFourth) {
        visible[0] = overall;
        visible[1] = innerFirst;
        visible[2] = innerSecond;
        visible[3] = innerThird;
        visible[4] = innerFourth;
        invalidate();
    }

    /** A value that is not a number (such as 0 of 0) counts as 0; others are kept within 0 to 100. */
    private void setProgress(final int ring, float percentage, boolean animate) {
        float value = Float.isNaN(percentage) ? 0f : Math.max(0f, Math.min(100f, percentage));
        set[ring] = true;
        if (animators[ring] != null) animators[ring].cancel();
        if (!animate) {
            progress[ring] = value;
            invalidate();
            return;
        }
        animators[ring] = ValueAnimator.ofFloat(progress[ring], value);
        animators[ring].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress[ring] = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animators[ring].start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / (RINGS * 2 + 2) * 0.8f;
        float step = size / (RINGS * 2 + 2);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStrokeWidth(stroke);
        for (int ring = 0; ring < RINGS; ring++) {
            if (!set[ring] || !visible[ring]) continue;
            float radius = size / 2f - stroke / 2f - ring * step;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setColor(COLORS[ring]);
            paint.setAlpha(40);
            canvas.drawOval(oval, paint);
            paint.setAlpha(255);
            canvas.drawArc(oval, -90f, 360f * progress[ring] / 100f, false, paint);
        }
    }
}
