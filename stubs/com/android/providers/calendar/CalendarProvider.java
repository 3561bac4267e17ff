/*
 * Stand-in for the device's calendar storage (authority com.android.calendar), on an in-memory
 * SQLite database: calendars, events with one instance each (no repeats), and the instances that
 * overlap a time range. It is not in the app's manifest: the start and the tests register it.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarProvider extends ContentProvider {

	private static final int CALENDARS = 1;
	private static final int EVENTS = 2;
	private static final int INSTANCES = 3;
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		matcher.addURI("com.android.calendar", "calendars", CALENDARS);
		matcher.addURI("com.android.calendar", "events", EVENTS);
		matcher.addURI("com.android.calendar", "instances/when/#/#", INSTANCES);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY,calendar_displayName TEXT,account_name TEXT,calendar_color INTEGER,calendar_access_level INTEGER)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY,calendar_id INTEGER,dtstart INTEGER,dtend INTEGER,allDay INTEGER DEFAULT 0)");
		db.execSQL("CREATE VIEW instances AS SELECT _id,calendar_id,allDay,dtstart AS \"begin\",dtend AS \"end\" FROM events");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (matcher.match(uri) != INSTANCES)
			return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// instances/when/<begin>/<end>: the instances that overlap that range, then the caller's selection
		List<String> range = uri.getPathSegments();
		String where = "\"begin\"<? AND \"end\">?";
		String[] args = { range.get(3), range.get(2) };
		if (selection != null) {
			where += " AND (" + selection + ")";
			List<String> all = new ArrayList<String>(Arrays.asList(args));
			if (selectionArgs != null)
				all.addAll(Arrays.asList(selectionArgs));
			args = all.toArray(new String[0]);
		}
		return db.query("instances", projection, where, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
	}

	private static String table(Uri uri) {
		switch (matcher.match(uri)) {
		case CALENDARS:
			return "calendars";
		case EVENTS:
			return "events";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Returns no MIME type for any URI, whereas the platform calendar provider returns a
		// directory or item type for its URIs.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Throws on every call, while the platform provider changes or deletes the matching rows.
		throw new UnsupportedOperationException("Not used by the app");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not used by the app");
	}
}
