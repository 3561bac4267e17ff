package com.milerel.tof;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

/**
 * Opens the calendar app's new-event screen, prefilled with the captured start and end millis.
 */
class InsertEventClickListener implements View.OnClickListener {
    final FreeTimeAdapter adapter;
    private final long beginTime;
    private final long endTime;

    InsertEventClickListener(FreeTimeAdapter freeTimeAdapter, long bT, long eT) {
        this.adapter = freeTimeAdapter;
        this.beginTime = bT;
        this.endTime = eT;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // "beginTime" and "endTime" are the CalendarContract extra keys for event start and end.
        Intent intent = new Intent("android.intent.action.INSERT").setData(CalendarContract.Events.CONTENT_URI).putExtra("beginTime", this.beginTime).putExtra("endTime", this.endTime);
        this.adapter.owner.startActivity(intent);
    }
}
