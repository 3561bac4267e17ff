package com.milerel.tof;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * Shown when a widget is placed. The user picks which configuration the widget opens.
 */
public class WidgetConfiguration extends Activity {
	
	LayoutInflater inflater;
	int widgetId;
	
	ConfigCache store;
	ArrayList items;
	WidgetItemAdapter adapter;
	boolean resumed;
	
	Bundle extras;
	AppWidgetHost widgetHost;
	AppWidgetManager widgetManager;

	private final String configIdExtra = "config_id";

	/**
	 * Bind the action of starting an activity when clicking the widget to the
	 * chosen configuration 
	 * @param configId the configuration to be shown
	 * @param name the text identifying this entry
	 */
	final void bindWidget(long configId, String name) {
		
		 
		Intent freeTimeIntent = new Intent(WidgetConfiguration.this, ShowFreeTime.class)
		.putExtra(configIdExtra, configId);
		// widgetId as request code keeps one PendingIntent per widget. PendingIntents differ only
		// by request code here, so FLAG_UPDATE_CURRENT would otherwise overwrite the config_id
		// extra of other widgets.
		PendingIntent pendingIntent = PendingIntent.getActivity(WidgetConfiguration.this, widgetId, 
				freeTimeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Binds a view controlling remote in order to modify the currently installed widget
		RemoteViews viewController = new RemoteViews(getPackageName(), R.layout.widget_layout);
		viewController.setTextViewText(R.id.tv_widget_name, name);
		viewController.setOnClickPendingIntent(R.id.rl_widget, pendingIntent);
		
		widgetManager.updateAppWidget(widgetId, viewController);

		// RESULT_OK with the widget id tells the host to keep the widget.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(Activity.RESULT_OK, resultValue);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widgetconfig_layout);
		
		//Retrieve the widget ID for this configuration activity from the received Intent
		extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// finish() does not return, so the setup below still runs.
			if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
				finish();
		} else 
			finish();

		// Set first so that leaving without binding makes the host discard the widget.
		setResult(RESULT_CANCELED);
		resumed = true;
		widgetManager = AppWidgetManager.getInstance(this);
		
		if(items == null)
			items = new ArrayList();
		else
			items.clear();
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView lv_research = (ListView) findViewById(R.id.lv_research);
		Button bt_add = (Button) findViewById(R.id.bt_add);
		adapter = new WidgetItemAdapter(this);
		lv_research.setAdapter(adapter);
		bt_add.setOnClickListener(new AddWidgetConfigClickListener(this));
		new LoadResearchTask(this).execute();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		//If no value is set as the return value of the activity, we clean up the not bounded widget
		if(keyCode == KeyEvent.KEYCODE_BACK){
			try {
				widgetHost = new AppWidgetHost(this, 0);
				widgetHost.deleteAppWidgetId(widgetId);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The list reloads only after a pause.
		if(resumed == false) 
			new LoadResearchTask(this).execute();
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
