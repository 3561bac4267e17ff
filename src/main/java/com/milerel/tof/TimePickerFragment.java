/*
 * Shows a time picker preset from a stored time and writes the chosen time back to a view in the
 * activity. setTime must run before the dialog is created, or the picker opens at 00:00. onTimeSet
 * writes to the view whose id is Configuration.pickedViewId, storing milliseconds in its tag and
 * formatted text as its label.
 */
package com.milerel.tof;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    /**
     * Static, so all fragments share one Calendar, which only converts the value passed to
     * setTime.
     */
    private static final Calendar calendar = Calendar.getInstance(Configuration.timeZone, Configuration.locale);
    private int hour;
    private int minute;

    public void setTime(long time) {
        calendar.setTimeInMillis(time);
        if(Configuration.settings.use24Hour) {
            this.hour = calendar.get(Calendar.HOUR_OF_DAY);
            this.minute = calendar.get(Calendar.MINUTE);
        }
        else {
            // TimePickerDialog always takes the hour of day, also in 12-hour mode
            this.hour = calendar.get(Calendar.HOUR_OF_DAY);
            this.minute = calendar.get(Calendar.MINUTE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute, Configuration.settings.use24Hour);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        TextView current = ((TextView) getActivity().findViewById(Configuration.pickedViewId));
        // Starts from the current date and time, so the result is today's date at the chosen hour
        // and minute, with seconds and milliseconds zeroed.
        Calendar newTime = Calendar.getInstance(Configuration.timeZone, Configuration.locale);
        newTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        newTime.set(Calendar.MINUTE, minute);
        newTime.set(Calendar.SECOND, 0);
        newTime.set(Calendar.MILLISECOND, 0);
        current.setTag(newTime.getTimeInMillis());
        current.setText(Configuration.formatTime(newTime.getTimeInMillis()));
    }
}
