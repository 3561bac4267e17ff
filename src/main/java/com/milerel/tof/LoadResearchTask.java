/*
 * Refills WidgetConfiguration's list of configs. onPreExecute clears owner.items on the UI thread.
 * The background step creates or reloads owner.store and publishes each entry's WidgetConfig. Each
 * progress update appends that value to items and refreshes the adapter.
 */
package com.milerel.tof;

import android.os.AsyncTask;

import java.util.Iterator;

class LoadResearchTask extends AsyncTask {
    final WidgetConfiguration owner;

    LoadResearchTask(WidgetConfiguration activity) {
        this.owner = activity;
    }

    @Override
    protected void onPreExecute() {
        // The shown list changes on the UI thread only
        if (this.owner.items != null) {
            this.owner.items.clear();
            this.owner.adapter.notifyDataSetChanged();
        }
    }

    protected Void loadResearch(Void... params) {
        // On the first run the database is initialised with the base context before a ConfigCache
        // is made. Later runs reload the existing cache instead.
        if (this.owner.store == null) {
            ConfigDatabase.init(this.owner.getBaseContext());
            this.owner.store = new ConfigCache();
        } else {
            this.owner.store.reload();
        }
        Iterator iterator = this.owner.store.getConfigs().iterator();
        while (iterator.hasNext()) {
            ConfigEntry e = (ConfigEntry) iterator.next();
            publishProgress(new WidgetConfig[]{e.config});
        }
        return null;
    }

    protected void addResearch(WidgetConfig... values) {
        // A notification is sent after every value, so rows show up as they are published.
        for (WidgetConfig val : values) {
            this.owner.items.add(val);
            this.owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadResearch();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        addResearch((WidgetConfig[]) values);
    }
}
