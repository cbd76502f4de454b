/*
 * A screen for writing a free-text description and returning it to the caller. A non-empty
 * "description" extra pre-fills the field, and the Done control is enabled only while the text has
 * some non-whitespace character. Done returns the text as the "description" extra with RESULT_OK;
 * backing out with any text asks for confirmation, and both cancel paths finish with
 * RESULT_CANCELED followed by slideInActivityLeftToRight.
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

public class AnnouncementAddDescription extends BaseScreen {

    public EditText mDescriptionEditText;
    protected TextView mDescriptionDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        setContentView(R.layout.scr_add_description, false);
        bindViews();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        mDescriptionDone = findViewById(R.id.description_done_textview);
        mDescriptionEditText = findViewById(R.id.description_editext);

        // Turning off horizontal scrolling makes long text wrap, and the view shows at most five
        // lines at a time.
        mDescriptionEditText.setHorizontallyScrolling(false);
        mDescriptionEditText.setMaxLines(5);
        mDescriptionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.toString().replaceAll(System.getProperty("line.separator"),"");
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed check: "   " keeps Done disabled, while " a " enables it.
                if (s.toString().trim().length() > 0) {
                    mDescriptionDone.setClickable(true);
                    mDescriptionDone.setEnabled(true);
                    mDescriptionDone.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.softBlue));
                } else {
                    mDescriptionDone.setClickable(false);
                    mDescriptionDone.setEnabled(false);
                    mDescriptionDone.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.greyish));
                }
            }
        });
        // The pre-fill comes after the watcher is attached, so setText fires afterTextChanged and
        // Done starts in the state matching the pre-filled text.
        String description = getIntent().getStringExtra("description");
        if (description != null && description.length() > 0) {
            mDescriptionEditText.setText(description);
        }
    }

    /**
     * Returns the raw text, untrimmed, so leading and trailing spaces go back to the caller as
     * typed.
     */
    protected String getDescription() {
        return mDescriptionEditText.getText().toString();
    }

    public void onClickDone(View view) {
        Intent intent = new Intent();
        intent.putExtra("description", getDescription());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // Uses the untrimmed length, so whitespace-only text still asks for confirmation even
        // though Done is disabled for it.
        if (getDescription().length() > 0) {
            String message = getResources().getString(R.string.dismiss_description_alert);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(message);
            final AnnouncementAddDescription activity = this;
            dialog.setPositiveButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.setResult(RESULT_CANCELED);
                            activity.finish();
                            // Runs right after finish, as on the no-text path below, so both
                            // cancel paths leave with the same slide.
                            slideInActivityLeftToRight();
                        }
                    });

            dialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.create().show();
        } else {
            // The result is set before super.onBackPressed finishes the activity, so the caller
            // explicitly receives RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            slideInActivityLeftToRight();
        }
    }
}
