/*
 * Wraps an Android Dialog built from the alert layout so that callers configure it through setters
 * and then call show. The constructor inflates the layout, and bind looks up the banner, title,
 * description and two buttons, hides the three text views and wires both buttons to dismiss. Text
 * setters show a view only when given non-empty text. Button setters replace the listener with one
 * that runs the caller's action and then dismisses, so either button always closes the dialog.
 */
package com.ke.retailheroes.ui.dialogs.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ke.retailheroes.R;

public class AlertDialog {

    /**
     * Owned platform dialog; every setter acts on views found inside it.
     */
    private Dialog dialog;
    private TextView mDialogBanner;
    private TextView mDialogTitle;
    private TextView mDialogDescription;
    private TextView mDialogOptionOne;
    private TextView mDialogOptionTwo;

    public AlertDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so a back press or an outside tap does not close it; it closes only
        // through a button or dismiss.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_notification_alert);

        bind();
    }

    private void bind() {
        mDialogBanner = dialog.findViewById(R.id.txt_banner);
        mDialogTitle =  dialog.findViewById(R.id.txt_title);
        mDialogDescription = dialog.findViewById(R.id.txt_description);
        mDialogOptionOne = dialog.findViewById(R.id.btn_action);
        mDialogOptionTwo = dialog.findViewById(R.id.btn_cancel);

        // Text views start hidden so that a section the caller never sets takes up no space.
        mDialogBanner.setVisibility(View.GONE);
        mDialogTitle.setVisibility(View.GONE);
        mDialogDescription.setVisibility(View.GONE);

        // Default handlers let each button close the dialog even if the caller never assigns an
        // action.
        mDialogOptionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDialogOptionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Null or empty text hides the banner; otherwise the text and background color are applied and
     * the banner is shown.
     */
    public void setBanner(String banner, int color) {
        if (banner == null || banner.isEmpty()) {
            mDialogBanner.setVisibility(View.GONE);
        } else {
            mDialogBanner.setVisibility(View.VISIBLE);
            mDialogBanner.setText(banner);
            mDialogBanner.setBackgroundColor(color);
        }
    }

    public void setTitle(String title) {
        if (title == null || title.isEmpty()) {
            mDialogTitle.setVisibility(View.GONE);
        } else {
            mDialogTitle.setVisibility(View.VISIBLE);
            mDialogTitle.setText(title);
        }
    }

    public void setDescription(String messsage) {
        if (messsage == null || messsage.isEmpty()) {
            mDialogDescription.setVisibility(View.GONE);
        } else {
            mDialogDescription.setVisibility(View.VISIBLE);
        }
        // Text is set even when the view is hidden, so a later empty call also clears any earlier
        // message.
        mDialogDescription.setText(messsage);
    }

    public void setOptionOne(String text, View.OnClickListener listener) {
        mDialogOptionOne.setText(text);
        mDialogOptionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog is dismissed afterwards; the
                // listener must be non-null, since it is called without a check.
                listener.onClick(v);
                dismiss();
            }
        });
    }

    public void setCancelOptionEnabled(boolean cancelOptionEnabled) {
        mDialogOptionTwo.setVisibility(cancelOptionEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes the second button visible regardless of an earlier setCancelOptionEnabled(false), so
     * to hide it again, disable it after this call.
     */
    public void setOptionTwo(String text, View.OnClickListener listener) {
        mDialogOptionTwo.setVisibility(View.VISIBLE);
        mDialogOptionTwo.setText(text);
        mDialogOptionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
