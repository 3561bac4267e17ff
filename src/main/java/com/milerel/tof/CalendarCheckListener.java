package com.milerel.tof;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps config.checkedCalendars equal to the number of checked calendars, allows at most two, and
 * updates the separate-search box to match.
 */
class CalendarCheckListener implements CompoundButton.OnCheckedChangeListener {

    final CalendarLoadTask task;
    CalendarCheckListener(CalendarLoadTask loadTask) {
        this.task = loadTask;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // A third check is refused: the box is unchecked again and the upgrade dialog is
            // shown.
            if (task.config.checkedCalendars < 2) task.config.checkedCalendars++;
            else {
                // Unchecking from inside this listener does not call it again, so the count stays
                buttonView.setChecked(false);
                new UpgradeDialog().createDialog(task.config).show();
            }
        } else task.config.checkedCalendars--;
        // With more than one calendar checked, the separate-search box is shown. If searchEnabled
        // is set, it is forced on and locked. Otherwise it is checked for SEARCH_ALL, or enabled
        // and cleared for any other type. With one or none checked, it is cleared and hidden.
        if (task.config.checkedCalendars > 1) {
            if (Configuration.settings.searchEnabled) {
                task.config.separateSearchBox.setVisibility(View.VISIBLE);
                task.config.separateSearchBox.setChecked(true);
                task.config.separateSearchBox.setEnabled(false);
            } else {
                task.config.separateSearchBox.setVisibility(View.VISIBLE);
                if (task.config.research.config.searchType == ConfigDatabase.SEARCH_ALL) {
                    task.config.separateSearchBox.setChecked(true);
                } else {
                    task.config.separateSearchBox.setEnabled(true);
                    task.config.separateSearchBox.setChecked(false);
                }
            }
        } else {
            task.config.separateSearchBox.setChecked(false);
            task.config.separateSearchBox.setVisibility(View.GONE);
        }
    }
}
