/*
 * Exercises the home-screen widget through Robolectric's widget manager shadow: choosing a
 * configuration for a newly placed widget, backing out of that choice, keeping the widget's label
 * in step with its configuration, dropping the binding when the widget is deleted, closing
 * database cursors, and upgrading a version 1 database. Widgets are created by the shadow, their
 * configuration screen is launched with the widget id extra, and labels are read back from the
 * views the shadow holds. Tests drain the main looper after lifecycle steps and broadcasts so
 * posted work has run before a label or binding is checked.
 */
package com.milerel.tof;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class WidgetTest extends AppHarness {

	/**
	 * Adds a widget of this provider with its layout and returns the id the shadow assigns to it.
	 */
	int placeWidget() {
		return shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_layout);
	}

	String label(int wid) {
		// Reads the name view inside the view the shadow built for that widget id.
		return ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(wid).findViewById(R.id.tv_widget_name)).getText().toString();
	}

	/**
	 * Builds the configure intent with the widget id extra as the home screen would, and returns
	 * the controller so tests can drive the lifecycle further.
	 */
	ActivityController<WidgetConfiguration> configure(int wid) {
		return launch(WidgetConfiguration.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(app, WidgetConfiguration.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wid));
	}

	@Test
	public void placedWidgetOpensTheChosenConfiguration() {
		long id = saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 12, addCalendar("Work", 0xFF1565C0));
		int wid = placeWidget();
		ActivityController<WidgetConfiguration> controller = configure(wid);
		WidgetConfiguration screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.lv_research);
		// Back from another screen the list reloads, and may be laid out while the load runs
		controller.pause().resume();
		// The pending load is run, the list is laid out again with its height changed by one pixel
		// so a fresh layout pass happens, and the harness settles; the list must end with the
		// single saved configuration.
		executor.runAll();
		list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
		settle();
		assertEquals(1, list.getCount());
		assertEquals("Mornings", ((TextView) list.getChildAt(0)).getText().toString());
		// Clicking the row binds the widget to that configuration, labels it, and finishes with
		// RESULT_OK and the same widget id in the result intent.
		list.getChildAt(0).performClick();

		assertEquals(id, ConfigDatabase.getWidgetByWid(wid).configId);
		assertEquals("Mornings", label(wid));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(wid, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(screen.isFinishing());

		// Clicking the placed widget starts the free-time screen for the bound configuration id.
		shadowOf(AppWidgetManager.getInstance(app)).getViewFor(wid).performClick();
		Intent open = nextStarted();
		assertEquals(ShowFreeTime.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getLongExtra("config_id", -1));
	}

	@Test
	public void lookupsCloseTheirCursors() {
		long id = saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 12, addCalendar("Work", 0xFF1565C0));
		List<Cursor> cursors = new ArrayList<Cursor>();
		// Reopens the app's database file with a cursor factory that records every cursor it
		// creates, so each one can be checked once the lookups return.
		ConfigDatabase.db = SQLiteDatabase.openDatabase(app.getDatabasePath("ot.db").getPath(), (db, driver, table, query) -> {
			Cursor cursor = new SQLiteCursor(driver, table, query);
			cursors.add(cursor);
			return cursor;
		}, SQLiteDatabase.OPEN_READWRITE);
		// The cache reads the configurations, their calendars and their periods
		ConfigDatabase.init(app);
		ConfigDatabase.getConfiguration(id);
		ConfigDatabase.getWidgetByWid(1);
		ConfigDatabase.getWidgetByConfigId(id);
		// The count is exact, so a lookup that runs an extra query, or a cache that reads more
		// tables, changes it; every recorded cursor must already be closed.
		assertEquals(6, cursors.size());
		for (Cursor cursor : cursors)
			assertTrue(cursor.isClosed());
	}

	@Test
	public void backLeavesTheWidgetUnbound() {
		int wid = placeWidget();
		WidgetConfiguration screen = configure(wid).get();
		// Without a configuration the add button opens the configuration screen
		screen.findViewById(R.id.bt_add).performClick();
		assertEquals(Configuration.class.getName(), nextStarted().getComponent().getClassName());

		// Back before choosing cancels: the result is RESULT_CANCELED and no binding is stored for
		// the widget.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertNull(ConfigDatabase.getWidgetByWid(wid));
	}

	@Test
	public void widgetsFollowTheirConfigurationUntilRemoved() {
		long id = saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 12, addCalendar("Work", 0xFF1565C0));
		int wid = placeWidget();
		WidgetBinding binding = new WidgetBinding();
		binding.wid = wid;
		binding.configId = id;
		ConfigDatabase.insertWidget(binding);
		ActivityController<TimeOrganizerFree> list = launch(TimeOrganizerFree.class, new Intent(app, TimeOrganizerFree.class));
		// While the list is open the widget still shows the app name, not the configuration's.
		assertEquals(app.getString(R.string.app_name), label(wid));

		// Pausing the list and draining the looper relabels the widget with its configuration's
		// name.
		list.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mornings", label(wid));

		WidgetConfig renamed = ConfigDatabase.getConfiguration(id);
		renamed.name = "Late mornings";
		// The rename reaches the widget once the list is stopped and destroyed.
		ConfigDatabase.updateConfiguration(renamed);
		list.stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Late mornings", label(wid));

		// The deletion broadcast, addressed to the provider, removes the stored binding.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wid));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ConfigDatabase.getWidgetByWid(wid));
	}

	@Test
	public void upgradesAVersionOneDatabaseWithItsWidgets() {
		long work = addCalendar("Work", 0xFF1565C0);
		long home = addCalendar("Home", 0xFF2E7D32);
		int lunchWidget = placeWidget();
		int dayWidget = placeWidget();
		// Placing them opened a new database: start again from version 1
		ConfigDatabase.close();
		ConfigDatabase.db = null;
		app.deleteDatabase("ot.db");
		File path = app.getDatabasePath("ot.db");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		// Builds the version 1 schema by hand: each widget row holds its own title and duration,
		// with calendars and hour exclusions keyed by widget id.
		old.execSQL("CREATE TABLE widgets (_id INTEGER PRIMARY KEY,wid NUMERIC,title TEXT,hours NUMERIC,minutes NUMERIC,range_value NUMERIC)");
		old.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY,wid NUMERIC,cal_id NUMERIC)");
		old.execSQL("CREATE TABLE exclusions_hour (_id INTEGER PRIMARY KEY,wid NUMERIC,begin_hour NUMERIC,begin_minute NUMERIC,end_hour NUMERIC,end_minute NUMERIC)");
		// range_value matches hours and minutes in milliseconds: 1 h 0 min gives 3 600 000 and 0 h
		// 30 min gives 1 800 000.
		old.execSQL("INSERT INTO widgets (wid,title,hours,minutes,range_value) VALUES (?,'Lunch',1,0,3600000),(?,'All day',0,30,1800000)",
				new Object[] { lunchWidget, dayWidget });
		old.execSQL("INSERT INTO calendars (wid,cal_id) VALUES (?,?),(?,?)", new Object[] { lunchWidget, work, dayWidget, home });
		old.execSQL("INSERT INTO exclusions_hour (wid,begin_hour,begin_minute,end_hour,end_minute) VALUES (?,12,0,13,0)", new Object[] { lunchWidget });
		// Marking the file as version 1 means the app's next open of it must run the upgrade.
		old.setVersion(1);
		old.close();

		// Opening the list opens the database and so upgrades it; each old widget becomes one
		// configuration, read back in insertion order.
		ActivityController<TimeOrganizerFree> list = launch(TimeOrganizerFree.class, new Intent(app, TimeOrganizerFree.class));
		assertEquals(2, list.get().listView.getAdapter().getCount());
		ArrayList configs = ConfigDatabase.getAllConfigurations();
		WidgetConfig lunch = (WidgetConfig) configs.get(0);
		WidgetConfig day = (WidgetConfig) configs.get(1);
		assertEquals("Lunch", lunch.name);
		assertEquals("All day", day.name);
		CalendarBinding lunchCalendar = (CalendarBinding) ConfigDatabase.getCalendarsByConfig(lunch.configId).get(0);
		assertEquals(work, lunchCalendar.calId);
		assertEquals(700, lunchCalendar.accessLevel);
		assertEquals(home, ((CalendarBinding) ConfigDatabase.getCalendarsByConfig(day.configId).get(0)).calId);
		// The 12:00-13:00 exclusion becomes the two periods around it, 00:00-12:00 and
		// 13:00-23:59, while a widget without exclusions gets the whole day.
		assertEquals("[00:00-12:00, 13:00-23:59]", periods(lunch.configId));
		assertEquals("[00:00-23:59]", periods(day.configId));
		assertEquals(lunch.configId, ConfigDatabase.getWidgetByWid(lunchWidget).configId);
		assertEquals(day.configId, ConfigDatabase.getWidgetByWid(dayWidget).configId);

		// Pausing the list relabels both migrated widgets with their configuration names.
		list.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lunch", label(lunchWidget));
		assertEquals("All day", label(dayWidget));
	}

	/**
	 * Formats each period's begin and end as HH:mm in the default time zone and joins them in list
	 * order, as "[00:00-12:00, 13:00-23:59]".
	 */
	String periods(long configId) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		ArrayList<String> times = new ArrayList<String>();
		for (Object o : ConfigDatabase.getPeriodsByConfig(configId))
			times.add(format.format(((Period) o).begin) + "-" + format.format(((Period) o).end));
		return times.toString();
	}
}
