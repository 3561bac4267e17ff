/*
 * Stores widget configurations in SQLite through one static database handle. A configurations row
 * has calendars and periods rows keyed by config_id, and widgets rows link a widget id to a
 * configuration. init must run first: it opens the writable database and rebuilds the shared
 * ConfigCache, which save and deleteEntry update after marking their transactions successful. The
 * read helpers turn cursor rows into WidgetConfig, CalendarBinding, Period and WidgetBinding
 * objects, and the query, update and delete methods catch exceptions and return 0 or null instead
 * of throwing.
 */
package com.milerel.tof;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;

public class ConfigDatabase {

    /**
     * Created by the first init call; close closes it before the database handle.
     */
    private static WidgetDbHelper helper;
    /**
     * Rebuilt on every init call, which reloads all configurations from the database.
     */
    private static ConfigCache cache;
    public static SQLiteDatabase db;
    /**
     * Values written to the search_type column; CalendarCheckListener compares against SEARCH_ALL.
     */
    public static int SEARCH_ANY = 0;
    public static int SEARCH_ALL = 1;

    /**
     * Deletes every widgets row with this widget id and returns how many rows went; any exception
     * is swallowed and gives 0.
     */
    public static int deleteWidgetsByWid(int id) {
        String where = "wid=" + id;
        int result = 0;
        try {
            result = db.delete("widgets", where, null);
        }
        catch (Exception e) {

        }
        return result;
    }

    /**
     * Removes only the configurations row; deleteEntry removes its calendars and periods first.
     */
    public static int deleteConfiguration(long configId) {
        String where = "_id=" + configId;
        int result = 0;
        try {
            result = db.delete("configurations", where, null);
        }
        catch (Exception e) {

        }
        return result;
    }

	/**
	 * Returns the new row id; an exception from insert reaches the caller.
	 */
	public static long insertWidget(WidgetBinding widgetBinding) {
		ContentValues values = new ContentValues();
		values.put("wid", widgetBinding.wid);
		values.put("config_id", widgetBinding.configId);
		return insert("widgets", values);	
	}
	/**
	 * configId must already hold the parent configuration's id: save overwrites it before calling,
	 * while replaceEntry uses it as stored.
	 */
	public static long insertCalendar(CalendarBinding calBind) {
		ContentValues values = new ContentValues();
		values.put("config_id", calBind.configId);
		values.put("cal_id", calBind.calId);
        values.put("search_type", calBind.searchType);
        values.put("access_level", calBind.accessLevel);
		return insert("calendars", values);}

    /**
     * configId is not written; the database assigns _id, and save uses the returned value as
     * config_id for the children.
     */
    public static long insertConfiguration(WidgetConfig widgetConfig) {
        ContentValues values = new ContentValues();
        values.put("name", widgetConfig.name);
        values.put("hours", widgetConfig.hours);
        values.put("minutes", widgetConfig.minutes);
        values.put("range_value", widgetConfig.rangeValue);
        values.put("search_type", widgetConfig.searchType);
        values.put("period_days", widgetConfig.periodDays);
        return insert("configurations", values);
    }

    public static long insertPeriod(Period period) {
		ContentValues values = new ContentValues();
		values.put("config_id", period.configId);
		values.put("begin", period.begin);
		values.put("end", period.end);
	    return insert("periods", values);
	}

	// Use the insert throwing a Exception to handle error on the caller code
    public static long insert(String table, ContentValues values) {
    	// insertOrThrow raises SQLException on a constraint or write failure instead of returning
    	// -1, which sends save and replaceEntry into their catch blocks and rolls the transaction
    	// back.
    	return db.insertOrThrow(table, null, values);
    }

    /**
     * Reads from the cursor's current position to its end, one WidgetConfig per row; a fresh
     * cursor sits before the first row, so moveToNext visits every row. The caller closes the
     * cursor.
     */
    public static ArrayList readConfigurations(Cursor cursor) {
        ArrayList configurations = new ArrayList();
        while(cursor.moveToNext()) {
            WidgetConfig configEntry = new WidgetConfig();

            configEntry.configId = cursor.getLong(cursor.getColumnIndex("_id"));
            configEntry.name = cursor.getString(cursor.getColumnIndex("name"));
            configEntry.hours = cursor.getInt(cursor.getColumnIndex("hours"));
            configEntry.minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
            configEntry.rangeValue = cursor.getLong(cursor.getColumnIndex("range_value"));
            configEntry.searchType = cursor.getInt(cursor.getColumnIndex("search_type"));
            configEntry.periodDays = cursor.getString(cursor.getColumnIndex("period_days"));

            configurations.add(configEntry);
        }
        return configurations;
    }

	// Closing database connection
    public static void close() {
        // Does nothing when init never ran or the database is already closed.
        if(db != null) {
            if(db.isOpen()) {
                helper.close();
                db.close();
            }
        }
    }

