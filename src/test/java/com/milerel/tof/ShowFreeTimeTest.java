/*
 * Tests of the free-time screen. Each test adds calendars and events to the provider, stores a
 * configuration with one daily period, opens ShowFreeTime with its id, and checks the buckets in
 * slotList or the cells of the grid. Together they cover merged and separate search, nested
 * events, empty results, loading more on scroll up to the maximum duration, the start spinner, the
 * view-calendar menu, and settings reread on resume.
 */
package com.milerel.tof;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShowFreeTimeTest extends AppHarness {

	/**
	 * Opaque ARGB colors, compared directly with CalendarBinding.color.
	 */
	static final int BLUE = 0xFF1565C0;
	static final int GREEN = 0xFF2E7D32;

	Intent showIntent(long configId) {
		// The "config_id" extra names the stored configuration to search.
		return new Intent(app, ShowFreeTime.class).putExtra("config_id", configId);
	}

	ShowFreeTime showFreeTime(long configId) {
		return start(ShowFreeTime.class, showIntent(configId));
	}

	String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	Bucket bucket(ShowFreeTime screen, int position) {
		// Each slotList entry is a Bucket, indexed like the grid cells.
		return (Bucket) screen.slotList.get(position);
	}

	@Test
	public void showsTheGapsBetweenTheEventsOfItsCalendars() {
		long work = addCalendar("Work", BLUE);
		long home = addCalendar("Home", GREEN);
		// Today is busy from midnight to midnight, so the first free time is tomorrow.
		addEvent(work, at(0, 0, 0), at(1, 0, 0), false);
		addEvent(work, at(1, 9, 0), at(1, 10, 0), false);
		addEvent(home, at(1, 11, 0), at(1, 12, 0), false);
		// All-day events are ignored by default
		addEvent(home, at(1, 0, 0), at(2, 0, 0), true);
		// Tomorrow 09:00–13:00 with Work busy 9–10 and Home busy 11–12 leaves 10–11 and 12–13, and
		// both are at least the 45 minutes asked for.
		saveConfig("Mornings", 45, ConfigDatabase.SEARCH_ANY, 9, 13, work, home);
		TimeOrganizerFree list = start(TimeOrganizerFree.class, new Intent(app, TimeOrganizerFree.class));
		list.listView.getChildAt(0).findViewById(R.id.iv_search).performClick();
		ShowFreeTime screen = (ShowFreeTime) startNext();

		View cell = screen.gridView.getChildAt(0);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(at(1, 0, 0));
		assertEquals(tomorrow.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(), text(cell, R.id.tv_header));
		assertEquals(String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)), text(cell, R.id.tv_day));
		assertTrue(text(cell, R.id.tv_year).endsWith(" " + tomorrow.get(Calendar.YEAR)));
		assertEquals("10:00", text(cell, R.id.tv_hour_from));
		assertEquals("11:00", text(cell, R.id.tv_hour_to2));
		// With SEARCH_ANY a gap is free in both calendars, so its color strip holds two children.
		assertEquals(2, ((LinearLayout) cell.findViewById(R.id.ll_color)).getChildCount());
		assertEquals("12:00", text(screen.gridView.getChildAt(1), R.id.tv_hour_from));
		assertFalse(menu(screen).findItem(R.id.menu_progress).isVisible());

		// The insert starts at the gap's start and lasts the configured 45 minutes: 10:00 to
		// 10:45.
		cell.performClick();
		Intent insert = nextStarted();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals(at(1, 10, 0), insert.getLongExtra("beginTime", 0));
		assertEquals(at(1, 10, 45), insert.getLongExtra("endTime", 0));
	}

	@Test
	public void searchesEachCalendarSeparately() {
		long work = addCalendar("Work", BLUE);
		long home = addCalendar("Home", GREEN);
		addEvent(work, at(0, 0, 0), at(1, 0, 0), false);
		addEvent(home, at(0, 0, 0), at(1, 0, 0), false);
		addEvent(work, at(1, 9, 0), at(1, 10, 0), false);
		addEvent(home, at(1, 11, 0), at(1, 12, 0), false);
		// Both calendars are busy all of today, so every bucket falls tomorrow.
		ShowFreeTime screen = showFreeTime(saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ALL, 9, 13, work, home));

		// Each calendar is searched on its own within 09:00–13:00. Home, busy 11–12, gives 9–11
		// and 12–13; Work, busy 9–10, gives 10–13. Sorted by start: green, blue, green. The 12–13
		// gap is exactly 60 minutes and still counts.
		long[][] expected = { { at(1, 9, 0), at(1, 11, 0), GREEN }, { at(1, 10, 0), at(1, 13, 0), BLUE },
				{ at(1, 12, 0), at(1, 13, 0), GREEN } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], (long) bucket(screen, i).start);
			assertEquals(expected[i][1], (long) bucket(screen, i).end);
			assertEquals(1, bucket(screen, i).calendars.size());
			assertEquals((int) expected[i][2], ((CalendarBinding) bucket(screen, i).calendars.get(0)).color);
		}
	}

	@Test
	public void keepsAnEventInsideALongerOneBusy() {
		long work = addCalendar("Work", BLUE);
		addEvent(work, at(0, 0, 0), at(1, 0, 0), false);
		addEvent(work, at(1, 9, 0), at(1, 12, 0), false);
		// This event lies inside 9–12, so its 11:00 end must not free the hour 11–12. The first
		// gap is 12–13, and the next is the whole of the following morning.
		addEvent(work, at(1, 10, 0), at(1, 11, 0), false);
		ShowFreeTime screen = showFreeTime(saveConfig("Mornings", 30, ConfigDatabase.SEARCH_ANY, 9, 13, work));

		assertEquals(at(1, 12, 0), (long) bucket(screen, 0).start);
		assertEquals(at(1, 13, 0), (long) bucket(screen, 0).end);
		assertEquals(at(2, 9, 0), (long) bucket(screen, 1).start);
	}

	@Test
	public void showsTheEmptyTextWhenNothingIsFree() {
		long work = addCalendar("Work", BLUE);
		// Busy for 800 days, longer than the default one-year maximum, so the search ends with no
		// cell and the empty text shown.
		addEvent(work, at(0, 0, 0), at(800, 0, 0), false);
		ShowFreeTime screen = showFreeTime(saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 13, work));

		assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
		assertEquals(0, screen.gridView.getCount());
		assertFalse(screen.loading);
	}

	@Test
	public void loadsMoreOnScrollingUpToTheMaximumDuration() {
		long work = addCalendar("Work", BLUE);
		addEvent(work, at(0, 0, 0), at(1, 0, 0), false);
		ShowFreeTime screen = showFreeTime(saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 13, work));
		int loaded = screen.slotList.size();
		assertFalse(screen.loading);

		// Selecting the last loaded cell and then reporting an idle scroll state asks for the next
		// batch.
		screen.gridView.setSelection(loaded - 1);
		settle();
		new ShowFreeTimeScrollListener(screen).onScrollStateChanged(screen.gridView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertTrue(screen.slotList.size() > loaded);

		// Sparse results: the search goes on without scrolling, and ends one year ahead
		addEvent(work, at(2, 0, 0), at(800, 0, 0), false);
		// The same calendar is still busy all of today, so tomorrow's 09:00–13:00 is the only slot
		// before the new 800-day event.
		screen = showFreeTime(saveConfig("Sparse", 60, ConfigDatabase.SEARCH_ANY, 9, 13, work));
		assertFalse(screen.loading);
		assertEquals(1, screen.slotList.size());
		assertTrue(screen.startDate >= at(365, 0, 0));
	}

	@Test
	public void spinnerOffersTheUpgradeAndRestartsFromNow() {
		long work = addCalendar("Work", BLUE);
		ShowFreeTime screen = showFreeTime(saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 13, work));

		// The second spinner entry is not available in this version, so it opens the upgrade
		// dialog, whose buy button starts a view of its url.
		screen.startSpinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(upgrade.isShowing());
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(new UpgradeDialog().url, store.getDataString());

		screen.startSpinner.setSelection(0);
		settle();
		// settle ran the restarted search, so no task is left queued.
		assertFalse(executor.hasQueuedTasks());
		// "now" chosen again while it is selected still restarts the search
		screen.startSpinner.setSelection(0);
		// No settle here: the restart shows as the loading flag and a queued task.
		assertTrue(screen.loading);
		assertTrue(executor.hasQueuedTasks());
	}

	@Test
	public void viewCalendarOpensTheCalendarAppAtTheSelectedDate() {
		long work = addCalendar("Work", BLUE);
		ShowFreeTime screen = showFreeTime(saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 13, work));
		click(menu(screen), R.id.view_calendar);

		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The calendar app is opened at the screen's selectedDate, given in milliseconds at the
		// end of the time URI.
		assertEquals("content://com.android.calendar/time/" + screen.selectedDate, view.getDataString());
	}

	@Test
	public void rereadsTheSettingsOnResume() {
		long work = addCalendar("Work", BLUE);
		// Busy for 400 days: nothing is free within the default maximum of one year
		addEvent(work, at(0, 0, 0), at(400, 0, 0), false);
		ActivityController<ShowFreeTime> controller = launch(ShowFreeTime.class,
				showIntent(saveConfig("Afternoons", 60, ConfigDatabase.SEARCH_ANY, 14, 18, work)));
		// Resuming with unchanged settings reloads and finds nothing again.
		controller.pause().resume();
		settle();
		assertEquals(View.VISIBLE, controller.get().emptyView.getVisibility());

		// AM/PM form and a two-year maximum. Resuming rereads both, so day 400 at 14:00, the first
		// time after the busy span, shows as "02:00 PM".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_24", false)
				.putString("pref_max_duration", "2").commit();
		controller.pause().resume();
		settle();
		assertEquals(View.GONE, controller.get().emptyView.getVisibility());
		assertEquals(at(400, 14, 0), (long) bucket(controller.get(), 0).start);
		assertEquals("02:00 PM", text(controller.get().gridView.getChildAt(0), R.id.tv_hour_from));
	}
}
