/*
 * Opens the calendar app at the owner's selectedDate. It builds a view URI from
 * CalendarContract.CONTENT_URI with a "time" path segment followed by that value.
 */
package com.milerel.tof;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.MenuItem;

class OpenCalendarListener implements MenuItem.OnMenuItemClickListener {
    final ShowFreeTime owner;

    OpenCalendarListener(ShowFreeTime activity) {
        this.owner = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        // appendId adds selectedDate as a plain number segment, so it must hold epoch milliseconds
        // for the calendar app to jump to that moment.
        ContentUris.appendId(builder, this.owner.selectedDate);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        this.owner.startActivity(intent);
        return true;
    }
}
