/*
 * Handles the add-configuration button. While the owner's items list is empty, it opens the
 * Configuration activity; once any entry exists, it shows the upgrade dialog instead.
 */
package com.milerel.tof;

import android.content.Intent;
import android.view.View;

class AddConfigClickListener implements View.OnClickListener {
    final TimeOrganizerFree owner;

    AddConfigClickListener(TimeOrganizerFree activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        // A size below 1 means no configuration exists yet, so only the first one can be created
        // here.
        if (this.owner.items.size() < 1) {
            Intent intent = new Intent(this.owner, Configuration.class);
            this.owner.startActivity(intent);
            return;
        }
        new UpgradeDialog().createDialog(this.owner).show();
    }
}
