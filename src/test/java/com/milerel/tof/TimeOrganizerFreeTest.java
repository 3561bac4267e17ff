/*
 * Checks the main list screen of the free build under Robolectric: the list or the intro image,
 * deleting with a confirmation, refusing to delete while a widget is bound, the one-configuration
 * limit with its upgrade link, and the ad and analytics calls. Each test seeds the database
 * through the harness helpers, starts the screen, drives its views, menu and dialogs, then checks
 * the database, started intents and the stubbed ad view and tracker. Dialog clicks always drain
 * the main looper before anything is asserted.
 */
package com.milerel.tof;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TimeOrganizerFreeTest extends AppHarness {

	TimeOrganizerFree startList() {
		return start(TimeOrganizerFree.class, new Intent(app, TimeOrganizerFree.class));
	}

	/**
	 * Clicks a button of the most recent dialog, then drains the main looper so work the click
	 * posts is done before the next assertion.
	 */
	void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheSavedConfigurations() {
		saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 12, addCalendar("Work", 0xFF1565C0));
		TimeOrganizerFree screen = startList();

		assertEquals(View.VISIBLE, screen.listView.getVisibility());
		assertEquals(View.GONE, screen.introImage.getVisibility());
		// Row 0 is the only saved configuration, so its title view must show that name.
		assertEquals("Mornings", ((TextView) screen.listView.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void showsTheIntroWhenThereIsNoConfiguration() {
		TimeOrganizerFree screen = startList();

		assertEquals(View.GONE, screen.listView.getVisibility());
		assertEquals(View.VISIBLE, screen.introImage.getVisibility());
		// With nothing saved, adding goes straight to the configuration screen, with no limit
		// dialog in between.
		click(menu(screen), R.id.add_config);
		assertEquals(Configuration.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void deletesAfterYes() {
		long id = saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 12, addCalendar("Work", 0xFF1565C0));
		TimeOrganizerFree screen = startList();
		screen.listView.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		// Declining first proves the negative button leaves the configuration in place; the second
		// delete click is then confirmed.
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(ConfigDatabase.getConfiguration(id));

		screen.listView.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.delete_dialog_description), shadowOf(confirm).getMessage().toString());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		// Confirming removes the configuration together with its calendar and period rows, and the
		// emptied list falls back to the intro image.
		assertNull(ConfigDatabase.getConfiguration(id));
		assertTrue(ConfigDatabase.getCalendarsByConfig(id).isEmpty());
		assertTrue(ConfigDatabase.getPeriodsByConfig(id).isEmpty());
		assertEquals(0, screen.listView.getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.introImage.getVisibility());
	}

	@Test
	public void refusesToDeleteAConfigurationWithAWidget() {
		long id = saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 12, addCalendar("Work", 0xFF1565C0));
		WidgetBinding widget = new WidgetBinding();
		widget.wid = 7;
		widget.configId = id;
		ConfigDatabase.insertWidget(widget);
		TimeOrganizerFree screen = startList();
		// The dialog shown before the click is remembered so assertSame can prove that no new
		// dialog opened.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.listView.getChildAt(0).findViewById(R.id.iv_delete).performClick();

		assertEquals(app.getString(R.string.error_delete_widget_first), ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(ConfigDatabase.getConfiguration(id));
	}

	@Test
	public void freeVersionKeepsToOneConfiguration() {
		saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 12, addCalendar("Work", 0xFF1565C0));
		TimeOrganizerFree screen = startList();
		// One configuration already exists, so adding shows the limit dialog instead of the
		// editor; nothing is started until its positive button sends a view intent to the upgrade
		// dialog's URL.
		click(menu(screen), R.id.add_config);

		assertEquals(app.getString(R.string.free_dialog_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(nextStarted());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(new UpgradeDialog().url), store.getData());
	}

	@Test
	public void requestsBannersAndRecordsScreens() throws InterruptedException {
		TimeOrganizerFree screen = startList();
		EasyTracker tracker = EasyTracker.getInstance(app);
		// The start hit is second to last and the app view last; with no data on the intent, the
		// app view carries no campaign source, medium or name.
		Map<String, String> started = tracker.hits.get(tracker.hits.size() - 2);
		assertEquals("start", started.get("&t"));
		assertEquals("TimeOrganizerFree", started.get("&cd"));
		Map<String, String> appView = tracker.hits.get(tracker.hits.size() - 1);
		assertEquals("appview", appView.get("&t"));
		assertFalse(appView.containsKey("&cs") || appView.containsKey("&cm") || appView.containsKey("&cn"));
		// The banner is requested from its own thread
		for (int wait = 0; wait < 100 && screen.adView.lastRequest == null; wait++)
			Thread.sleep(10);
		assertNotNull(screen.adView.lastRequest);

		// Starting again with utm parameters in the data URI puts source a, medium b and campaign
		// c on the newest app view hit.
		start(TimeOrganizerFree.class, new Intent(app, TimeOrganizerFree.class)
				.setData(Uri.parse("tof://x?utm_source=a&utm_medium=b&utm_campaign=c")));
		Map<String, String> campaign = tracker.hits.get(tracker.hits.size() - 1);
		assertEquals("appview", campaign.get("&t"));
		assertEquals("a", campaign.get("&cs"));
		assertEquals("b", campaign.get("&cm"));
		assertEquals("c", campaign.get("&cn"));
		// A URL without utm parameters counts as a referral from its host: medium "referral",
		// source "example.org".
		Map referral = screen.buildCampaignParams(Uri.parse("https://example.org/page"));
		assertEquals("referral", referral.get("&cm"));
		assertEquals("example.org", referral.get("&cs"));

		// The free-time screen, given a saved configuration's id, requests its own banner with the
		// emulator listed as a test device.
		ShowFreeTime freeTime = start(ShowFreeTime.class, new Intent(app, ShowFreeTime.class)
				.putExtra("config_id", saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 12, addCalendar("Work", 0xFF1565C0))));
		AdRequest request = ((com.google.ads.AdView) freeTime.findViewById(R.id.adview_main)).lastRequest;
		assertTrue(request.testDevices.contains(AdRequest.TEST_EMULATOR));
	}
}
