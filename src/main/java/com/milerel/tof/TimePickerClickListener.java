/*
 * Opens the time picker dialog for the clicked view through Configuration.showTimePickerDialog.
 */
package com.milerel.tof;

import android.view.View;

class TimePickerClickListener implements View.OnClickListener {
    final Configuration config;

     TimePickerClickListener(Configuration configuration) {
        this.config = configuration;
    }

    @Override
    public void onClick(View v) {
        config.showTimePickerDialog(v);
    }
}
