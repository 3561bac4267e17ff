/*
 * Keeps the SQLite database "ot.db" at schema version 2 and migrates version 1 data into it.
 * onCreate builds four tables. onUpgrade reads the old widgets, calendars and exclusions_hour
 * tables into lists tagged with negative temporary config ids, and turns each widget's excluded
 * hour ranges into free periods for the current day. It then drops and recreates the tables and
 * writes the lists back under the row ids SQLite assigns, taking calendar access levels from the
 * system calendar provider.
 */
package com.milerel.tof;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

class WidgetDbHelper extends SQLiteOpenHelper {

	public WidgetDbHelper(Context context) {
		// Version 2 makes SQLiteOpenHelper call onCreate on a fresh install and onUpgrade when it
		// opens an existing version 1 file.
		super(context, "ot.db", null, 2);
		this.context = context;
	}

	/**
	 * Used only by onUpgrade, which queries the calendar provider through its content resolver.
	 */
	Context context;

	// Создание таблиц
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE configurations (_id INTEGER PRIMARY KEY,name TEXT,hours NUMERIC,minutes NUMERIC,range_value NUMERIC,search_type NUMERIC,period_days TEXT )");
		db.execSQL("CREATE TABLE periods (_id INTEGER PRIMARY KEY,config_id NUMERIC,begin NUMERIC,end NUMERIC )");
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY,config_id NUMERIC,cal_id NUMERIC,search_type NUMERIC,access_level NUMERIC )");
		db.execSQL("CREATE TABLE widgets (_id INTEGER PRIMARY KEY,wid NUMERIC,config_id NUMERIC )");
	}

	// Обновление таблиц
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any other pair of versions falls through and changes nothing.
		if (oldVersion == 1 && newVersion == 2) {
			Cursor cursorWid, cursorCal, cursorHour;
			ArrayList<CalendarBinding> calendarBindings;
			ArrayList<Period> exclusions;
			ArrayList<Period> periods;
			ArrayList<WidgetConfig> configurations;
			ArrayList<WidgetBinding> widgetBindings = new ArrayList<WidgetBinding>();
			Period period, exclusion;
			CalendarBinding calendarBinding;
			WidgetConfig configuration;
			// Decremented once per old widget, so the first gets -1 and the second -2. These
			// distinct negative ids tie calendar bindings, periods and widget bindings to their
			// configuration until real row ids exist.
			int configId = 0;
			long rangeValue = 0;
			calendarBindings = new ArrayList<CalendarBinding>();
			exclusions = new ArrayList<Period>();
			periods = new ArrayList<Period>();
			configurations = new ArrayList<WidgetConfig>();
			cursorWid = db.query("widgets", null, null, null, null, null, "_id");
			cursorCal = db.query("calendars", null, null, null, null, null, "_id");
			cursorHour = db.query("exclusions_hour", null, null, null, null, null, "_id");
			while (cursorWid.moveToNext()) {
				// цикл по коллекции виджетов
				configId--;
				WidgetBinding widgetBinding = new WidgetBinding();
				widgetBindings.add(widgetBinding);
				configuration = new WidgetConfig();
				// The old widget id is kept in wid and used to match calendar and exclusion rows.
				widgetBinding.wid = cursorWid.getInt(cursorWid.getColumnIndex("wid"));
				widgetBinding.configId = configId;
				configuration.name = cursorWid.getString(cursorWid.getColumnIndex("title"));
				configuration.hours = cursorWid.getInt(cursorWid.getColumnIndex("hours"));
				configuration.minutes = cursorWid.getInt(cursorWid.getColumnIndex("minutes"));
				configuration.rangeValue = cursorWid.getLong(cursorWid.getColumnIndex("range_value"));
				configuration.configId = configId;
				configurations.add(configuration);
				while (cursorCal.moveToNext()) {
					// цикл по коллекции календарей
					calendarBinding = new CalendarBinding();
					if (cursorCal.getInt(cursorCal.getColumnIndex("wid")) == widgetBinding.wid) {
						calendarBinding.configId = configId;
						calendarBinding.calId = cursorCal.getLong(cursorCal.getColumnIndex("cal_id"));
						calendarBindings.add(calendarBinding);
					}
				}
				// Rewinds to before the first row so the next widget's scan starts from the top;
				// without it, later widgets would find the cursor exhausted and get no calendars.
				cursorCal.moveToPosition(-1);

				// Carries today's date in the default time zone, so each exclusion's begin and end
				// become milliseconds on the day the migration runs.
				Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
				while (cursorHour.moveToNext()) {
					// цикл по коллекции исключений
					exclusion = new Period();
					if (cursorHour.getLong(cursorHour.getColumnIndex("wid")) == widgetBinding.wid) {
						// Finds the configuration just added for this widget, so rangeValue is this
						// widget's range_value.
						for (WidgetConfig cfg : configurations) {
							if (cfg.configId == configId) {
								rangeValue = cfg.rangeValue;
								break;
							}
						}
						int startHour = cursorHour.getInt(cursorHour.getColumnIndex("begin_hour"));
						int startMin = cursorHour.getInt(cursorHour.getColumnIndex("begin_minute"));
						exclusion.configId = configId;
						cal.set(Calendar.HOUR_OF_DAY, startHour);
						cal.set(Calendar.MINUTE, startMin);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						exclusion.begin = cal.getTimeInMillis();
						int endHour = cursorHour.getInt(cursorHour.getColumnIndex("end_hour"));
						int endMin = cursorHour.getInt(cursorHour.getColumnIndex("end_minute"));
						cal.set(Calendar.HOUR_OF_DAY, endHour);
						cal.set(Calendar.MINUTE, endMin);
						exclusion.end = cal.getTimeInMillis();
						exclusions.add(exclusion);
					}
				}
				// exclusions only ever holds the current widget's entries, because it is cleared
				// after use below.
				if (exclusions.size() != 0) {
					// The gap loop below walks the exclusions in whatever order this sort leaves
					// them.
					Collections.sort(exclusions, new NameComparator());
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					long prevValue = cal.getTimeInMillis();
					for (int i = 0; i < exclusions.size(); i++) {
						period = new Period();
						// Example: exclusions 09:00-10:00, 09:30-11:00 and 13:00-14:00 give a free
						// period 00:00-09:00 with prevValue 10:00. The second overlaps, so
						// prevValue becomes 11:00. The third gives 11:00-13:00 and prevValue
						// 14:00.
						if (prevValue < exclusions.get(i).begin) { // еще
																	// незанятый
																	// период в
																	// исходной
																	// шкале
																	// вывода
							period.configId = configId;
							period.begin = prevValue;
							period.end = exclusions.get(i).begin;
							prevValue = exclusions.get(i).end;
							periods.add(period);
						} else { // период в исходной шкале вывода уже занят
							// An exclusion starting at or before the covered point only extends
							// it, and max keeps the point from moving back.
							prevValue = Math.max(prevValue, exclusions.get(i).end);
						}
					}
					// берем последнее значение
					cal.set(Calendar.HOUR_OF_DAY, 23);
					cal.set(Calendar.MINUTE, 59);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					// The day is taken to end at 23:59, not midnight, so the final minute never
					// belongs to a period.
					if (prevValue < cal.getTimeInMillis()) { // подчищаем
																// хвост
						if (cal.getTimeInMillis() - prevValue >= rangeValue) {
							period = new Period();
							period.configId = configId;
							period.begin = prevValue;
							period.end = cal.getTimeInMillis();
							periods.add(period);
						}
					}
					// Clearing here keeps this widget's exclusions out of the next widget's gap
					// calculation.
					exclusions.clear();
				} else { // в коллекции исключений ничего нет - добавляем
							// один период на день
					period = new Period();
					// The single period spans 00:00 to 23:59 of the current day.
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					period.configId = configId;
					period.begin = cal.getTimeInMillis();
					cal.set(Calendar.HOUR_OF_DAY, 23);
					cal.set(Calendar.MINUTE, 59);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					period.end = cal.getTimeInMillis();
					periods.add(period);
				}
				// Rewound for the same reason as the calendar cursor.
				cursorHour.moveToPosition(-1);
			}
			cursorWid.close();
			cursorCal.close();
			cursorHour.close();
			db.execSQL("DROP TABLE IF EXISTS " + "widgets");
			db.execSQL("DROP TABLE IF EXISTS " + "calendars");
			db.execSQL("DROP TABLE IF EXISTS " + "exclusions_hour");
			// These are the same statements as in onCreate; the two copies must match, or upgraded
			// and fresh databases will differ.
			db.execSQL("CREATE TABLE configurations (_id INTEGER PRIMARY KEY,name TEXT,hours NUMERIC,minutes NUMERIC,range_value NUMERIC,search_type NUMERIC,period_days TEXT )");
			db.execSQL("CREATE TABLE periods (_id INTEGER PRIMARY KEY,config_id NUMERIC,begin NUMERIC,end NUMERIC )");
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY,config_id NUMERIC,cal_id NUMERIC,search_type NUMERIC,access_level NUMERIC )");
			db.execSQL("CREATE TABLE widgets (_id INTEGER PRIMARY KEY,wid NUMERIC,config_id NUMERIC )");
			
			// заполняем таблицы итоговыми значениями
			ContentValues values = new ContentValues();
			// tempConfigId keeps the negative id after cfg.configId is overwritten with the real
			// row id, since the binding and period lists still carry the temporary one.
			long tempConfigId;
			int accLevel = 0;
			for (WidgetConfig cfg : configurations) {
				tempConfigId = cfg.configId;
				values.put("name", cfg.name);
				values.put("hours", cfg.hours);
				values.put("minutes", cfg.minutes);
				values.put("range_value", cfg.rangeValue);
				// Every migrated configuration gets search_type 0 and the same fixed period_days
				// string.
				values.put("search_type", 0);
				values.put("period_days", "2;3;4;5;6;7;1;");
				// insertOrThrow returns the new row id; on failure its exception propagates out of
				// onUpgrade.
				cfg.configId = db.insertOrThrow("configurations", null, values);
				// копируем связи с календарями
				String[] projection = new String[] { Calendars._ID, Calendars.CALENDAR_ACCESS_LEVEL };
				String selection, args;
				ContentResolver cr = context.getContentResolver();
				Uri uri = Calendars.CONTENT_URI;
				for (CalendarBinding inst : calendarBindings) {
					if (inst.configId == tempConfigId) {
						values.clear();
						values.put("config_id", cfg.configId);
						values.put("cal_id", inst.calId);
						selection = Calendars._ID + "=?";
						args = String.valueOf(inst.calId);
						Cursor cursor = cr.query(uri, projection, selection, new String[] { args }, null);
						// If the provider returns no row, access_level is left out and the column
						// stays NULL; with several rows the last one wins.
						while (cursor.moveToNext()) {
							accLevel = cursor.getInt(1);
							values.put("access_level", accLevel);
						}
						cursor.close();
						db.insertOrThrow("calendars", null, values);
					}
				}
				// копируем периоды
				for (Period per : periods) {
					if (per.configId == tempConfigId) {
						values.clear();
						values.put("config_id", cfg.configId);
						values.put("begin", per.begin);
						values.put("end", per.end);
						db.insertOrThrow("periods", null, values);
					}
				}
				// the old widget opens its configuration under the new id
				for (WidgetBinding binding : widgetBindings) {
					if (binding.configId == tempConfigId) {
						values.clear();
						values.put("wid", binding.wid);
						values.put("config_id", cfg.configId);
						db.insertOrThrow("widgets", null, values);
					}
				}
				// Clearing stops leftover wid, cal_id, begin or config_id keys from reaching the
				// next configurations insert, which has no such columns and would make
				// insertOrThrow throw.
				values.clear();
			}
		}
	}

}
