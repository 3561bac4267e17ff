/*
 * Fills TimeOrganizerFree's config list. doInBackground walks owner.store's configs and publishes
 * each one as a one-element progress update. onProgressUpdate appends the entry to owner.items on
 * the UI thread and refreshes the adapter. onPostExecute then shows either the list or the intro
 * image.
 */
package com.milerel.tof;

import android.os.AsyncTask;
import android.view.View;

import java.util.Iterator;

class LoadConfigsTask extends AsyncTask {
    final TimeOrganizerFree owner;

    LoadConfigsTask(TimeOrganizerFree activity) {
        this.owner = activity;
    }

    /**
     * This runs off the UI thread, so it only reads the store; items is changed only in addConfig.
     */
    protected Void loadConfigs(Void... params) {
        Iterator iterator = this.owner.store.getConfigs().iterator();
        while (iterator.hasNext()) {
            ConfigEntry e = (ConfigEntry) iterator.next();
            publishProgress(new ConfigEntry[]{e});
        }
        return null;
    }

    /**
     * After loading, shows the list if any config exists, otherwise the intro image.
     */
    protected void showEmptyState(Void res) {
        if (this.owner.items.size() > 0) {
            this.owner.listView.setVisibility(View.VISIBLE);
            this.owner.introImage.setVisibility(View.GONE);
            return;
        }
        this.owner.listView.setVisibility(View.GONE);
        this.owner.introImage.setVisibility(View.VISIBLE);
    }

    /**
     * Only entries[0] is read, which matches the one-element arrays that loadConfigs publishes.
     */
    protected void addConfig(ConfigEntry... entries) {
        this.owner.items.add(entries[0]);
        this.owner.adapter.notifyDataSetChanged();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadConfigs();
    }

    @Override
    protected void onPostExecute(Object result) {
        showEmptyState((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        addConfig((ConfigEntry[]) values);
    }
}
