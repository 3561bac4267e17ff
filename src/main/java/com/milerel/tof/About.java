/*
 * Sets up the about screen. onCreate parses one mail address and three page addresses into fields
 * and fetches the analytics tracker. It then gives the activity itself to one click listener per
 * button. Every field is set before the first listener is attached, so no click can find one of
 * them null.
 */
package com.milerel.tof;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

/**
 * Feedback mail and the social pages, each click logged to analytics.
 */
public class About extends Activity {

	Uri mailUri;
	Uri facebookUri;
	Uri gplusUri;
	Uri twitterUri;
	Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		// The mail link is parsed from a fixed string, so an address change only touches this
		// line.
		mailUri = Uri.parse("mailto:feedback@example.com");
		// The page's app link; FacebookClickListener falls back to the web page
		facebookUri = Uri.parse("fb://page/example.page");
		gplusUri = Uri.parse("https://plus.google.com/+ExamplePage");
		twitterUri = Uri.parse("https://twitter.com/example");
		tracker = EasyTracker.getInstance(this);

		findViewById(R.id.bt_feedback).setOnClickListener(new AboutFeedbackListener(this));
		findViewById(R.id.bt_facebook).setOnClickListener(new FacebookClickListener(this));
		findViewById(R.id.bt_google_plus).setOnClickListener(new GooglePlusClickListener(this));
		findViewById(R.id.bt_twitter).setOnClickListener(new TwitterClickListener(this));
	}
}
