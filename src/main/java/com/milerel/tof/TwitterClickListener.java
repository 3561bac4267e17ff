/*
 * Logs a Twitter social click in analytics, with the About screen name set for that hit only and
 * cleared afterward. It then opens the owner's twitterUri with a view intent.
 */
package com.milerel.tof;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class TwitterClickListener implements View.OnClickListener {
    final About owner;

    TwitterClickListener(About activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        this.owner.tracker.set("&cd", "About");
        this.owner.tracker.send(MapBuilder.createSocial("Twitter", "Click on Twitter", "https://developers.google.com/analytics").build());
        this.owner.tracker.set("&cd", null);
        Intent intent = new Intent(Intent.ACTION_VIEW, this.owner.twitterUri);
        this.owner.startActivity(intent);
    }
}
