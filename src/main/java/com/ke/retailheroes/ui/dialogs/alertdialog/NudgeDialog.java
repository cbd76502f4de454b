/*
 * Wraps an Android Dialog built from the nudge layout, with an icon, title, description and two
 * buttons configured through setters before show. The constructor inflates the layout, and bind
 * looks up the views, hides title and description and sets both buttons to dismiss. Unlike
 * AlertDialog, setOptionOne and setOptionTwo install the caller's listener directly in place of
 * the dismiss handler. A button given an action therefore leaves the dialog open until the caller
 * dismisses it.
 */
package com.ke.retailheroes.ui.dialogs.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.ke.retailheroes.R;

public class NudgeDialog {

    private Dialog dialog;
    private ImageView mDialogIcon;
    private TextView mDialogTitle;
    private TextView mDialogDescription;
    private TextView mDialogOptionOne;
    private TextView mDialogOptionTwo;

    public NudgeDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A back press and outside taps do not close it; only the button handlers or dismiss do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_notification_nudge);

        bind();
    }

    private void bind() {
        mDialogIcon = dialog.findViewById(R.id.img_icon);
        mDialogTitle =  dialog.findViewById(R.id.txt_title);
        mDialogDescription = dialog.findViewById(R.id.txt_description);
        mDialogOptionOne = dialog.findViewById(R.id.btn_action);
        mDialogOptionTwo = dialog.findViewById(R.id.btn_cancel);

        // Only title and description are hidden here, and they stay hidden until given non-empty
        // text; the icon keeps its layout state.
        mDialogTitle.setVisibility(View.GONE);
        mDialogDescription.setVisibility(View.GONE);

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

    public void setIcon(@DrawableRes int drawableId) {
        mDialogIcon.setImageResource(drawableId);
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
        // Text is applied even when empty or null, which clears an earlier message.
        mDialogDescription.setText(messsage);
    }

    public void setOptionOne(String text, View.OnClickListener listener) {
        mDialogOptionOne.setText(text);
        // The listener replaces the default dismiss handler, so it has to call dismiss itself if
        // the dialog should close.
        mDialogOptionOne.setOnClickListener(listener);
    }

    public void setCancelOptionEnabled(boolean cancelOptionEnabled) {
        mDialogOptionTwo.setVisibility(cancelOptionEnabled ? View.VISIBLE : View.GONE);
    }

    public void setOptionTwo(String text, View.OnClickListener listener) {
        // Visibility is forced on here, overriding an earlier setCancelOptionEnabled(false);
        // disable after this call to hide the button.
        mDialogOptionTwo.setVisibility(View.VISIBLE);
        mDialogOptionTwo.setText(text);
        mDialogOptionTwo.setOnClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
