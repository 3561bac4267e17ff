package com.milerel.tof;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.ads.AdRequest;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists free time for one configuration, whose id comes in the "config_id" extra.
 */
public class ShowFreeTime extends Activity {

	ArrayList calendars;
	ArrayList weeklySlots;
	long configId;
	WidgetConfig settings;
	ConfigCache repository;
	ConfigEntry config;
	
	LayoutInflater inflater;
	
	// View Components
	TextView emptyView;
	OTSpinner startSpinner;
	GridView gridView;
 	 
	// Used for components
	ArrayList spinnerItems;
	ArrayAdapter spinnerAdapter;
	ArrayList slotList;
	FreeTimeAdapter slotAdapter;
	

	/**
	 * formatTime is static and reads these, so initViews must have set them before any time is
	 * formatted.
	 */
	static Locale locale;
	static TimeZone timeZone;
	static AppPreferences prefs;
	
	// Utils for Pagination
	Calendar currentCalendar;
	long startDate;
	long selectedDate;
	long maxDate;
	long endDate;

	boolean resumed;
	
	long firstVisibleItem;
	long totalItemCount;
	long allVisibleCount;
	long visibleItemCount;
	long lastVisiblePosition;
	
	boolean loading;
	boolean canLoad;
	boolean calendarNamesLoaded;

	
	private final String configKey = "config_id";
	private final int searchDays = 30;

	
	private void initViews() {
		timeZone = TimeZone.getDefault();
		locale = Locale.getDefault();
		
		ConfigDatabase.init(this);
		repository = new ConfigCache();
		config = repository.copyById(configId);
		settings = config.config;
		calendars = config.calendars;
		weeklySlots = config.periods;
		
		// Must load before computeMaxDate below, which reads prefs.maxDuration.
		prefs = new AppPreferences(this);
		prefs.loadPreferences(this);

	
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//Set pagination parameters
		currentCalendar = now();
		startDate = currentCalendar.getTimeInMillis();
		selectedDate = startDate;

		slotList = new ArrayList();
		computeMaxDate(startDate);
	
		firstVisibleItem = 0;
		allVisibleCount = 0;
		totalItemCount = 0;
		visibleItemCount = 0;
		lastVisiblePosition = 0;
		
		// Set View and adapters
		emptyView = (TextView) findViewById(R.id.tv_void);
		
		slotAdapter = new FreeTimeAdapter(this);
		gridView = (GridView) findViewById(R.id.lv_time);
		gridView.setAdapter(slotAdapter);
		gridView.setOnScrollListener(new ShowFreeTimeScrollListener(this));
		
		// True here so the first onResume after creation does not reload. Only a resume that
		// follows onPause refreshes.
		resumed = true;
		loading = true;
		calendarNamesLoaded = false;
		canLoad = true;
		
			
		// Position 0 is "now" and position 1 is "set date". The spinner entries keep this order.
		spinnerItems = new ArrayList();
		spinnerItems.add(getString(R.string.now));
		spinnerItems.add(getString(R.string.set_date));

		spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerItems);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		startSpinner = (OTSpinner) findViewById(R.id.sp_start);
		startSpinner.setAdapter(spinnerAdapter);
		startSpinner.setOnItemSelectedListener(new ShowFreeTimeSpinnerListener(this));
		
	}

	/**
	 * Computes or recomputes maxDate variable
	 * @param date
	 */
	private void computeMaxDate(long date) {
		
		// Adds prefs.maxDuration years to date. With maxDuration 2, a start on some day gives the
		// same day two years later.
		Calendar c = now(); 
		c.setTimeInMillis(date);
		c.add(Calendar.YEAR, prefs.maxDuration);
		maxDate = c.getTimeInMillis();
	}
	
	/**
	 * Formats a time of day in the 24 hour or the AM/PM form, as chosen in the preferences
	 * @param value
	 * @return the formatted time
	 */
	static String formatTime(long value) {
		Calendar c = Calendar.getInstance(timeZone, locale);
		c.setTimeInMillis(value);
		
		if(prefs.use24Hour)
			return new SimpleDateFormat("HH:mm", locale).format(c.getTime());
		else
			return new SimpleDateFormat("hh:mm aa", locale).format(c.getTime());
	}


	/**
	 * Launch the asynchronous queries to the calendar
	 */
	final void loadMore(){
	
		if(canLoad){
			// Zero means no load has run since refresh() reset the counters.
			if(totalItemCount == 0){
				
				//Handles error when current time is over the end of research
				if(startDate >= maxDate){
					emptyView.setVisibility(View.VISIBLE);
					loading = false;
					invalidateOptionsMenu();
		
					slotList.clear();
					slotAdapter.notifyDataSetChanged();
				}
				else
					new LoadEventsTask(this).execute();
				
			} else {
				// Later loads compare the scroll listener's counts. Any matching condition
				// starts another task. Otherwise, or once the search reaches maxDate, loading ends.
				if(startDate >= maxDate){
					loading = false;
					invalidateOptionsMenu();
				} else if(visibleItemCount == totalItemCount){
					
					allVisibleCount = visibleItemCount;
					new LoadEventsTask(this).execute();
					
				} else if(totalItemCount < (allVisibleCount + 15))
					new LoadEventsTask(this).execute();
				else {
					if(lastVisiblePosition >= totalItemCount - 10)
						new LoadEventsTask(this).execute();
					else{
						// invalidateOptionsMenu reruns onPrepareOptionsMenu, which hides the
						// progress item now that loading is false.
						loading = false;
				
						invalidateOptionsMenu();
					}
				}
		
			}
		}
	}
	
	/**
	 * Start a query to get EVENT table rows.
	 * We search for all instances that fall in this interval
	 * 
	 * @param startDate search interval lower bound
	 * @param endDate search interval upper bound
	 * @param calData can be null, this parameter holds information of associated calendar (color, label..)
	 * @return the event instances found
	 */
	private ArrayList queryEvents(long startDate, long endDate, CalendarBinding calData) {
		
		ArrayList eventList = new ArrayList();

		// Query the CalendarProvider
		ContentResolver cr = getContentResolver();
		// The Instances URI takes begin and end millis as path segments. Repeating events are
		// expanded into one row per occurrence inside that range.
		Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();

		// Specify the date range, so it fetches the instances of the repeated
		// events generated in that range
		ContentUris.appendId(builder, startDate);
		ContentUris.appendId(builder, endDate);
		Uri uri = builder.build();

		// Specify the actual events you want to get
		String whereCause = "calendar_id=?";						//by default search is conducted on all calendars
		String[] whereValues;
		Cursor rows = null;

		// If we're dealing with a calendar switch, we search against a precise
		// one
		if (calData == null) {
	
			// This is the base search string.
			whereValues = new String[calendars.size()];
			whereValues[0] = String.valueOf(((CalendarBinding) calendars.get(0)).calId);
			for (int i = 1; i < calendars.size(); i++) {
				whereCause += " or calendar_id=?";
				whereValues[i] = String.valueOf(((CalendarBinding) calendars.get(i)).calId);
			}
			
			// The parentheses make the allDay filter apply to every calendar, not only to the last
			// "or" term.
			if(prefs.allDay == true)
				whereCause = "(" + whereCause + ") and allDay<> 1";
		} else {
			
			// A single Calendar switch; we select only one value, the provided one
			whereCause = "calendar_id=?";
			whereValues = new String[] { String.valueOf(calData.calId) };
			if(prefs.allDay == true)
				whereCause += " and allDay<> 1";
		}

		// Rows are sorted by BEGIN. findFreeSlots relies on ascending start times when it walks
		// the gaps between events.
		rows = cr.query(uri, null, whereCause, whereValues, CalendarContract.Instances.BEGIN);
		while (rows.moveToNext()) {
			Slot slot = new Slot();
			slot.start = rows.getLong(rows.getColumnIndex(CalendarContract.Instances.BEGIN));
			slot.end = rows.getLong(rows.getColumnIndex(CalendarContract.Instances.END));
			slot.allDay = rows.getInt(rows.getColumnIndex(CalendarContract.Instances.ALL_DAY));
			eventList.add(slot);
		}
	
		rows.close();
		ContentResolver.cancelSync(null, CalendarContract.AUTHORITY);
		return eventList;
	}
	
	
	/**
	 * Finds the free time slots in the configured periods of the chosen week days,
	 * from startDate to 30 days ahead
	 * @param startDate
	 * @param calBind can be null, then all the configured calendars are searched
	 * @return the results List
	 */
	final ArrayList findFreeSlots(long startDate, CalendarBinding calBind) {

		// For each day from the start of startDate's day up to 30 days later, only days whose
		// weekday is configured are searched. Each Period's time of day is projected onto that day
		// and clipped to startDate. Every gap of at least settings.rangeValue between events
		// becomes a Bucket from the gap start to the gap end.
		ArrayList list = new ArrayList();
		Calendar currDate = startOfDay(startDate);
		Calendar endSearchDate = startOfDay(startDate);
		Calendar c1 = now();
		Calendar c2 = now();
		boolean check = false;
		
		//Find results till 30 days ahead
		endSearchDate.add(Calendar.DAY_OF_MONTH, searchDays);
		// Stored in the field, so the end of the searched range remains after the call.
		endDate = endSearchDate.getTimeInMillis();
		
		ArrayList eventList;
		// SEARCH_ANY queries all configured calendars together. Otherwise only calBind is queried.
		if(settings.searchType == ConfigDatabase.SEARCH_ANY)
			eventList = queryEvents(startDate, endDate, null);
		else
			eventList = queryEvents(startDate, endDate, calBind);
	
		// Get proper day of week
		ArrayList days = config.getPeriodDayList();

		while (currDate.before(endSearchDate)) {
		
			// Check if current day is a day of interest
			check = false;
			// Entries are compared with Calendar.DAY_OF_WEEK, so the list must hold those
			// constants.
			for (Integer el : (ArrayList<Integer>) days) {
				if (el.intValue() == currDate.get(Calendar.DAY_OF_WEEK)) {
					check = true;
					break;
				}
			}

			if (!check) {
				// If current day is a NOT day of interest roll to next day
				currDate.add(Calendar.DAY_OF_MONTH, 1);
			} else {
				
				// Active week days
				for (Period sl : (ArrayList<Period>) weeklySlots) {
				
					// Compute corresponding day time, is a real day time
					// simulation working
					c1.setTimeInMillis(currDate.getTimeInMillis());
					// Only hour, minute and second come from the period; its date part is ignored.
					// A period starting at 09:30 on any date becomes 09:30:00 on currDate.
					c2.setTimeInMillis(sl.begin);
					c1.set(Calendar.HOUR_OF_DAY, c2.get(Calendar.HOUR_OF_DAY));
					c1.set(Calendar.MINUTE, c2.get(Calendar.MINUTE));
					c1.set(Calendar.SECOND, c2.get(Calendar.SECOND));
					
					long begin = c1.getTimeInMillis();
					
					// Simulate Slot.end
					c2.setTimeInMillis(sl.end);
					c1.set(Calendar.HOUR_OF_DAY, c2.get(Calendar.HOUR_OF_DAY));
					c1.set(Calendar.MINUTE, c2.get(Calendar.MINUTE));
					c1.set(Calendar.SECOND, c2.get(Calendar.SECOND));
					
					long end = c1.getTimeInMillis();
					
					// A period already over at startDate is skipped. One in progress is clipped.
					// For example, 09:00–12:00 searched at 10:15 becomes 10:15–12:00.
					if(end <= startDate)
						continue;
					if(begin <= startDate)
						begin = startDate;
					// Windows shorter than rangeValue in total cannot hold a result.
					if(end >= startDate + settings.rangeValue){
				
						// i is the start of the current candidate gap. It moves to the end of each
						// event that overlaps the window, and never back to an earlier end.
						long i = begin;
						
						for (Slot event : (ArrayList<Slot>) eventList) {
						
							// Fist, find a day slot event that has ending point grater than our
							// initial temp Slot.start
							
							if (event.end <= begin) {
								continue;
							} else {
								
								
								//The event window can be: 
								// (xxx are the searching Slot so from i to end)
								// - after begin and in the slot --> [ xxx { ..." && ..."} xxx ]
								
								if(i < end && event.start < end && (end - i) >= settings.rangeValue ){
									
									//Check if there's space between events
									if (event.start - i >= settings.rangeValue ){
										Bucket bucket = new Bucket();
										// A null calBind means all calendars were searched, so the
										// bucket lists all of them.
										if(calBind == null)
											bucket.calendars = calendars;
										else{
											bucket.calendars = new ArrayList();
											bucket.calendars.add(calBind);
										}
										bucket.start = i;
										bucket.end = event.start;
										list.add(bucket);
									}
									i = Math.max(i, event.end);
								} else {
									
									//Out of slot or has less than the requested time, so break
									break;
								}
							}
						}
						
						//Take last results till the last event
						if(i < end && ((end - i) >= settings.rangeValue)){
							Bucket bucket = new Bucket();
							if(calBind == null)
								bucket.calendars = calendars;
							else{
								bucket.calendars = new ArrayList();
								bucket.calendars.add(calBind);
							}
							bucket.start = i;
							bucket.end = end;
							list.add(bucket);
						}
					}
				}
			
				// Get tomorrow and repeat
				currDate.add(Calendar.DAY_OF_MONTH, 1);
				
			}
		}

		return list;
	}

	/**
	 * Get start of day for this timezone and chosen locale
	 * @param date
	 * @return
	 */
	private Calendar startOfDay(long date) {
		// Midnight of date in the stored time zone.
		Calendar c = Calendar.getInstance(timeZone, locale);
		c.setTimeInMillis(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Forces the calendar to recompute after set(), so later add() calls work from the
		// normalised time.
		c.getTimeInMillis();
		return c;
	}
	
	/**
	 * Load the display name and the color of every configured calendar
	 */
	final void loadCalendarNames(){
		
		ContentResolver cr = getContentResolver();
		String[] selection = new String[] { "_id",
				"calendar_displayName", "calendar_color"};
		
		long id;
		Cursor cursor;
		String whereClause = "_id=?";
		// Same "or" clause pattern as in queryEvents. calendars must not be empty.
		String[] valuesArray = new String[calendars.size()];
		
		// We search for calendar names using calendar_id given the where clause avoid selecting
		// every account name
		valuesArray[0] = String.valueOf(((CalendarBinding)calendars.get(0)).calId);
		
		for(int j = 1; j < calendars.size(); j++){
			
			whereClause = whereClause + " or _id=?";
			valuesArray[j] = String.valueOf(((CalendarBinding)calendars.get(j)).calId);
		}
		cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, selection, whereClause, valuesArray, null);
		
		// Populate the items
		while(cursor.moveToNext()){
			
			id = cursor.getLong(cursor.getColumnIndex("_id"));
			// Every binding with a matching id is updated, so duplicate ids all receive the name
			// and color.
			for(CalendarBinding calBind:(ArrayList<CalendarBinding>)calendars){
				
				if(id == calBind.calId){
					calBind.displayName = cursor.getString(cursor.getColumnIndex("calendar_displayName"));
					calBind.color = cursor.getInt(cursor.getColumnIndex("calendar_color"));
				}
			}
			
		}
		
		cursor.close();
		ContentResolver.cancelSync(null, CalendarContract.AUTHORITY);
	}
	
	/**
	 * Get a Calendar with seconds and milliseconds set at 0
	 * @return
	 */
	private Calendar now() {
		// Current time truncated to the minute, in the stored zone and locale.
		Calendar c = Calendar.getInstance(timeZone, locale);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.getTimeInMillis();
	
		return c;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showfreetime_layout);
		
		configId = getIntent().getLongExtra(configKey, -1);
		
		// -1 means no id was passed. The activity finishes before any view or query is set up.
		if(configId == -1)
			finish();
		else {
			initViews();
	
			// Request a new banner
			AdRequest adRequest = new AdRequest();
			// The banner is requested only when a configuration id is present.
			adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
			adRequest.addTestDevice("025F5EAD4631FCEAA051C7B64F18744B");
	
			// Load the banner into the AdView
			AdView av = (AdView) findViewById(R.id.adview_main);
			av.loadAd(adRequest);
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.show_free_time, menu);
		
		menu.findItem(R.id.settings).setOnMenuItemClickListener(new OpenSettingsListener(this));
		menu.findItem(R.id.about).setOnMenuItemClickListener(new OpenAboutListener(this));
		menu.findItem(R.id.view_calendar).setOnMenuItemClickListener(new OpenCalendarListener(this));
		
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		resumed = false;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	
		MenuItem progressBar = menu.findItem(R.id.menu_progress);
	
		// Shows the progress item while loading. It is re-evaluated on each invalidateOptionsMenu.
		if (loading == true) {
			progressBar.setVisible(true);
		
		} else {
			progressBar.setVisible(false);
		
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a resume after onPause reloads preferences and restarts the search from
		// selectedDate, so changed settings take effect.
		if (resumed == false) {
			
			prefs.loadPreferences(this);
			computeMaxDate(selectedDate);
			slotList.clear();
			slotAdapter.notifyDataSetChanged();
			refresh(selectedDate);
		}
	}

	public void refresh(long newDate) {
		
		selectedDate = newDate;
		loading = true;
		invalidateOptionsMenu();
		emptyView.setVisibility(View.GONE);
		startDate = newDate;
		slotList.clear();
		slotAdapter.notifyDataSetChanged();
		
		// Zeroed counters make loadMore treat the next call as a first load.
		lastVisiblePosition = 0;
		allVisibleCount = 0;
		totalItemCount = 0;
		visibleItemCount = 0;
		firstVisibleItem = 0;
	
		loadMore();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
