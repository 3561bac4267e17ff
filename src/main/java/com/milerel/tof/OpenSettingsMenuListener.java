/*
 * TimeOrganizerFree menu handler that starts SettingsActivity and returns true, so the menu treats
 * the selection as handled.
 */
package com.milerel.tof;

import android.content.Intent;
import android.view.MenuItem;

class OpenSettingsMenuListener implements MenuItem.OnMenuItemClickListener {
    final TimeOrganizerFree owner;

    OpenSettingsMenuListener(TimeOrganizerFree activity) {
        this.owner = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(this.owner, SettingsActivity.class);
        this.owner.startActivity(intent);
        return true;
    }
}
