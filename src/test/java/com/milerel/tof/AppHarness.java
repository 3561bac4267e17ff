package com.milerel.tof;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;

import java.util.Calendar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: the host with the calendar stand-in, background tasks run on demand, and
 * configurations stored through the app's own ConfigDatabase.save.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	static final String ALL_DAYS = "2;3;4;5;6;7;1;";
	final Application app = RuntimeEnvironment.getApplication();
	final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void startHost() {
		// Static and kept between tests: the next init opens this test's database
		ConfigDatabase.db = null;
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
	}

	/** Runs background tasks and the main looper until neither has work left, 100 rounds at most. */
	void settle() {
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (executor.runAll() == 0)
				return;
		}
	}

	<T extends Activity> ActivityController<T> launch(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		settle();
		return controller;
	}

	<T extends Activity> T start(Class<T> activity, Intent intent) {
		return launch(activity, intent).get();
	}

	/** Starts the activity that the next started intent names. */
	Activity startNext() {
		Intent intent = nextStarted();
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The options menu as the action bar gets it, ready for clicks. */
	static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	static void click(RoboMenu menu, int itemId) {
		((RoboMenuItem) menu.findItem(itemId)).click();
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	long addCalendar(String name, int color) {
		ContentValues values = new ContentValues();
		values.put("calendar_displayName", name);
		values.put("account_name", name + "@example.com");
		values.put("calendar_color", color);
		values.put("calendar_access_level", 700);
		return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values));
	}

	void addEvent(long calId, long begin, long end, boolean allDay) {
		ContentValues values = new ContentValues();
		values.put("calendar_id", calId);
		values.put("dtstart", begin);
		values.put("dtend", end);
		values.put("allDay", allDay ? 1 : 0);
		app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
	}

	/** Today plus days, at hour:minute. */
	static long at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Stores a configuration on every week day with one period, begin and end hours of today.
	 * @return its id
	 */
	long saveConfig(String name, int minutes, int searchType, int fromHour, int toHour, long... calIds) {
		ConfigDatabase.init(app);
		ConfigEntry entry = new ConfigCache().createEntry();
		entry.config.name = name;
		entry.config.hours = minutes / 60;
		entry.config.minutes = minutes % 60;
		entry.config.rangeValue = minutes * 60000L;
		entry.config.searchType = searchType;
		entry.config.periodDays = ALL_DAYS;
		for (long calId : calIds) {
			CalendarBinding calBind = new CalendarBinding();
			calBind.calId = calId;
			calBind.searchType = searchType;
			entry.calendars.add(calBind);
		}
		Period period = new Period();
		period.begin = at(0, fromHour, 0);
		period.end = at(0, toHour, 0);
		entry.periods.add(period);
		ConfigDatabase.save(entry);
		return ((CalendarBinding) entry.calendars.get(0)).configId;
	}
}
