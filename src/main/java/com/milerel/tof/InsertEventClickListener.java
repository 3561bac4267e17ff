/*
 * Opens the system calendar's new-event screen through ACTION_INSERT on the events URI. The start
 * and end are prefilled with the epoch-millisecond times that FreeTimeAdapter fixed for one slot.
 * Saving happens, if at all, in that screen.
 */
package com.milerel.tof;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

class InsertEventClickListener implements View.OnClickListener {
    final FreeTimeAdapter adapter;
    private final long beginTime;
    private final long endTime;

    InsertEventClickListener(FreeTimeAdapter freeTimeAdapter, long beginTime, long endTime) {
        this.adapter = freeTimeAdapter;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, this.beginTime).putExtra(CalendarContract.EXTRA_EVENT_END_TIME, this.endTime);
        this.adapter.owner.startActivity(intent);
    }
}
