package com.milerel.tof;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Keeps each placed widget's label and click target in line with its bound configuration.
 */
public class WidgetProvider extends AppWidgetProvider {

	private final String updateKey = "UPDATE_KEY";
	private final String configIdExtra = "config_id";

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	
		// The database must be initialised before the lookups. Bindings of removed widgets are
		// deleted.
		ConfigDatabase.init(context);	
		for(int i:appWidgetIds){
			ConfigDatabase.deleteWidgetsByWid(i);
		}
	}

	@Override
	public void onDisabled(Context context) {}

	@Override
	public void onEnabled(Context context) {}

	@Override
	public void onReceive(Context context, Intent intent) {
		// TimeOrganizerFree sends ids under UPDATE_KEY. Those are updated directly, and all other
		// broadcasts use the default handling.
		if (intent.hasExtra(updateKey)) {
			int[] appWidgetIds = intent.getExtras().getIntArray(updateKey);
			onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
		} else {
			super.onReceive(context, intent);
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		
		ConfigDatabase.init(context);
		for (int appWidgetId : appWidgetIds) {
			WidgetBinding widgetBound = ConfigDatabase.getWidgetByWid(appWidgetId);
			
			// Widgets with no binding are left unchanged.
			if(widgetBound != null){
				WidgetConfig wc = ConfigDatabase.getConfiguration(widgetBound.configId);
				// Create an Intent to launch ShowFreeTime with the bound configuration
				Intent configIntent = new Intent(context, ShowFreeTime.class).putExtra(configIdExtra, wc.configId);
				// The widget id is the request code, as in bindWidget, so each widget keeps its
				// own config_id.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// Get the layout for the App Widget and attach an on-click
				// listener
				// to the button
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
				views.setTextViewText(R.id.tv_widget_name, wc.name);
				views.setOnClickPendingIntent(R.id.rl_widget, pendingIntent);
				// Tell the AppWidgetManager to perform an update on the current
				// app
				// widget
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}
}
