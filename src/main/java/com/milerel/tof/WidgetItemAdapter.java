/*
 * Lists the WidgetConfig items of a WidgetConfiguration screen, one newly inflated row per item
 * showing its name. Clicking a row hands that item to WidgetItemClickListener, which binds it to
 * the widget being set up.
 */
package com.milerel.tof;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class WidgetItemAdapter extends BaseAdapter {
    final WidgetConfiguration owner;

    WidgetItemAdapter(WidgetConfiguration widgetConfiguration) {
        this.owner = widgetConfiguration;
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
        WidgetConfig item = (WidgetConfig) this.owner.items.get(position);
        View layout = this.owner.inflater.inflate(R.layout.widgetconfig_item, null);
        TextView configPath = (TextView) layout.findViewById(R.id.tv_research_item);
        configPath.setText(item.name);
        // The listener keeps the item itself rather than the position, so it stays tied to that
        // config even if LoadResearchTask clears and refills items.
        layout.setOnClickListener(new WidgetItemClickListener(this, item));
        return layout;
    }
}
