/*
 * Robolectric tests that drive the configuration screen through its own views. They cover creating
 * a configuration from the list's intro image, editing one through a row's pencil, the refusals
 * for incomplete input, the limit of two checked calendars with the separate search box, and
 * closing when the device has no calendar. Each test adds calendars through the calendar provider
 * and starts activities through the harness. It then checks the stored rows through
 * ConfigDatabase's static queries.
 */
package com.milerel.tof;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ConfigurationTest extends AppHarness {

	/**
	 * No "modify" extra is passed, so the screen builds a fresh entry with a single default row
	 * from 09:00 to 18:00.
	 */
	Configuration newConfiguration() {
		return start(Configuration.class, new Intent(app, Configuration.class));
	}

	/** Sets a time view through the time picker that its click opens. */
	void pickTime(Configuration screen, View time, int hour, int minute) {
		// The click opens a picker fragment. settle runs the main looper so the fragment and its
		// dialog exist before the lookup by the "timePicker" tag.
		time.performClick();
		settle();
		TimePickerFragment picker = (TimePickerFragment) screen.getFragmentManager().findFragmentByTag("timePicker");
		TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
		dialog.updateTime(hour, minute);
		// The positive button writes the time into the view whose id showTimePickerDialog stored.
		// The settle that follows lets that update land before the caller reads the view.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * addPeriodRow appends rows in order, so an index here is the row's position and also its
	 * index in periodRows.
	 */
	View periodRow(Configuration screen, int index) {
		return screen.periodsLayout.getChildAt(index);
	}

	CheckBox calendarBox(Configuration screen, int index) {
		// Calendar rows exist only after CalendarLoadTask publishes them. start settles before
		// returning, so they are present by the time a test calls this.
		return (CheckBox) screen.calendarsLayout.getChildAt(index).findViewById(R.id.cb_calendar);
	}

	void checkDays(Configuration screen, int count) {
		for (int i = 0; i < count; i++)
			((CheckBox) screen.daysLayout.getChildAt(i)).setChecked(true);
	}

	int count(String table) {
		// Counts every row of the raw table, whatever configuration it belongs to.
		// ConfigDatabase.init must already have opened the database during this test.
		return ConfigDatabase.db.query(table, null, null, null, null, null, null).getCount();
	}

	@Test
	public void createsConfigurationFromTheIntroImage() {
		addCalendar("Home", 0xFF2E7D32);
		long work = addCalendar("Work", 0xFF1565C0);
		addCalendar("Sport", 0xFFC62828);
		// The controller is kept so the list can be paused and resumed after the save.
		ActivityController<TimeOrganizerFree> controller = launch(TimeOrganizerFree.class, new Intent(app, TimeOrganizerFree.class));
		TimeOrganizerFree list = controller.get();
		list.introImage.performClick();
		Configuration screen = (Configuration) startNext();

		screen.nameText.setText("Office hours");
		// One hour and thirty minutes: saveSearch gives (1 × 60 + 30) × 60000 = 5,400,000 ms,
		// which is the 90 × 60000 checked below.
		screen.hoursPicker.setValue(1);
		screen.minutesPicker.setValue(30);
		// These are the first five day boxes. The stored "2;3;4;5;6;" shows that their tags are 2
		// through 6.
		checkDays(screen, 5);
		// Index 1 is "Work", the second calendar added. This relies on rows showing in insertion
		// order, which the stored calId assertion confirms.
		calendarBox(screen, 1).setChecked(true);
		// The time views get fresh ids in addPeriodRow, so they are found by the ids kept in
		// periodRows, not by tv_from and tv_to.
		pickTime(screen, periodRow(screen, 0).findViewById(((Integer[]) screen.periodRows.get(0))[0]), 9, 0);
		pickTime(screen, periodRow(screen, 0).findViewById(((Integer[]) screen.periodRows.get(0))[1]), 12, 0);
		// Adding a row hides the add icon of the row before it and shows its remove icon.
		periodRow(screen, 0).findViewById(R.id.iv_add).performClick();
		assertEquals(View.VISIBLE, periodRow(screen, 0).findViewById(R.id.iv_remove).getVisibility());
		pickTime(screen, periodRow(screen, 1).findViewById(((Integer[]) screen.periodRows.get(1))[0]), 14, 0);
		pickTime(screen, periodRow(screen, 1).findViewById(((Integer[]) screen.periodRows.get(1))[1]), 18, 0);
		// The 24-hour form is the default, so 14:00 shows as "14:00".
		assertEquals("14:00", ((TextView) screen.findViewById(((Integer[]) screen.periodRows.get(1))[0])).getText().toString());
		click(menu(screen), R.id.save);

		assertTrue(screen.isFinishing());
		WidgetConfig stored = (WidgetConfig) ConfigDatabase.getAllConfigurations().get(0);
		assertEquals("Office hours", stored.name);
		assertEquals(90 * 60000L, stored.rangeValue);
		assertEquals("2;3;4;5;6;", stored.periodDays);
		assertEquals(work, ((CalendarBinding) ConfigDatabase.getCalendarsByConfig(stored.configId).get(0)).calId);
		assertEquals(2, ConfigDatabase.getPeriodsByConfig(stored.configId).size());
		// Only the one checked calendar is written to the calendars table.
		assertEquals(1, count("calendars"));

		// Resuming the list reloads it. settle runs that load, after which the single
		// configuration hides the intro image.
		controller.pause().resume();
		settle();
		assertEquals(1, list.listView.getAdapter().getCount());
		assertEquals(View.GONE, list.introImage.getVisibility());
	}

	@Test
	public void editsConfigurationFromItsPencil() {
		long cal = addCalendar("Work", 0xFF1565C0);
		addCalendar("Home", 0xFF2E7D32);
		// saveConfig stores every week day, so the last day box, with tag 1, comes back checked as
		// well.
		long id = saveConfig("Mornings", 45, ConfigDatabase.SEARCH_ANY, 9, 12, cal);
		TimeOrganizerFree list = start(TimeOrganizerFree.class, new Intent(app, TimeOrganizerFree.class));
		list.listView.getChildAt(0).findViewById(R.id.iv_edit).performClick();
		Configuration screen = (Configuration) startNext();

		assertEquals("Mornings", screen.nameText.getText().toString());
		// 45 minutes is stored as 0 hours and 45 minutes, so only the minutes picker shows a
		// value.
		assertEquals(45, screen.minutesPicker.getValue());
		assertTrue(((CheckBox) screen.daysLayout.getChildAt(6)).isChecked());
		assertTrue(calendarBox(screen, 0).isChecked());
		assertFalse(calendarBox(screen, 1).isChecked());
		// The checked count is restored together with the checks in modify mode.
		assertEquals(1, screen.checkedCalendars);
		periodRow(screen, 0).findViewById(R.id.iv_add).performClick();
		assertEquals(2, screen.periodRows.size());
		screen.nameText.setText("Late mornings");
		// Removing the first row leaves only the row just added, which is still last, so it keeps
		// add shown and remove hidden.
		periodRow(screen, 0).findViewById(R.id.iv_remove).performClick();
		assertEquals(View.VISIBLE, periodRow(screen, 0).findViewById(R.id.iv_add).getVisibility());
		assertEquals(View.INVISIBLE, periodRow(screen, 0).findViewById(R.id.iv_remove).getVisibility());
		click(menu(screen), R.id.save);

		assertTrue(screen.isFinishing());
		// Saving in modify mode replaces the stored configuration instead of adding a second one.
		assertEquals(1, count("configurations"));
		assertEquals("Late mornings", ConfigDatabase.getConfiguration(id).name);
		assertEquals(1, ConfigDatabase.getPeriodsByConfig(id).size());
		assertEquals(1, ConfigDatabase.getCalendarsByConfig(id).size());
	}

	@Test
	public void refusesIncompleteConfigurations() {
		addCalendar("Work", 0xFF1565C0);
		Configuration screen = newConfiguration();
		// The only calendar is checked by itself
		assertTrue(calendarBox(screen, 0).isChecked());
		// Duration, one day and the single calendar are all set, and the name is the only thing
		// left empty. saveSearch checks the name first, so that refusal comes first.
		screen.hoursPicker.setValue(1);
		checkDays(screen, 1);
		click(menu(screen), R.id.save);
		assertEquals(app.getString(R.string.error_name), ShadowToast.getTextOfLatestToast());

		screen.nameText.setText("Lunch");
		// With no calendar checked, saveCalendars refuses.
		calendarBox(screen, 0).setChecked(false);
		click(menu(screen), R.id.save);
		assertEquals(app.getString(R.string.error_calendars), ShadowToast.getTextOfLatestToast());

		calendarBox(screen, 0).setChecked(true);
		View row = periodRow(screen, 0);
		// An end of 08:00 before the default begin of 09:00 makes savePeriods refuse, because end
		// must be greater than begin.
		pickTime(screen, row.findViewById(((Integer[]) screen.periodRows.get(0))[1]), 8, 0);
		click(menu(screen), R.id.save);
		assertEquals(app.getString(R.string.error_period), ShadowToast.getTextOfLatestToast());

		assertFalse(screen.isFinishing());
		// None of the three refusals finishes the screen or writes a row.
		assertEquals(0, count("configurations"));
	}

	@Test
	public void allowsTwoCalendarsAndOffersSeparateSearch() {
		addCalendar("Work", 0xFF1565C0);
		addCalendar("Home", 0xFF2E7D32);
		addCalendar("Sport", 0xFFC62828);
		Configuration screen = newConfiguration();
		calendarBox(screen, 0).setChecked(true);
		// With one calendar checked, the separate search box stays hidden. Checking a second one
		// shows it.
		assertEquals(View.GONE, screen.separateSearchBox.getVisibility());
		calendarBox(screen, 1).setChecked(true);
		assertEquals(View.VISIBLE, screen.separateSearchBox.getVisibility());

		calendarBox(screen, 2).setChecked(true);
		// A third check is undone at once, and the upgrade dialog is shown instead.
		assertFalse(calendarBox(screen, 2).isChecked());
		// Still two to choose from
		calendarBox(screen, 0).setChecked(false);
		// After one calendar is unchecked, the third one can be checked.
		calendarBox(screen, 2).setChecked(true);
		assertTrue(calendarBox(screen, 2).isChecked());
		assertEquals(2, screen.checkedCalendars);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.free_dialog_text), shadowOf(upgrade).getMessage().toString());
		assertEquals(View.VISIBLE, screen.separateSearchBox.getVisibility());

		// The setting forces separate search
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_search", true).commit();
		// A new screen is needed because onCreate reads the preferences into a fresh
		// AppPreferences.
		screen = newConfiguration();
		calendarBox(screen, 0).setChecked(true);
		calendarBox(screen, 1).setChecked(true);
		assertTrue(screen.separateSearchBox.isChecked());
		assertFalse(screen.separateSearchBox.isEnabled());
	}

	@Test
	public void closesWhenTheDeviceHasNoCalendar() {
		// No calendar was added, so the loading task finds none and shows the dialog built in
		// onCreate. Its close button finishes the screen.
		Configuration screen = newConfiguration();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.error_no_calendars), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(screen.isFinishing());
	}
}
