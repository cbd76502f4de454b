/*
 * Shows the platform date picker, seeded from the fragment arguments or from today. When the user
 * confirms, it returns the picked date as a midnight Calendar to the host activity through
 * DatePickerListener. The dateType tag passed in the arguments comes back unchanged with the
 * result. onAttach requires the host to implement the listener, and onDetach drops it.
 */
package com.ke.retailheroes.ui.dialogs.datePicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.ke.retailheroes.R;

import java.util.Calendar;
import java.util.TimeZone;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private DatePickerListener listener;

    public static final String EXTRA_YEAR = "YEAR";
    public static final String EXTRA_MONTH = "MONTH";
    public static final String EXTRA_DAY = "DAY";
    public static final String EXTRA_TYPE = "TYPE";
    /**
     * Read from EXTRA_TYPE in onCreateDialog and passed back with the result. It is 0 when there
     * are no arguments.
     */
    public int dateType;


    public static DatePickerFragment newInstance() {
        return new DatePickerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here with a clearer message, not
        // later in onDateSet.
        try {
            listener = (DatePickerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DatePickerListener ");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year;
        int month;
        int day;
        Bundle args = getArguments();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());

        if (args != null) {
            // Each missing key falls back to today's value on its own. The month is zero-based as
            // DatePickerDialog expects.
            year = args.getInt(EXTRA_YEAR, calendar.get(Calendar.YEAR));
            month = args.getInt(EXTRA_MONTH, calendar.get(Calendar.MONTH));
            day = args.getInt(EXTRA_DAY, calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Bundle.getInt returns 0 for a missing key, so a bundle without EXTRA_TYPE also gives
        // type 0.
        dateType = args != null ? args.getInt(EXTRA_TYPE) : 0;
        return new DatePickerDialog(getActivity(), R.style.DialogTheme, this,
                year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The time fields are zeroed first; set(year, month, day) leaves them untouched, so the
        // result is midnight of the picked day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(year, month, day);
        listener.onDateSet(dateType,calendar);
    }

    /**
     * Implemented by the host activity. It receives the caller's dateType and the chosen date.
     */
    public interface DatePickerListener {
        void onDateSet(int dateType,Calendar calendar);
    }
}
