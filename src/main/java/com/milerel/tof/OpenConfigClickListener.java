/*
 * Starts ShowFreeTime for the tapped row's config and passes its configId as the "config_id"
 * extra. The position is fixed when the row is built and is looked up in owner.items at click
 * time.
 */
package com.milerel.tof;

import android.content.Intent;
import android.view.View;

class OpenConfigClickListener implements View.OnClickListener {
    final OrganizerConfigAdapter adapter;
    private final int position;

    OpenConfigClickListener(OrganizerConfigAdapter configAdapter, int position) {
        this.adapter = configAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.owner, ShowFreeTime.class);
        intent.putExtra("config_id", ((ConfigEntry) this.adapter.owner.items.get(this.position)).config.configId);
        this.adapter.owner.startActivity(intent);
    }
}
