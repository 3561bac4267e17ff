package com.milerel.tof;

import android.content.DialogInterface;
import android.view.View;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteConfigClickListener parent;
    private final int position;

    ConfirmDeleteListener(DeleteConfigClickListener listener, int position) {
        this.parent = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes from the database, then from items, then refreshes the list. The intro image
        // returns when items becomes empty.
        ConfigDatabase.deleteEntry((ConfigEntry) this.parent.adapter.owner.items.get(this.position));
        this.parent.adapter.owner.items.remove(this.position);
        this.parent.adapter.owner.adapter.notifyDataSetChanged();
        if (this.parent.adapter.owner.items.size() == 0) {
            this.parent.adapter.owner.introImage.setVisibility(View.VISIBLE);
        }
    }
}
