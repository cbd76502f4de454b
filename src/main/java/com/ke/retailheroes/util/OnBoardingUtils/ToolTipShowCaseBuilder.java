/*
 * Collects bubble settings in fields through chained setters, and show builds fresh views from
 * them on every call. show puts a full-screen FrameLayout on the activity's decor view, holding
 * one rounded bubble made of an optional image, the text and an optional close mark. The bubble is
 * centred when there is no target; otherwise it goes below or above the target depending on which
 * half of the screen the target's centre is in. A tap on the overlay stops the pulse and removes
 * the overlay. The builder keeps no reference to the overlay, so each show adds a new one. All
 * work touches views, so show runs on the UI thread.
 */
package com.ke.retailheroes.util.OnBoardingUtils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.ke.retailheroes.R;

/**
 * Builds an onboarding bubble shown over the activity: a tooltip next to a target view, or an
 * intro tip in the middle of the screen when there is no target. A tap anywhere closes it.
 * <ul>
 * <li>setBlurView dims what lies behind the bubble.</li>
 * <li>setBeatAnimation makes the bubble pulse (on unless turned off).</li>
 * <li>closeAction adds a close mark to the bubble.</li>
 * </ul>
 */
public class ToolTipShowCaseBuilder {

    /**
     * Hosts the overlay and supplies the display density that dp uses.
     */
    private final Activity mActivity;
    /**
     * Null means an intro tip centred on the screen.
     */
    private View mTarget;
    private String mDescription;
    /**
     * Defaults: dark gray bubble, 14 sp text, no dimming, pulsing on, no close mark.
     */
    private int mBackgroundColor = Color.DKGRAY;
    private Drawable mImage;
    private int mDescriptionTextSize = 14;
    private boolean mBlurView = false;
    private boolean mBeatAnimation = true;
    private boolean mCloseAction = false;

    public ToolTipShowCaseBuilder(Activity activity) {
        mActivity = activity;
    }

    /** A tooltip with the given text next to the view. */
    public ToolTipShowCaseBuilder defaultTooltipAppStyle(Activity activity, View target, int textRes) {
        // Only target, text and colour change here; image, text size, dimming, pulse and close
        // mark keep whatever earlier calls set on this builder.
        mTarget = target;
        return description(activity.getString(textRes))
                .backgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
    }

    /** An intro tip with the given text and the app's icon, in the middle of a dimmed screen. */
    public ToolTipShowCaseBuilder defaultIntroTipAppStyle(Activity activity, int textRes) {
        // Clears any target left from an earlier call, so show centres the bubble.
        mTarget = null;
        return description(activity.getString(textRes))
                .backgroundColor(ContextCompat.getColor(activity, R.color.colorGrayNotificattion))
                .image(ContextCompat.getDrawable(activity, R.drawable.into_app_icon))
                .descriptionTextSize(16)
                .setBlurView(true)
                .setBeatAnimation(false)
                .closeAction(true);
    }

    public ToolTipShowCaseBuilder description(String description) {
        mDescription = description;
        return this;
    }

    public ToolTipShowCaseBuilder backgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public ToolTipShowCaseBuilder image(Drawable image) {
        mImage = image;
        return this;
    }

    /** In sp. */
    public ToolTipShowCaseBuilder descriptionTextSize(int size) {
        mDescriptionTextSize = size;
        return this;
    }

    public ToolTipShowCaseBuilder setBlurView(boolean blurView) {
        mBlurView = blurView;
        return this;
    }

    public ToolTipShowCaseBuilder setBeatAnimation(boolean beatAnimation) {
        mBeatAnimation = beatAnimation;
        return this;
    }

    public ToolTipShowCaseBuilder closeAction(boolean closeAction) {
        mCloseAction = closeAction;
        return this;
    }

