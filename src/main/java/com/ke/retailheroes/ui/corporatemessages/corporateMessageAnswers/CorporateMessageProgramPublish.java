/*
 * Lets the user pick the date a corporate message is published, shown as the day and an
 * abbreviated month. The date starts as the current moment and is replaced only by picked dates
 * that are not earlier than now. It is sent back under publishDate when OK is pressed; a plain
 * back sets no result data.
 */
package com.ke.retailheroes.ui.corporatemessages.corporateMessageAnswers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.corporatemessages.CorpVideoCreateController;
import com.ke.retailheroes.ui.dialogs.datePicker.DatePickerFragment;
import com.ke.retailheroes.util.DateUtils;

import java.util.Calendar;

public class CorporateMessageProgramPublish extends BaseScreen implements DatePickerFragment.DatePickerListener {

    public TextView mPublishDate;

    public Calendar startDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        hideActionBar();
        setContentView(R.layout.scr_corporate_message_select_send, false);
        bindViews();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        startDate = Calendar.getInstance();

        mPublishDate = (TextView) findViewById(R.id.corporate_message_send_date);

        populateDate();
    }

    public void onClickDate(View view) {
        FragmentManager fm = getSupportFragmentManager();

        DialogFragment fragment = DatePickerFragment.newInstance();

        Bundle bundle = new Bundle();

        CorpVideoCreateController controller = CorpVideoCreateController.getInstance();

        // The picker opens on the shared controller's startDate rather than this screen's
        // startDate, and onDateSet updates only this screen's date. MONTH is zero-based, as
        // Calendar gives it.
        bundle.putInt("YEAR", controller.startDate.get(Calendar.YEAR));
        bundle.putInt("MONTH", controller.startDate.get(Calendar.MONTH));
        bundle.putInt("DAY", controller.startDate.get(Calendar.DATE));
        bundle.putInt("TYPE", 2);

        fragment.setArguments(bundle);

        fragment.show(fm, "date_picker");
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickOk(View view) {
        Intent result = new Intent();
        // Calendar is Serializable, so it goes in as a serializable extra; onBackPressed then
        // finishes the screen with this result already set.
        result.putExtra("publishDate", startDate);
        setResult(RESULT_OK, result);
        onBackPressed();
    }

    public void populateDate() {
        String month = DateUtils.returnMonthAbbreviatedFromNumber(this, startDate.get(Calendar.MONTH));
        mPublishDate.setText(startDate.get(Calendar.DATE) + " " + month);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        slideInActivityLeftToRight();
    }

    @Override
    public void onDateSet(int type, Calendar time) {
        // All calendar fields are compared against the current instant, so a picked calendar for
        // today whose time of day is already past is rejected.
        if (time.compareTo(Calendar.getInstance()) >= 0) {
            startDate = time;
            populateDate();
        }
        else {
            showToast(getString(R.string.corporate_message_datepicker_error_initial_date_cannot_be_before_today));
        }
    }
}
