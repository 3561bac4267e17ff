/*
 * Records a Facebook social click in analytics, then opens the owner's facebookUri with a view
 * intent.
 */
package com.milerel.tof;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class FacebookClickListener implements View.OnClickListener {
    final About owner;

    FacebookClickListener(About activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        // The "&cd" screen field is set to About only for this hit and cleared right after
        // sending, so later hits do not carry it.
        this.owner.tracker.set("&cd", "About");
        this.owner.tracker.send(MapBuilder.createSocial("Facebook", "Click on Facebook", "https://developers.google.com/analytics").build());
        this.owner.tracker.set("&cd", null);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, this.owner.facebookUri);
        // If no activity can open the URI, facebookUri is overwritten with the web page, so later
        // clicks go straight to the web address.
        try {
            this.owner.startActivity(appIntent);
        } catch (Exception e) {
            // Fall back to the web page when the link cannot be opened
            this.owner.facebookUri = Uri.parse("https://www.facebook.com/example.page");
            Intent webIntent = new Intent(Intent.ACTION_VIEW, this.owner.facebookUri);
            this.owner.startActivity(webIntent);
        }
    }
}