    public void show() {
        // A finishing activity gets no overlay.
        if (mActivity.isFinishing()) return;
        final ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        final FrameLayout overlay = new FrameLayout(mActivity);
        // Alpha 0x99 is 153 of 255, about 60 percent black; without dimming the overlay stays
        // transparent but still catches every tap.
        if (mBlurView) overlay.setBackgroundColor(0x99000000);

        int margin = dp(16);
        // Text contrasts with the bubble: a white bubble (luminance 1) gets black text, the dark
        // gray default (luminance about 0.06) gets white.
        int textColor = ColorUtils.calculateLuminance(mBackgroundColor) > 0.5 ? Color.BLACK : Color.WHITE;

        LinearLayout bubble = new LinearLayout(mActivity);
        bubble.setOrientation(LinearLayout.HORIZONTAL);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp left and right, 8 dp top and bottom.
        bubble.setPadding(margin, margin / 2, margin, margin / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackgroundColor);
        background.setCornerRadius(dp(8));
        bubble.setBackground(background);

        if (mImage != null) {
            ImageView image = new ImageView(mActivity);
            image.setImageDrawable(mImage);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(48), dp(48));
            imageParams.rightMargin = dp(12);
            bubble.addView(image, imageParams);
        }

        TextView text = new TextView(mActivity);
        text.setText(mDescription);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDescriptionTextSize);
        // Zero width with weight 1 gives the text the room left by the image and close mark, so
        // long text wraps instead of pushing the mark out.
        bubble.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (mCloseAction) {
            TextView close = new TextView(mActivity);
            // The mark has no listener of its own; a tap on it reaches the overlay, which closes
            // the bubble.
            close.setText("\u2715");
            close.setTextColor(textColor);
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            close.setPadding(dp(12), 0, 0, 0);
            bubble.addView(close);
        }

        // Fills the width left by the margins, so the text wraps inside the bubble.
        int maxWidth = root.getWidth() > 0 ? root.getWidth() - 2 * margin
                : mActivity.getResources().getDisplayMetrics().widthPixels - 2 * margin;
        // Example: root width 1080 px at density 2.75 gives a 44 px margin and a 992 px bubble;
        // before the root is laid out its width is 0, so the display width is used.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        if (mTarget == null) {
            params.gravity = Gravity.CENTER;
        } else {
            // Below the target when it sits in the upper half of the screen, above it otherwise.
            bubble.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The bubble was measured first because it is not laid out yet; placing it above the
            // target needs its height.
            int[] targetLocation = new int[2];
            int[] rootLocation = new int[2];
            mTarget.getLocationInWindow(targetLocation);
            root.getLocationInWindow(rootLocation);
            // Both locations are in window coordinates, so the difference is the target's top
            // within the root.
            int targetTop = targetLocation[1] - rootLocation[1];
            int targetBottom = targetTop + mTarget.getHeight();
            int rootHeight = root.getHeight() > 0 ? root.getHeight()
                    : mActivity.getResources().getDisplayMetrics().heightPixels;
            params.gravity = Gravity.TOP;
            // Example: root 2000 px, target spanning 100 to 200 has centre 150, under 1000, so the
            // bubble starts 4 dp below 200; a target at 1800 to 1900 with a 300 px bubble gets top
            // 1800 minus 4 dp minus 300.
            if ((targetTop + targetBottom) / 2 < rootHeight / 2) {
                params.topMargin = targetBottom + dp(4);
            } else {
                // Clamped at 0 so a tall bubble above a high target still starts on screen.
                params.topMargin = Math.max(0, targetTop - dp(4) - bubble.getMeasuredHeight());
            }
        }
        overlay.addView(bubble, params);

        // Scales from 1 to 1.05 in 500 ms and back, repeating until cancelled.
        final ValueAnimator beat = mBeatAnimation ? ObjectAnimator.ofPropertyValuesHolder(bubble,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.05f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.05f)) : null;
        if (beat != null) {
            beat.setDuration(500);
            beat.setRepeatCount(ValueAnimator.INFINITE);
            beat.setRepeatMode(ValueAnimator.REVERSE);
            // Started before the overlay is attached; the listener restarts it on a later attach
            // and cancels it on detach so it does not run for a removed view.
            beat.start();
            overlay.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!beat.isStarted()) beat.start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    beat.cancel();
                }
            });
        }

        // The bubble has no click listener, so a tap on it also reaches the overlay and closes it.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beat != null) beat.cancel();
                root.removeView(overlay);
            }
        });
        // Added last to the decor view, so it draws above the activity's content.
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        // Example: 16 dp at density 2.75 is 44 px.
        return Math.round(value * mActivity.getResources().getDisplayMetrics().density);
    }
}
