/*
 * Opens Configuration in edit mode for the tapped row. It sets the "modify" extra to true and puts
 * that entry's configId in "config_id", looked up in owner.items by the stored position.
 */
package com.milerel.tof;

import android.content.Intent;
import android.view.View;

class EditConfigClickListener implements View.OnClickListener {
    final OrganizerConfigAdapter adapter;
    private final int position;

    EditConfigClickListener(OrganizerConfigAdapter configAdapter, int position) {
        this.adapter = configAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.owner, Configuration.class);
        intent.putExtra("modify", true);
        intent.putExtra("config_id", ((ConfigEntry) this.adapter.owner.items.get(this.position)).config.configId);
        this.adapter.owner.startActivity(intent);
    }
}
