/*
 * Loads the device calendars on a background thread and builds one checkable row per calendar in
 * calendarsLayout. doInBackground reads the list and publishes each CalendarBinding, which
 * onProgressUpdate then inflates into a row on the UI thread. Flags set in the background tell
 * onPostExecute to show the no-calendar dialog or to check the only row. Every checkbox gets a
 * CalendarCheckListener, which keeps the checked-calendar count in config.
 */
package com.milerel.tof;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class CalendarLoadTask extends AsyncTask<Void, CalendarBinding, Void> {

    final Configuration config;

    CalendarLoadTask(Configuration configuration) {
        this.config = configuration;
    }
    @Override
    protected Void doInBackground(Void... arg0) {
        ArrayList calendars = config.loadCalendars();
        // With no calendars, noCalendars makes onPostExecute show the dialog. With exactly one,
        // singleCalendar makes it checked automatically.
        if(calendars.size() == 0) config.noCalendars = true;
        if(calendars.size() == 1) config.singleCalendar = true;
        for (Object o: calendars) {
            CalendarBinding entry = (CalendarBinding) o;
            publishProgress(entry);
        }
        return null;
    }
    @Override
    protected void onPostExecute(Void unused) {
        if(config.noCalendars) config.dialog.show();
        else if(config.singleCalendar) {
            // With one calendar the layout holds exactly one row, so the first cb_calendar found
            // is its box; checking it fires CalendarCheckListener like a user tap.
            CheckBox calendar = (CheckBox) config.calendarsLayout.findViewById(R.id.cb_calendar);
            calendar.setChecked(true);
        }
    }
    @Override
    protected void onProgressUpdate(CalendarBinding... bindings) {
        for(int i = 0; i < bindings.length; i++) {
            View calendarView = config.inflater.inflate(R.layout.configuration_layout_calendars_lv_item, null);
            TextView displayNameLabel = (TextView) calendarView.findViewById(R.id.tv_calendar_dysplay_name);
            TextView accountLabel = (TextView) calendarView.findViewById(R.id.tv_calendar_account_name);
            ImageView calendarColor = (ImageView) calendarView.findViewById(R.id.iv_calendar_color);
            CheckBox calendarCheck = (CheckBox) calendarView.findViewById(R.id.cb_calendar);
            // Set before the modify-mode pre-check below, so checking a box there also passes
            // through the listener and is counted in checkedCalendars.
            calendarCheck.setOnCheckedChangeListener(new CalendarCheckListener(this));
            displayNameLabel.setText(bindings[i].displayName);
            // The row's views carry the calendar id in the name label's tag and the access level
            // in the checkbox tag.
            displayNameLabel.setTag(bindings[i].calId);
            accountLabel.setText(bindings[i].accountName);
            calendarColor.setBackgroundColor(bindings[i].color);
            calendarCheck.setTag(bindings[i].accessLevel);
            // In modify mode, pre-check calendars already bound to the edited configuration
            if (config.modifyMode) {
                for (Object o : config.research.calendars) {
                    CalendarBinding check = (CalendarBinding) o;
                    if (check.calId == bindings[i].calId) {
                        calendarCheck.setChecked(true);
                        break;
                    }
                }
            }
            config.calendarsLayout.addView(calendarView);
        }
    }
}
