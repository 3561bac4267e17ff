/*
 * Builds the rows of TimeOrganizerFree's config list from owner.items. Each row shows the config
 * name and wires click listeners: the title and search icon open the free-time search, the edit
 * icon opens Configuration in edit mode, and the delete icon starts the confirm-delete flow. Every
 * listener stores the row position rather than the entry and reads items again when clicked.
 */
package com.milerel.tof;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class OrganizerConfigAdapter extends BaseAdapter {
    final TimeOrganizerFree owner;

    OrganizerConfigAdapter(TimeOrganizerFree activity) {
        this.owner = activity;
    }

    @Override
    public int getCount() {
        return this.owner.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row with listeners bound to this
        // position. After notifyDataSetChanged, rebuilt rows pick up the shifted positions.
        View layout = this.owner.inflater.inflate(R.layout.organizertime_layout_lv_item, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_title);
        ImageView search = (ImageView) layout.findViewById(R.id.iv_search);
        ImageView edit = (ImageView) layout.findViewById(R.id.iv_edit);
        ImageView delete = (ImageView) layout.findViewById(R.id.iv_delete);
        tv.setText(((ConfigEntry) this.owner.items.get(position)).config.name);
        // One listener instance is shared by the title and the search icon, so both open the same
        // search.
        OpenConfigClickListener openListener = new OpenConfigClickListener(this, position);
        search.setOnClickListener(openListener);
        tv.setOnClickListener(openListener);
        edit.setOnClickListener(new EditConfigClickListener(this, position));
        delete.setOnClickListener(new DeleteConfigClickListener(this, position));
        return layout;
    }
}
