// Stand-in for the materialchips ChipView: a chip made of an optional avatar and a label inside a
// content layout, which is the view that gets the chip's clicks.
package com.wesay.materialchips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChipView extends FrameLayout {

    private final LinearLayout contentLayout;
    private final ImageView avatarView;
    private final TextView labelView;

    public ChipView(Context context) {
        this(context, null);
    }

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(8);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setPadding(padding, padding / 2, padding, padding / 2);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(24), dp(24));
        avatarParams.rightMargin = padding / 2;
        contentLayout.addView(avatarView, avatarParams);
        labelView = new TextView(context);
        labelView.setSingleLine(true);
        contentLayout.addView(labelView);
        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setHasAvatarIcon(boolean hasAvatarIcon) {
        avatarView.setVisibility(hasAvatarIcon ? View.VISIBLE : View.GONE);
    }

    /** The view that shows the chip's background and receives its clicks. */
    public LinearLayout getmContentLayout() {
        return contentLayout;
    }

    /** The listener gets the content layout as its view. */
    public void setOnChipClicked(OnClickListener onClickListener) {
        contentLayout.setOnClickListener(onClickListener);
    }

    /** Shows the drawable if there is one, else the image at the uri, else no avatar. */
    void setAvatar(Drawable drawable, Uri uri) {
        if (drawable != null) avatarView.setImageDrawable(drawable);
        else if (uri != null) avatarView.setImageURI(uri);
        setHasAvatarIcon(drawable != null || uri != null);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
