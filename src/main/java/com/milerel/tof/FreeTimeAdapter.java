/*
 * Supplies the free-time grid of ShowFreeTime from owner.slotList, one Bucket per cell. Each cell
 * shows the weekday, the day, the month and year, a from/to time, and one colour swatch per
 * calendar in the bucket. All labels are read through the owner's shared currentCalendar and its
 * static locale and formatTime. Clicking a cell opens the system new-event screen through
 * InsertEventClickListener.
 */
package com.milerel.tof;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Iterator;

class FreeTimeAdapter extends BaseAdapter {
    final ShowFreeTime owner;

    FreeTimeAdapter(ShowFreeTime activity) {
        this.owner = activity;
    }

    @Override
    public int getCount() {
        return this.owner.slotList.size();
    }

    @Override
    public Object getItem(int position) {
        // Cells are built straight from owner.slotList by position in getView, so no item object
        // or id is exposed through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bucket b = (Bucket) this.owner.slotList.get(position);
        long sMilli = b.start;
        // The event offered on click lasts the configuration's duration, rangeValue, from the slot
        // start, not to b.end. For example, a 9:00 start plus one hour ends at 10:00.
        long eMilli = b.start + this.owner.settings.rangeValue;
        this.owner.currentCalendar.setTimeInMillis(b.start);
        // The month name is upper-cased with the same locale used to look it up, then joined to
        // the year with a space.
        String month_year = this.owner.currentCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, ShowFreeTime.locale).toUpperCase(ShowFreeTime.locale) + " " + this.owner.currentCalendar.get(Calendar.YEAR);
        String day = String.valueOf(this.owner.currentCalendar.get(Calendar.DAY_OF_MONTH));
        String hour_from = ShowFreeTime.formatTime(this.owner.currentCalendar.getTimeInMillis());
        String dayOfWeek = this.owner.currentCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, ShowFreeTime.locale).toUpperCase(ShowFreeTime.locale);
        // currentCalendar is shared, so every start-based label must be read before it moves to
        // b.end.
        this.owner.currentCalendar.setTimeInMillis(b.end);
        // hour_to shows the slot's real end b.end, so the card can show a longer range than the
        // event a click creates.
        String hour_to = ShowFreeTime.formatTime(this.owner.currentCalendar.getTimeInMillis());
        // convertView is never reused. Each call inflates a new cell with its own click listener
        // and colour strip, which avoids swatches piling up on a recycled view.
        View layout = this.owner.inflater.inflate(R.layout.showfreetime_layout_gv_item, null);
        TextView headerTv = (TextView) layout.findViewById(R.id.tv_header);
        TextView dayTv = (TextView) layout.findViewById(R.id.tv_day);
        TextView monthTv = (TextView) layout.findViewById(R.id.tv_year);
        TextView hourFromTv = (TextView) layout.findViewById(R.id.tv_hour_from);
        TextView hourToTv = (TextView) layout.findViewById(R.id.tv_hour_to2);
        headerTv.setText(dayOfWeek);
        dayTv.setText(day);
        monthTv.setText(month_year);
        hourFromTv.setText(hour_from);
        hourToTv.setText(hour_to);
        layout.setOnClickListener(new InsertEventClickListener(this, sMilli, eMilli));
        // Weight 1 splits the strip evenly among calendars.
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout colorLayout = (LinearLayout) layout.findViewById(R.id.ll_color);
        // One swatch is added per calendar in the bucket, so an empty calendars collection leaves
        // the strip blank.
        Iterator iterator = b.calendars.iterator();
        while (iterator.hasNext()) {
            CalendarBinding c = (CalendarBinding) iterator.next();
            ImageView v = (ImageView) this.owner.inflater.inflate(R.layout.calendar_color, null);
            v.setLayoutParams(vp);
            v.setBackgroundColor(c.color);
            colorLayout.addView(v);
        }
        return layout;
    }
}
