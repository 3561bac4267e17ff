package com.milerel.tof;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Creates a configuration, or edits the one whose id comes in the "config_id" extra when the
 * "modify" extra is true.
 */
public class Configuration extends Activity {

	/**
	 * formatTime and TimePickerFragment read these, so onCreate sets them before any time is
	 * shown or picked.
	 */
	static AppPreferences settings;
	static TimeZone timeZone;
	static Locale locale;
	// Id of the time view the open picker edits
	static int pickedViewId;

	ConfigEntry research;
	boolean modifyMode;
	LayoutInflater inflater;

	// View Components
	ScrollView scrollView;
	EditText nameText;
	NumberPicker hoursPicker;
	NumberPicker minutesPicker;
	LinearLayout daysLayout;
	LinearLayout calendarsLayout;
	CheckBox separateSearchBox;
	LinearLayout periodsLayout;
	AlertDialog dialog;

	// From and to view ids of each period row
	ArrayList periodRows;
	int checkedCalendars;
	// Set by CalendarLoadTask: no calendar on the device, or only one
	boolean noCalendars;
	boolean singleCalendar;

	private final String modifyExtra = "modify";
	private final String configIdExtra = "config_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_layout);

		timeZone = TimeZone.getDefault();
		locale = Locale.getDefault();
		settings = new AppPreferences(this);

		ConfigDatabase.init(this);
		ConfigCache cache = new ConfigCache();
		modifyMode = getIntent().getBooleanExtra(modifyExtra, false);
		if (modifyMode)
			research = cache.copyById(getIntent().getLongExtra(configIdExtra, -1));
		else
			research = cache.createEntry();

		inflater = getLayoutInflater();
		scrollView = (ScrollView) findViewById(R.id.sv_config);
		nameText = (EditText) findViewById(R.id.et_name);
		hoursPicker = (NumberPicker) findViewById(R.id.np_hours);
		minutesPicker = (NumberPicker) findViewById(R.id.np_minutes);
		daysLayout = (LinearLayout) findViewById(R.id.ll_days);
		calendarsLayout = (LinearLayout) findViewById(R.id.ll_calendars);
		separateSearchBox = (CheckBox) findViewById(R.id.cb_separate);
		periodsLayout = (LinearLayout) findViewById(R.id.ll_periods);
		periodRows = new ArrayList();

		// The pickers scroll by themselves inside the scroll view
		hoursPicker.setMaxValue(23);
		minutesPicker.setMaxValue(59);
		hoursPicker.setOnTouchListener(new ScrollLockTouchListener(this));
		minutesPicker.setOnTouchListener(new ScrollLockTouchListener(this));

		dialog = new AlertDialog.Builder(this).setMessage(R.string.error_no_calendars)
				.setPositiveButton(R.string.close, new FinishClickListener(this)).create();

		if (modifyMode) {
			nameText.setText(research.config.name);
			hoursPicker.setValue(research.config.hours);
			minutesPicker.setValue(research.config.minutes);
			ArrayList days = research.getPeriodDayList();
			for (int i = 0; i < daysLayout.getChildCount(); i++) {
				CheckBox day = (CheckBox) daysLayout.getChildAt(i);
				day.setChecked(days.contains(Integer.valueOf((String) day.getTag())));
			}
			for (Object o : research.periods)
				addPeriodRow((Period) o);
		}
		if (periodRows.isEmpty())
			addPeriodRow(null);

