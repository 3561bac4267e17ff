/*
 * Loads an ad into the owning activity's adView on a separate thread, after preparing a Looper for
 * that thread.
 */
package com.milerel.tof;

import android.os.Looper;

import com.google.ads.AdRequest;

class AdLoaderThread extends Thread {
    final TimeOrganizerFree owner;

    AdLoaderThread(TimeOrganizerFree activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        this.owner.adView.loadAd(new AdRequest());
    }
}
