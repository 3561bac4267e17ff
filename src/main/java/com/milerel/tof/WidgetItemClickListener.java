/*
 * Binds the widget being configured to the chosen config. It stores a WidgetBinding of the
 * config's id and the owner's widgetId, then calls bindWidget with the config id and name. If the
 * insert throws, the widget id is released through a new AppWidgetHost with host id 0 and the
 * screen is closed, so bindWidget never runs.
 */
package com.milerel.tof;

import android.appwidget.AppWidgetHost;
import android.view.View;

class WidgetItemClickListener implements View.OnClickListener {
    final WidgetItemAdapter adapter;
    private final WidgetConfig item;

    WidgetItemClickListener(WidgetItemAdapter itemAdapter, WidgetConfig item) {
        this.adapter = itemAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        WidgetBinding newWidget = new WidgetBinding();
        newWidget.configId = this.item.configId;
        newWidget.wid = this.adapter.owner.widgetId;
        try {
            ConfigDatabase.insertWidget(newWidget);
        } catch (Exception e) {
            // Errors while releasing the id or finishing are only printed, and the method returns
            // either way.
            try {
                this.adapter.owner.widgetHost = new AppWidgetHost(this.adapter.owner.getBaseContext(), 0);
                this.adapter.owner.widgetHost.deleteAppWidgetId(this.adapter.owner.widgetId);
                this.adapter.owner.finish();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return;
        }
        this.adapter.owner.bindWidget(this.item.configId, this.item.name);
    }
}
