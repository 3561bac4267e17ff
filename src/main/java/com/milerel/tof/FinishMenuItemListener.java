/*
 * Saves the edited search, calendars and periods when the finish menu item is clicked, then
 * persists the configuration and closes the activity.
 */
package com.milerel.tof;

import android.view.MenuItem;

class FinishMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final Configuration config;

    FinishMenuItemListener(Configuration configuration) {
        this.config = configuration;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The && chain stops at the first step that returns false and leaves the screen open. The
        // listener is removed before finish so a second tap cannot persist again.
        if(config.saveSearch() && config.saveCalendars()
                && config.savePeriods() ) {
            if(config.modifyMode) {
                if (config.persistSearchAsNew()) {
                    item.setOnMenuItemClickListener(null);
                    config.finish();
                }
            }
            else {
                if (config.persistSearch()) {
                    item.setOnMenuItemClickListener(null);
                    config.finish();
                }
            }
        }
        return true;
    }
}
