/*
 * Logs a Google+ social click in analytics, with the About screen name set for that hit only. It
 * then opens the owner's gplusUri with a view intent.
 */
package com.milerel.tof;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class GooglePlusClickListener implements View.OnClickListener {
    final About owner;

    GooglePlusClickListener(About activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        this.owner.tracker.set("&cd", "About");
        this.owner.tracker.send(MapBuilder.createSocial("Google+", "Click on Google+", "https://developers.google.com/analytics").build());
        this.owner.tracker.set("&cd", null);
        this.owner.startActivity(new Intent(Intent.ACTION_VIEW, this.owner.gplusUri));
    }
}
