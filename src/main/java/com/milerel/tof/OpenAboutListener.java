/*
 * ShowFreeTime menu handler that starts the About activity and returns true, so the menu treats
 * the click as handled.
 */
package com.milerel.tof;

import android.content.Intent;
import android.view.MenuItem;

class OpenAboutListener implements MenuItem.OnMenuItemClickListener {
    final ShowFreeTime owner;

    OpenAboutListener(ShowFreeTime activity) {
        this.owner = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(this.owner, About.class);
        this.owner.startActivity(intent);
        return true;
    }
}
