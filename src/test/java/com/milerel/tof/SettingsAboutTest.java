/*
 * Tests that the list screen and the free-time screen both reach the settings and about screens
 * through their menus. They check that settings shows its preferences, the duration summary and
 * the privacy dialog. They also check that the about buttons start mail and page intents, log one
 * analytics hit per page, and fall back when no app answers.
 */
package com.milerel.tof;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsAboutTest extends AppHarness {

	/**
	 * Stores a one-hour configuration on one calendar and opens the free-time screen for it, so
	 * that screen's menu can be tested.
	 */
	ShowFreeTime showFreeTime() {
		long configId = saveConfig("Mornings", 60, ConfigDatabase.SEARCH_ANY, 9, 12, addCalendar("Work", 0xFF1565C0));
		return start(ShowFreeTime.class, new Intent(app, ShowFreeTime.class).putExtra("config_id", configId));
	}

	@Test
	public void settingsShowThePreferencesAndThePolicy() {
		TimeOrganizerFree list = start(TimeOrganizerFree.class, new Intent(app, TimeOrganizerFree.class));
		click(menu(list), R.id.settings);
		SettingsActivity settings = (SettingsActivity) startNext();
		// Here only the started intent is checked; the second settings screen is never launched.
		click(menu(showFreeTime()), R.id.settings);
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

		for (String key : new String[] { "pref_24", "pref_all_day", "pref_search" })
			assertNotNull(settings.fragment.findPreference(key));
		ListPreference maxDuration = (ListPreference) settings.fragment.findPreference("pref_max_duration");
		// The default value gives the summary "1 year". Setting "2" updates the summary once the
		// looper idles, and AppPreferences then reads a maxDuration of 2.
		assertEquals("1 year", maxDuration.getSummary());
		maxDuration.setValue("2");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 years", maxDuration.getSummary());
		assertEquals(2, new AppPreferences(app).maxDuration);

		Preference privacy = settings.fragment.findPreference("pref_privacy");
		privacy.getOnPreferenceClickListener().onPreferenceClick(privacy);
		AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.privacy), shadowOf(policy).getTitle().toString());
		assertTrue(shadowOf(policy).getMessage().toString().contains("calendars"));
		// The neutral button closes the policy dialog.
		policy.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(policy.isShowing());
	}

	@Test
	public void aboutOpensMailAndPagesAndLogsThem() {
		click(menu(start(TimeOrganizerFree.class, new Intent(app, TimeOrganizerFree.class))), R.id.about);
		assertEquals(About.class.getName(), nextStarted().getComponent().getClassName());
		click(menu(showFreeTime()), R.id.about);
		About about = (About) startNext();

		about.findViewById(R.id.bt_feedback).performClick();
		Intent chooser = nextStarted();
		// Feedback wraps the sendto intent in a chooser, so the mail intent is read back from
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		String[][] pages = { { "Facebook", "fb" }, { "Google+", "https" }, { "Twitter", "https" } };
		int[] buttons = { R.id.bt_facebook, R.id.bt_google_plus, R.id.bt_twitter };
		EasyTracker tracker = EasyTracker.getInstance(app);
		// Each page button must start a view intent with the expected scheme and add a hit whose
		// "&sn" is the page label and whose "&cd" is "About". "&cd" must not stay set on the
		// tracker afterwards.
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			Intent page = nextStarted();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(pages[i][1], page.getData().getScheme());
			Map<String, String> hit = tracker.hits.get(tracker.hits.size() - 1);
			assertEquals(pages[i][0], hit.get("&sn"));
			assertEquals("About", hit.get("&cd"));
			assertNull(tracker.fields.get("&cd"));
		}
	}

	@Test
	public void aboutFallsBackWhenNoAppAnswers() {
		// With activity checks on, starting an intent that nothing resolves fails. Only the web
		// page is registered here, so the mail button shows the no-client toast and the app link
		// falls back to the web address.
		shadowOf(app).checkActivities(true);
		Uri webPage = Uri.parse("https://www.facebook.com/example.page");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, webPage), browser);
		About about = start(About.class, new Intent(app, About.class));

		about.findViewById(R.id.bt_feedback).performClick();
		assertEquals(app.getString(R.string.error_no_mail_client), ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.bt_facebook).performClick();
		assertEquals(webPage, nextStarted().getData());
	}
}
