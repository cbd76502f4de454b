/*
 * Holds the content of a modal alert: an optional tag banner, a title, a description and up to two
 * buttons. showAlert copies only the non-null parts into a new dialog, maps the action button to
 * the first option and the cancel button to the second, and then shows the dialog. The fields are
 * final, so the same event can be shown again.
 */
package com.ke.retailheroes.notifications;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.model.TagType;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;

public class NotificationAlertEvent {

    public final TagType            tagType;
    public final String              title;
    public final String              description;
    public final ButtonProperties    actionProps;
    public final ButtonProperties    cancelProps;

    public NotificationAlertEvent(TagType tagType,
                                  String title,
                                  String description,
                                  ButtonProperties actionProps) {
        this.tagType = tagType;
        this.title = title;
        this.description = description;
        this.actionProps = actionProps;
        // The four-argument form has no cancel button, so showAlert never sets a second option for
        // it.
        this.cancelProps = null;
    }

    public NotificationAlertEvent(TagType tagType,
                                  String title,
                                  String description,
                                  ButtonProperties actionProps,
                                  ButtonProperties cancelProps) {
        this.tagType = tagType;
        this.title = title;
        this.description = description;
        this.actionProps = actionProps;
        this.cancelProps = cancelProps;
    }

    public void showAlert(Context context) {
        AlertDialog dialog = new AlertDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (description != null) {
            dialog.setDescription(description);
        }
        if (tagType != null) {
            // TagType.getColor yields a color resource id, which ContextCompat resolves to the
            // actual color value used for the banner.
            dialog.setBanner(TagType.getName(context, tagType), ContextCompat.getColor(context, TagType.getColor(context, tagType)));
        }

        if (actionProps != null) {
            dialog.setOptionOne(actionProps.title, actionProps.onClickListener);
        }
        if (cancelProps != null) {
            dialog.setOptionTwo(cancelProps.title, cancelProps.onClickListener);
        }
        dialog.show();
    }
}
