/*
 * Handles a config row's delete icon for the position fixed when the row was built. It refuses
 * when a widget is bound to that config. Otherwise it builds a yes/no confirmation whose yes
 * button is a ConfirmDeleteListener for the same position.
 */
package com.milerel.tof;

import android.view.View;
import android.widget.Toast;

class DeleteConfigClickListener implements View.OnClickListener {
    final OrganizerConfigAdapter adapter;
    private final int position;

    DeleteConfigClickListener(OrganizerConfigAdapter configAdapter, int position) {
        this.adapter = configAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A configuration bound to a widget cannot be deleted; a long toast is shown
        // instead.
        WidgetBinding existingWidget = ConfigDatabase.getWidgetByConfigId(((ConfigEntry) this.adapter.owner.items.get(this.position)).config.configId);
        if (existingWidget != null) {
            Toast.makeText(this.adapter.owner.getBaseContext(), this.adapter.owner.getString(R.string.error_delete_widget_first), Toast.LENGTH_LONG).show();
            return;
        }
        // The owner's dialogBuilder is shared, so both buttons are set again on each click before
        // a new dialog is created and stored in owner.dialog.
        this.adapter.owner.dialogBuilder.setPositiveButton(this.adapter.owner.getString(R.string.yes), new ConfirmDeleteListener(this, this.position));
        // A null listener on No means the button only closes the dialog.
        this.adapter.owner.dialogBuilder.setNegativeButton(this.adapter.owner.getString(R.string.no), null);
        this.adapter.owner.dialog = this.adapter.owner.dialogBuilder.create();
        this.adapter.owner.dialog.show();
    }
}
