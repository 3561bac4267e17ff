/*
 * Searches for free slots for ShowFreeTime starting at startDate and streams each Bucket into
 * slotList. In SEARCH_ANY mode, one findFreeSlots call with a null calendar is published in the
 * order it returns. Otherwise, each calendar in owner.calendars is searched separately, and the
 * results are merged and sorted with BucketComparator before publishing. When the task finishes,
 * startDate moves to endDate, canLoad turns true again and owner.loadMore is called.
 */
package com.milerel.tof;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class LoadEventsTask extends AsyncTask {
    final ShowFreeTime owner;

    LoadEventsTask(ShowFreeTime activity) {
        this.owner = activity;
    }

    protected Void loadEvents(Void... params) {
        // canLoad stays false from here until finishLoading, marking a search as running.
        this.owner.canLoad = false;
        // Calendar names load only once; calendarNamesLoaded then skips this step on later runs.
        if (!this.owner.calendarNamesLoaded) {
            this.owner.loadCalendarNames();
            this.owner.calendarNamesLoaded = true;
        }
        if (this.owner.settings.searchType == ConfigDatabase.SEARCH_ANY) {
            Iterator iterator = this.owner.findFreeSlots(this.owner.startDate, null).iterator();
            while (iterator.hasNext()) {
                Bucket b = (Bucket) iterator.next();
                publishProgress(new Bucket[]{b});
            }
            return null;
        }
        // Buckets from all calendars are collected first so that the sort orders the whole batch,
        // not each calendar's share alone.
        ArrayList<Bucket> buckets = new ArrayList<>();
        Iterator calendarIterator = this.owner.calendars.iterator();
        while (calendarIterator.hasNext()) {
            CalendarBinding cal = (CalendarBinding) calendarIterator.next();
            ArrayList<Bucket> calBuckets = this.owner.findFreeSlots(this.owner.startDate, cal);
            Iterator slotIterator = calBuckets.iterator();
            while (slotIterator.hasNext()) {
                Bucket bucket = (Bucket) slotIterator.next();
                buckets.add(bucket);
            }
        }
        Collections.sort(buckets, new BucketComparator());
        Iterator sortedIterator = buckets.iterator();
        while (sortedIterator.hasNext()) {
            Bucket bucket = (Bucket) sortedIterator.next();
            publishProgress(new Bucket[]{bucket});
        }
        return null;
    }

    protected void finishLoading(Void res) {
        // Moving startDate to endDate makes the next run search on from where this one stopped
        // instead of repeating the same range.
        this.owner.startDate = this.owner.endDate;
        this.owner.canLoad = true;
        this.owner.loadMore();
    }

    protected void addEvents(Bucket... buckets) {
        // The adapter is notified after each bucket, so the grid grows as slots arrive.
        for (Bucket bucket : buckets) {
            this.owner.slotList.add(bucket);
            this.owner.slotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadEvents();
    }

    @Override
    protected void onPostExecute(Object result) {
        finishLoading((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        addEvents((Bucket[]) values);
    }
}
