/*
 * Builds a short-lived banner view from an event and places it in a container of the given
 * activity. showBanner inflates the banner layout and fills in its tag label, description, icon
 * and button text. It makes the whole banner clickable to run the action and remove itself, then
 * adds it to the container. Finally it starts a background thread that, after six seconds, slides
 * the banner up on the UI thread if it is still visible.
 */
package com.ke.retailheroes.notifications;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.TagType;
import com.ke.utils.animation.AnimationUtils;

public class NotificationBannerEvent {

    public final TagType          tagType;
    public final int              iconRes;
    public final String           description;
    public final ButtonProperties actionProps;

    public NotificationBannerEvent(TagType tagType,
                                   int iconRes,
                                   String description,
                                   ButtonProperties actionProps) {
        this.tagType = tagType;
        this.iconRes = iconRes;
        this.description = description;
        this.actionProps = actionProps;
    }

    public void showBanner(Activity activity, int rootId) {
        // rootId must name a ViewGroup in the activity's current layout; a missing id gives null,
        // and the addView below then fails.
        final ViewGroup root = activity.findViewById(rootId);

        // Passing root with attachToRoot false lets the container's layout parameters apply, while
        // the actual attach is left to the explicit addView below.
        final View lytBanner = LayoutInflater.from(activity)
                .inflate(R.layout.view_notification_banner, root, false);

        final TextView txtBanner = lytBanner.findViewById(R.id.txt_banner);
        final TextView txtDescription = lytBanner.findViewById(R.id.txt_description);
        final ImageView imgIcon =
                lytBanner.findViewById(R.id.img_icon);
        final Button button = lytBanner.findViewById(R.id.btn_action);

        // The colored tag label shows only for tags other than None and Profile; for those two it
        // is hidden with GONE.
        if (tagType != TagType.None && tagType != TagType.Profile) {
            txtBanner.setVisibility(View.VISIBLE);

            txtBanner.setText(TagType.getName(txtBanner.getContext(), tagType));
            txtBanner.setBackgroundColor(ContextCompat.getColor(activity, TagType.getColor(activity, tagType)));
        } else {
            txtBanner.setVisibility(View.GONE);
        }
        txtDescription.setText(description);

        // An iconRes of 0 means no icon, so the image view is removed from the layout.
        if (iconRes != 0) {
            imgIcon.setImageResource(iconRes);
        } else {
            imgIcon.setVisibility(View.GONE);
        }
        // actionProps must be non-null, since its title is read here and its listener is called on
        // click.
        button.setText(actionProps.title);

        lytBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionProps.onClickListener.onClick(v);
                root.removeView(lytBanner);

                Log.e("BANNER_CLICKED", "fires event");
            }
        });

        root.addView(lytBanner);
        root.invalidate();

        new Thread() {
            public void run() {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    // do nothing
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (lytBanner != null && lytBanner.getVisibility() == View.VISIBLE) {
                            AnimationUtils.slideUpFromTop(lytBanner);
                        }
                    }
                });
            }
        }.start();
    }
}