	/**
	 * Opens the database only once; a later call reopens it through the same helper if close has
	 * run. Each call builds a new ConfigCache, whose constructor queries the database, so the
	 * handle must be open first, as it is here.
	 */
	public static void init(Context context) {
        if(db == null) {
            helper = new WidgetDbHelper(context);
            db =  helper.getWritableDatabase();
        }
        else {
            if(!db.isOpen()) {
                db = helper.getWritableDatabase();
            }
        }
        cache = new ConfigCache();
	}
	/**
	 * Inserts the configuration first because its new row id becomes config_id for every calendar
	 * and period, replacing the configId already in those objects. Any insert failure throws into
	 * the catch, the transaction ends without success so everything rolls back, and the entry is
	 * not added to the cache.
	 */
	public static void save(ConfigEntry entry) {
		db.beginTransaction();
		try {
			long configid = insertConfiguration(entry.config);
			for (Object o: entry.calendars) {
				CalendarBinding calBind = (CalendarBinding) o;
				calBind.configId = configid;
				insertCalendar(calBind);
			}
			for (Object o: entry.periods) {
				Period period = (Period) o;
				period.configId = configid;
				insertPeriod(period);
			}
			if(db.inTransaction()) {
				db.setTransactionSuccessful();
                cache.add(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Ending a transaction that was never marked successful rolls back all of its writes.
			if(db.inTransaction()) db.endTransaction();
		}
	}

	/**
	 * Rewrites every stored column of the row whose _id equals config.configId and returns the
	 * number of rows changed: 0 when none matched or an exception was caught.
	 */
	public static int updateConfiguration(WidgetConfig config) {
		ContentValues values = new ContentValues();
		values.put("name", config.name);
        values.put("hours", config.hours);
        values.put("minutes", config.minutes);
		values.put("range_value", config.rangeValue);
        values.put("search_type", config.searchType);
		values.put("period_days", config.periodDays);
		String where = "_id=" + config.configId;
		int result = 0;
		try {
			result = db.update("configurations", values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int deleteCalendarsByConfig(long configId) {
		String where = "config_id=" + configId;
		int result = 0;
		try {
			result = db.delete("calendars", where, null);
		}
		catch (Exception e) {

		}
		return result;
	}
	
	public static int deletePeriodsByConfig(long configId) {
		String where = "config_id=" + configId;
		int result = 0;
		try {
			result = db.delete("periods", where, null);
		}
		catch (Exception e) {

		}
		return result;
	}

    /**
     * Binds the id as a query argument and reads only the first matching row; returns null when no
     * row matches or the query fails.
     */
    public static WidgetConfig getConfiguration(long id) {
        String table = "configurations";
        String selection = "_id=?";
        String[] args = {String.valueOf(id)};
        String query = SQLiteQueryBuilder.buildQueryString(false, table, null, selection, null, null, null, null);
        WidgetConfig configEntry = null;
        try {
            Cursor cursor = db.rawQuery(query, args);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                configEntry = new WidgetConfig();

                configEntry.configId = cursor.getLong(cursor.getColumnIndex("_id"));
                configEntry.name = cursor.getString(cursor.getColumnIndex("name"));
                configEntry.hours = cursor.getInt(cursor.getColumnIndex("hours"));
                configEntry.minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
                configEntry.rangeValue = cursor.getLong(cursor.getColumnIndex("range_value"));
                configEntry.searchType = cursor.getInt(cursor.getColumnIndex("search_type"));
                configEntry.periodDays = cursor.getString(cursor.getColumnIndex("period_days"));
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return configEntry;
    }

    /**
     * All-null arguments select every column of every row. Returns an empty list for an empty
     * table and null if the query throws.
     */
    public static ArrayList getAllConfigurations() {
        ArrayList configurations = null;
        String table = "configurations";
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;

        try {
            Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            configurations = readConfigurations(cursor);
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return configurations;
    }
    public static ArrayList readCalendars(Cursor cursor) {
        ArrayList calendars = new ArrayList();
        while(cursor.moveToNext()) {
            CalendarBinding calendarEntry = new CalendarBinding();
            calendarEntry.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            calendarEntry.calId = cursor.getLong(cursor.getColumnIndex("cal_id"));
            calendarEntry.configId = cursor.getLong(cursor.getColumnIndex("config_id"));
            calendarEntry.searchType = cursor.getInt(cursor.getColumnIndex("search_type"));
            calendarEntry.accessLevel = cursor.getInt(cursor.getColumnIndex("access_level"));
            calendars.add(calendarEntry);
        }
        return calendars;
    }
    /**
     * Replaces the stored calendars and periods of an existing configuration and then updates its
     * row, all in one transaction. Bindings and periods keep their own configId, so they must
     * already hold entry.config.configId to stay linked.
     */
    public static void replaceEntry(ConfigEntry entry) {
        String calendarWhere = "config_id=" + entry.config.configId;
        String periodWhere = "config_id=" + entry.config.configId;
        db.beginTransaction();
        try {
            db.delete("calendars", calendarWhere, null);
            db.delete("periods", periodWhere, null);
            for(Object o: entry.calendars) {
                CalendarBinding calendarEntry = (CalendarBinding) o;
                insertCalendar(calendarEntry);
            }
            for(Object p: entry.periods) {
                Period newPeriod = (Period) p;
                insertPeriod(newPeriod);
            }
            // No updated row means no configuration with this id. Ending here without marking
            // success rolls back the deletes and inserts, and the finally block skips its own end
            // because inTransaction is then false.
            if (updateConfiguration(entry.config) == 0) {
                db.endTransaction();
                return;
            }
            if(db.inTransaction()) {
                db.setTransactionSuccessful();
                cache.findEntry(entry);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(db.inTransaction()) db.endTransaction();
        }
    }

    /**
     * Returns the first widgets row for this widget id, or null when none exists or the query
     * fails.
     */
    public static WidgetBinding getWidgetByWid(long wid) {
        String query = SQLiteQueryBuilder.buildQueryString(false, "widgets", null, "wid=?", null, null, null, null);
        String[] args = {String.valueOf(wid)};
        WidgetBinding widgetBinding = null;
        try {
            Cursor cursor = ConfigDatabase.db.rawQuery(query, args);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                widgetBinding = new WidgetBinding();
                widgetBinding.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                widgetBinding.wid = cursor.getInt(cursor.getColumnIndex("wid"));
                widgetBinding.configId = cursor.getLong(cursor.getColumnIndex("config_id"));
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return widgetBinding;
    }

    public static ArrayList readPeriods(Cursor cursor) {
        ArrayList periods = new ArrayList();
        while(cursor.moveToNext()) {
            Period periodEntry = new Period();
            periodEntry.periodId = cursor.getLong(cursor.getColumnIndex("_id"));
            periodEntry.configId = cursor.getLong(cursor.getColumnIndex("config_id"));
            periodEntry.begin = cursor.getLong(cursor.getColumnIndex("begin"));
            periodEntry.end = cursor.getLong(cursor.getColumnIndex("end"));
            periods.add(periodEntry);
        }
        return periods;
    }

    /**
     * Deletes the children before the configuration row, all in one transaction. The delete
     * helpers catch their own exceptions and return 0, so a failing delete goes unseen here and
     * the rest still commits. cache.remove matches by identity, so entry must be the instance held
     * in the cache.
     */
    public static void deleteEntry(ConfigEntry entry) {
        db.beginTransaction();
        try {
            deleteCalendarsByConfig(entry.config.configId);
            deletePeriodsByConfig(entry.config.configId);
            deleteConfiguration(entry.config.configId);
            if(db.inTransaction()) {
                db.setTransactionSuccessful();
                cache.remove(entry);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(db.inTransaction()) db.endTransaction();
        }
    }

    /**
     * Returns the first widget bound to this configuration, or null.
     */
    public static WidgetBinding getWidgetByConfigId(long configId) {
        String query = SQLiteQueryBuilder.buildQueryString(false, "widgets", null, "config_id=?", null, null, null, null);
        String[] args = {String.valueOf(configId)};
        WidgetBinding widgetBinding = null;
        try {
            Cursor cursor = ConfigDatabase.db.rawQuery(query, args);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                widgetBinding = new WidgetBinding();
                widgetBinding.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                widgetBinding.wid = cursor.getInt(cursor.getColumnIndex("wid"));
                widgetBinding.configId = cursor.getLong(cursor.getColumnIndex("config_id"));
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return widgetBinding;
    }

    /**
     * Returns an empty list when the configuration has no calendars, and null if the query throws.
     */
    public static ArrayList getCalendarsByConfig(long configId) {
        ArrayList calendars = null;
        String query = SQLiteQueryBuilder.buildQueryString(false, "calendars", null, "config_id=?", null, null, null, null);
        String[] args = {String.valueOf(configId)};

        try {
            Cursor cursor = ConfigDatabase.db.rawQuery(query, args);
            calendars = ConfigDatabase.readCalendars(cursor);
            cursor.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return calendars;
    }
    /**
     * Returns an empty list when the configuration has no periods, and null if the query throws.
     */
    public static ArrayList getPeriodsByConfig(long configId) {
        ArrayList periods = null;
        String query = SQLiteQueryBuilder.buildQueryString(false, "periods", null, "config_id=?", null, null, null, null);
        String[] args = {String.valueOf(configId)};

        try {
            Cursor cursor = ConfigDatabase.db.rawQuery(query, args);
            periods = ConfigDatabase.readPeriods(cursor);
            cursor.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return periods;
    }
}
