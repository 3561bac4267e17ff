/*
 * Handles the add-configuration menu entry the same way as the button. An empty items list opens
 * Configuration, otherwise the upgrade dialog appears.
 */
package com.milerel.tof;

import android.content.Intent;
import android.view.MenuItem;

class AddConfigMenuListener implements MenuItem.OnMenuItemClickListener {
    final TimeOrganizerFree owner;

    AddConfigMenuListener(TimeOrganizerFree activity) {
        this.owner = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (this.owner.items.size() < 1) {
            Intent intent = new Intent(this.owner, Configuration.class);
            this.owner.startActivity(intent);
        } else {
            new UpgradeDialog().createDialog(this.owner).show();
        }
        // Returning true tells the menu the click was handled on either branch.
        return true;
    }
}
