/*
 * A screen where the user types a whole-number award and returns it to the caller. The Done
 * control is enabled and tinted blue only while the field parses to a positive integer, and
 * tapping it sends the value back as the "award" extra with RESULT_OK. Backing out with a positive
 * value first asks for confirmation, and confirming finishes with RESULT_CANCELED.
 */
package com.ke.retailheroes.ui.announcement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;

public class AnnouncementAddAward extends BaseScreen {

    protected EditText mAwardEditText;
    protected TextView mAwardDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        setContentView(R.layout.scr_add_award, false);
        // Views are bound before super.onCreate runs, so the fields already exist when the base
        // class's onCreate executes.
        bindViews();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        mAwardDone = findViewById(R.id.award_done_textview);
        mAwardEditText = findViewById(R.id.award_edittext);

        mAwardEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecked after every edit: "12" enables Done, while "0", "-3", "" or "abc" all
                // give a value of zero or less and disable it.
                if (getAwardValue() > 0) {
                    mAwardDone.setClickable(true);
                    mAwardDone.setEnabled(true);
                    mAwardDone.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.softBlue));
                } else {
                    mAwardDone.setClickable(false);
                    mAwardDone.setEnabled(false);
                    mAwardDone.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.greyish));
                }
            }
        });
    }

    /**
     * Parses the field as an int; any failure, such as empty text, letters, or a number past int
     * range like "3000000000", gives 0.
     */
    protected int getAwardValue() {
        int value = 0;
        try {
            value = Integer.parseInt(mAwardEditText.getText().toString());
        } catch (Exception ignored) {
        }
        return value;
    }

    public void onClickDone(View view) {
        Intent intent = new Intent();
        // Done is only enabled for a positive parse, so the extra is read fresh from the field at
        // tap time rather than cached.
        intent.putExtra("award", getAwardValue());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // A value of zero or less, including unparseable text, leaves at once without asking.
        if (getAwardValue() > 0) {
            String message = getResources().getString(R.string.dismiss_award_alert);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(message);
            final AnnouncementAddAward activity = this;
            dialog.setPositiveButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming throws the entry away: the result is cancelled and
                            // carries no award extra.
                            activity.setResult(RESULT_CANCELED);
                            activity.finish();
                        }
                    });

            dialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "No" only closes the dialog and keeps the user editing.
                    dialog.dismiss();
                }
            });

            dialog.create().show();
        } else {
            super.onBackPressed();
        }
    }
}