		// Calendar rows are added, and checked in modify mode, when the task publishes them
		new CalendarLoadTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.configuration, menu);
		menu.findItem(R.id.save).setOnMenuItemClickListener(new FinishMenuItemListener(this));
		return true;
	}

	/**
	 * Reads every calendar of the device.
	 */
	ArrayList loadCalendars() {
		ArrayList calendars = new ArrayList();
		String[] projection = new String[] { "_id", "calendar_displayName", "account_name",
				"calendar_color", "calendar_access_level" };
		Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
		while (cursor.moveToNext()) {
			CalendarBinding calBind = new CalendarBinding();
			calBind.calId = cursor.getLong(0);
			calBind.displayName = cursor.getString(1);
			calBind.accountName = cursor.getString(2);
			calBind.color = cursor.getInt(3);
			calBind.accessLevel = cursor.getInt(4);
			calendars.add(calBind);
		}
		cursor.close();
		return calendars;
	}

	/**
	 * Adds a row with a from and a to time. A null period gives 09:00 to 18:00. Times are kept on
	 * today's date, as the time picker sets them, so that from and to compare.
	 * @param p the period to show, or null
	 */
	void addPeriodRow(Period p) {
		long[] times = new long[2];
		if (p == null) {
			times[0] = today(9, 0);
			times[1] = today(18, 0);
		} else {
			Calendar c = Calendar.getInstance(timeZone, locale);
			c.setTimeInMillis(p.begin);
			times[0] = today(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			c.setTimeInMillis(p.end);
			times[1] = today(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		}

		// The row before this one can now only be removed
		if (periodsLayout.getChildCount() > 0) {
			View last = periodsLayout.getChildAt(periodsLayout.getChildCount() - 1);
			last.findViewById(R.id.iv_add).setVisibility(View.INVISIBLE);
			last.findViewById(R.id.iv_remove).setVisibility(View.VISIBLE);
		}

		View row = inflater.inflate(R.layout.configuration_layout_period_row, periodsLayout, false);
		row.setId(View.generateViewId());
		// Fresh ids, so that TimePickerFragment finds the picked view by pickedViewId
		Integer[] ids = new Integer[] { View.generateViewId(), View.generateViewId() };
		TextView[] timeViews = new TextView[] { (TextView) row.findViewById(R.id.tv_from),
				(TextView) row.findViewById(R.id.tv_to) };
		for (int i = 0; i < 2; i++) {
			timeViews[i].setId(ids[i]);
			timeViews[i].setTag(times[i]);
			timeViews[i].setText(formatTime(times[i]));
			timeViews[i].setOnClickListener(new TimePickerClickListener(this));
		}
		ImageView remove = (ImageView) row.findViewById(R.id.iv_remove);
		row.findViewById(R.id.iv_add).setOnClickListener(new ToggleVisibilityClickListener(this, remove));
		remove.setOnClickListener(new RemoveRowClickListener(this, row.getId(), ids));
		periodRows.add(ids);
		periodsLayout.addView(row);
	}

	/**
	 * Today's date at the given time of day, with seconds and milliseconds at 0
	 */
	private static long today(int hour, int minute) {
		Calendar c = Calendar.getInstance(timeZone, locale);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	void showTimePickerDialog(View v) {
		pickedViewId = v.getId();
		TimePickerFragment picker = new TimePickerFragment();
		picker.setTime((Long) v.getTag());
		picker.show(getFragmentManager(), "timePicker");
	}

	/**
	 * Formats a time of day in the 24 hour or the AM/PM form, as chosen in the preferences
	 * @param value
	 * @return the formatted time
	 */
	static String formatTime(long value) {
		Calendar c = Calendar.getInstance(timeZone, locale);
		c.setTimeInMillis(value);

		if(settings.use24Hour)
			return new SimpleDateFormat("HH:mm", locale).format(c.getTime());
		else
			return new SimpleDateFormat("hh:mm aa", locale).format(c.getTime());
	}

	/**
	 * Copies name, duration, week days and search type into research
	 * @return false, with a toast, when the name, the duration or the week days are missing
	 */
	boolean saveSearch() {
		research.config.name = nameText.getText().toString().trim();
		research.config.hours = hoursPicker.getValue();
		research.config.minutes = minutesPicker.getValue();
		// findFreeSlots compares rangeValue with milliseconds
		research.config.rangeValue = (research.config.hours * 60L + research.config.minutes) * 60000L;
		// Calendar.DAY_OF_WEEK numbers, as "2;3;4;5;6;" for Monday to Friday
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < daysLayout.getChildCount(); i++) {
			CheckBox day = (CheckBox) daysLayout.getChildAt(i);
			if (day.isChecked())
				days.append(day.getTag()).append(";");
		}
		research.config.periodDays = days.toString();
		research.config.searchType = separateSearchBox.isChecked() ? ConfigDatabase.SEARCH_ALL : ConfigDatabase.SEARCH_ANY;

		if (research.config.name.length() == 0)
			return refuse(R.string.error_name);
		if (research.config.rangeValue == 0)
			return refuse(R.string.error_duration);
		if (days.length() == 0)
			return refuse(R.string.error_days);
		return true;
	}

	/**
	 * Copies the checked calendars into research
	 * @return false, with a toast, when none is checked
	 */
	boolean saveCalendars() {
		research.calendars.clear();
		for (int i = 0; i < calendarsLayout.getChildCount(); i++) {
			View row = calendarsLayout.getChildAt(i);
			CheckBox check = (CheckBox) row.findViewById(R.id.cb_calendar);
			if (check.isChecked()) {
				CalendarBinding calBind = new CalendarBinding();
				calBind.calId = (Long) row.findViewById(R.id.tv_calendar_dysplay_name).getTag();
				calBind.accessLevel = (Integer) check.getTag();
				calBind.configId = research.config.configId;
				calBind.searchType = research.config.searchType;
				research.calendars.add(calBind);
			}
		}
		if (research.calendars.isEmpty())
			return refuse(R.string.error_calendars);
		return true;
	}

	/**
	 * Copies the period rows into research
	 * @return false, with a toast, when a period does not end after it begins
	 */
	boolean savePeriods() {
		research.periods.clear();
		for (Object o : periodRows) {
			Integer[] ids = (Integer[]) o;
			Period period = new Period();
			period.begin = (Long) findViewById(ids[0]).getTag();
			period.end = (Long) findViewById(ids[1]).getTag();
			period.configId = research.config.configId;
			if (period.end <= period.begin)
				return refuse(R.string.error_period);
			research.periods.add(period);
		}
		return true;
	}

	private boolean refuse(int message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		return false;
	}

	boolean persistSearch() {
		ConfigDatabase.save(research);
		return true;
	}

	/**
	 * Replaces the stored configuration; the inserted rows keep research's config id
	 */
	boolean persistSearchAsNew() {
		ConfigDatabase.replaceEntry(research);
		return true;
	}
}
