/*
 * Handles the ShowFreeTime spinner. Position 1 shows the upgrade dialog. Position 0 refreshes the
 * results from the current time in ShowFreeTime's time zone and locale. Any other position does
 * nothing.
 */
package com.milerel.tof;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

class ShowFreeTimeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ShowFreeTime owner;

    ShowFreeTimeSpinnerListener(ShowFreeTime activity) {
        this.owner = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (position == 1) {
            new UpgradeDialog().createDialog(this.owner).show();
        }
        if (position == 0) {
            Calendar calendar = Calendar.getInstance(ShowFreeTime.timeZone, ShowFreeTime.locale);
            this.owner.refresh(calendar.getTimeInMillis());
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
