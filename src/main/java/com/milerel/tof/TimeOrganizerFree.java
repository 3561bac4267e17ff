/*
 * Main screen listing saved search configurations. onCreate loads preferences, opens the database,
 * binds the list adapter, prepares a delete-confirmation dialog builder, and starts
 * LoadConfigsTask and an ad loader thread. The resumed flag is cleared in onPause, so onResume
 * reloads the store and the list only after a pause, not on first launch. Pausing and destruction
 * broadcast a widget update carrying every WidgetProvider widget id. onStart and onStop report
 * screen views to analytics, with campaign data taken from the launch URI.
 */
package com.milerel.tof;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.Map;

public class TimeOrganizerFree extends Activity {

	private final String modifyAction = "modify";
	private final String configIdExtra = "config_id";
	/**
	 * This must match the key WidgetProvider.onReceive checks. That check makes it call onUpdate
	 * for these ids instead of the default handling.
	 */
	private final String updateKey = "UPDATE_KEY";
	ImageView introImage;
	
	
	ListView listView;
	LayoutInflater inflater;
	/**
	 * Starts true so the first onResume after onCreate does not run LoadConfigsTask a second time.
	 */
	boolean resumed = true;
	ArrayList items;
	ConfigCache store;
	OrganizerConfigAdapter adapter;
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	AppPreferences prefs;
	AdView adView;

	/**
	 * Provides a Key-value association Map of the campaign parameters carried by the
	 * launch URI that should be recorded
	 */
	Map buildCampaignParams(Uri receivedData) {
		MapBuilder paramMap = new MapBuilder();
		
		// Without a launch URI, the app view is sent with no campaign fields.
		if (receivedData == null) {
			return paramMap.build();

		} else {
			// Check for a populated utm_source parameter.
			if (receivedData.getQueryParameter("utm_source") != null) {
				// A utm_source query parameter means the URI carries campaign tags, so the whole
				// URI string is parsed for them.
				paramMap.setCampaignParamsFromUrl(receivedData.toString());
			} else if (receivedData.getAuthority() != null) {
				
				// A URI without utm tags but with an authority is recorded as a referral, with
				// that authority as the source. A URI with neither adds nothing.
				paramMap.set("&cm", "referral");
				paramMap.set("&cs", receivedData.getAuthority());
		
			}
			
			return paramMap.build();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = new AppPreferences(this);
		prefs.loadPreferences(this);
		setContentView(R.layout.main_layout);
		ConfigDatabase.init(this);
		store = new ConfigCache();
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) findViewById(R.id.lv_config);
		
		introImage = (ImageView) findViewById(R.id.iv_intro);
		introImage.setOnClickListener(new AddConfigClickListener(this));
		
		items = new ArrayList();
		adapter = new OrganizerConfigAdapter(this);
		listView.setAdapter(adapter);

		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(getResources().getString(R.string.delete_dialog_description));
		dialogBuilder.setTitle(getResources().getString(R.string.delete_dialog_title));
		new LoadConfigsTask(this).execute();
		
		adView = (AdView) findViewById(R.id.adview_main);
	
		(new AdLoaderThread(this)).start();					//Load the ad
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.organizer_time, menu);
		
		menu.findItem(R.id.settings).setOnMenuItemClickListener(new OpenSettingsMenuListener(this));
		menu.findItem(R.id.about).setOnMenuItemClickListener(new OpenAboutMenuListener(this));
		menu.findItem(R.id.add_config).setOnMenuItemClickListener(new AddConfigMenuListener(this));
		return true;
	}

	@Override
	protected void onDestroy() {
		ConfigDatabase.close();
		notifyWidgets(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Broadcast on every pause, so widgets redraw from the configurations as saved at that
		// moment.
		notifyWidgets(this);
	}

	/**
	 * Notify the widgets to refresh themselves
	 */
	private void notifyWidgets(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetProvider = new ComponentName(context, WidgetProvider.class);

		// Ids of all placed widgets of this provider. An empty array still sends the broadcast.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetProvider);
		Intent intent = new Intent();
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(updateKey, appWidgetIds);

		context.sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause, the cache is reloaded and the list emptied first, so the task refills it
		// without duplicates.
		if (resumed == false) {
			store.reload();
			items.clear();
			adapter.notifyDataSetChanged();
			new LoadConfigsTask(this).execute();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);

		// The screen name is set before the app view is sent so the hit carries it. onStop clears
		// it again.
		EasyTracker.getInstance(this).set("&cd", "Organizer Time");

		Intent launchIntent = getIntent();
		Uri launchUri = launchIntent.getData();
		EasyTracker.getInstance(this).send(MapBuilder.createAppView().setAll(buildCampaignParams(launchUri)).build());

	}

	@Override
	protected void onStop() {
		
		super.onStop();
		EasyTracker.getInstance(this).set("&cd", null);
		EasyTracker.getInstance(this).activityStop(this);
		
	}
}
