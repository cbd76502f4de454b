/*
 * Lets the user pick a from/to date range within the current year, using two month lists and two
 * day lists. Tapping a month reloads the matching day list with that month's day count and clamps
 * the chosen day. Tapping a day records it, one-based. Save packs the six values into strings and
 * hands them to the static activity's onFinishCalendarDialog. That static field is shared by every
 * instance. It must be set, by newInstance or onAttach, before the day adapters are built, and
 * calendar must be set in onCreateDialog before onViewCreated asks for day counts.
 */
package com.ke.retailheroes.ui.dialogs.calendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.announcement.CreateAnnouncementScreen;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarDialogFragment extends DialogFragment {
    /**
     * Static, so every instance shares it and the last newInstance call or attach decides where results go.
     * It is also the context for the day adapters.
     */
    public static CreateAnnouncementScreen activity;
    public ListView mMonthFrom;
    public ListView mMonthTo;
    public ListView mDayFrom;
    public ListView mDayTo;
    public ImageButton mClose;
    public Button mSave;

    //Info abt dates
    public Calendar calendar;
    public int yearFrom, yearTo;
    public int monthFrom, monthTo;
    public int dayFrom, dayTo;

    //Listeners

    View.OnClickListener onCLickClose = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Reports [dayFrom, monthFrom, yearFrom, dayTo, monthTo, yearTo] to the host, then closes.
     * dayFrom and dayTo stay 0 until a day row is tapped.
     */
    View.OnClickListener onClickSave = new View.OnClickListener() {
        public void onClick(View v) {
            String[] dates = getDateRange();
            activity.onFinishCalendarDialog(dates);

            Log.v("yearFrom", String.valueOf(getYearFrom()));
            Log.v("yearTo", String.valueOf(getYearTo()));
            Log.v("monthFrom", String.valueOf(monthFrom));
            Log.v("monthTo", String.valueOf(monthTo));
            dismiss();
        }
    };

    /**
     * The list position is used as a zero-based Calendar month. The old day is clamped to the new
     * month's length: day 31 picked in January, then April (position 3), gives min(31, 30) = 30.
     */
    AdapterView.OnItemClickListener onClickMonthFrom = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDayFrom.setAdapter(null);
            mDayFrom.setAdapter(fillArray(position));
            monthFrom = position;
            dayFrom = Math.min(dayFrom, getMaxDays(position));
        }
    };
    AdapterView.OnItemClickListener onClickMonthTo = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDayTo.setAdapter(null);
            mDayTo.setAdapter(fillArray(position));
            monthTo = position;
            dayTo = Math.min(dayTo, getMaxDays(position));
        }
    };
    /**
     * Rows hold 1..maxDays, so position 0 is day 1.
     */
    AdapterView.OnItemClickListener onClickDayFrom = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dayFrom = position + 1;
        }
    };
    AdapterView.OnItemClickListener onClickDayTo = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dayTo = position + 1;
        }
    };

    /**
     * The fragment gets no arguments. The host travels only through the static field.
     */
    public static CalendarDialogFragment newInstance(CreateAnnouncementScreen activity1) {
        CalendarDialogFragment calendarDialogFragment = new CalendarDialogFragment();
        activity = activity1;
        return calendarDialogFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A CreateAnnouncementScreen host overrides whatever newInstance stored. Any other context
        // leaves the earlier value in place.
        if (context instanceof CreateAnnouncementScreen)
            activity = (CreateAnnouncementScreen) context;
    }

    @Override
    public void onDetach() {
        // Clears the static host only if it is still this fragment's activity, so a host stored
        // later by another instance is kept. getActivity still answers here because super.onDetach
        // has not run yet.
        if (activity == getActivity())
            activity = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Captured once per dialog. It fixes the year used for every day count and for both
        // reported years.
        calendar = Calendar.getInstance();
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_calendar, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMonthFrom = (ListView) view.findViewById(R.id.calendar_lv_month_from);
        mMonthFrom.setOnItemClickListener(onClickMonthFrom);

        mMonthTo = (ListView) view.findViewById(R.id.calendar_lv_month_to);
        mMonthTo.setOnItemClickListener(onClickMonthTo);

        mDayFrom = (ListView) view.findViewById(R.id.calendar_lv_day_from);
        mDayFrom.setOnItemClickListener(onClickDayFrom);

        mDayTo = (ListView) view.findViewById(R.id.calendar_lv_day_to);
        mDayTo.setOnItemClickListener(onClickDayTo);

        mClose = view.findViewById(R.id.calendar_close);
        mClose.setOnClickListener(onCLickClose);

        mSave = view.findViewById(R.id.calendar_textView_save);
        mSave.setOnClickListener(onClickSave);

        // Both day lists start with January's 31 days, matching monthFrom and monthTo, which
        // default to 0.
        mDayFrom.setAdapter(fillArray(0));
        mDayTo.setAdapter(fillArray(0));
    }

    public ArrayAdapter<Integer> fillArray(int month) {

        // The static activity is the adapter's context, so it must be non-null by the time this
        // runs.
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(activity,
                android.R.layout.simple_list_item_1, fillDayArray(month));
        return adapter;
    }

    public Integer[] fillDayArray(int month) {
        int maxDays = getMaxDays(month);
        Integer[] days = new Integer[maxDays];
        for (int i = 0; i < maxDays; i++) {
            days[i] = i + 1;
        }
        return days;
    }

    public int getMaxDays(int month) {
        // Uses the current year, so February (month 1) yields 29 days in a leap year. Other months
        // give 30 or 31.
        int year = calendar.get(Calendar.YEAR);
        // The month is zero-based as in Calendar, so 3 means April and yields 30.
        GregorianCalendar mycal = new GregorianCalendar(year, month, 1);

        int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return daysInMonth;
    }

    public String[] getDateRange() {
        // Months stay zero-based in the output, so March is reported as "2".
        String[] datesRange = new String[6];

        datesRange[0] = String.valueOf(dayFrom);
        datesRange[1] = String.valueOf(monthFrom);
        datesRange[2] = String.valueOf(getYearFrom());
        datesRange[3] = String.valueOf(dayTo);
        datesRange[4] = String.valueOf(monthTo);
        datesRange[5] = String.valueOf(getYearTo());

        return datesRange;
    }

    public int getYearFrom() {
        int yearFrom = calendar.get(Calendar.YEAR);
        return yearFrom;
    }

    public int getYearTo() {
        int yearTo = calendar.get(Calendar.YEAR);
        // A range that crosses the year end moves the end into the next year: November (10) to
        // February (1) gives yearTo = year + 1. Equal months keep the same year whatever the days
        // are.
        if (monthTo < monthFrom)
            yearTo++;
        return yearTo;
    }
}
