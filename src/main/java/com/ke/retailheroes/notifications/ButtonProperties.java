/*
 * Pairs a button label with its click handler, so that notification alerts and banners can render
 * a button from one value. The static factories read the label from the string resources of the
 * given context and build the listener.
 */
package com.ke.retailheroes.notifications;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ke.retailheroes.R;

public class ButtonProperties {

    public final String                     title;
    public final View.OnClickListener onClickListener;

    public ButtonProperties(String title, View.OnClickListener onClickListener) {
        this.title = title;
        this.onClickListener = onClickListener;
    }

    public static ButtonProperties okButton(final Context context) {
        return new ButtonProperties(context.getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }

    public static ButtonProperties dismissButton(final Context context) {
        return new ButtonProperties(context.getString(R.string.alert_dismiss),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }

    /**
     * The listener holds on to both the context and the intent, and it starts the activity on each
     * click. When the context is not an Activity, the platform expects the intent to carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static ButtonProperties dismissButtonWithAction(final Context context, final Intent intent) {
        return new ButtonProperties(context.getString(R.string.alert_dismiss),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(intent);
                    }
                });
    }
}
