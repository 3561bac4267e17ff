/*
 * Launches the app under Robolectric the way a device launcher would, by resolving the manifest's
 * launch intent, then prints the visible texts and content descriptions of its window and saves a
 * PNG of it. The calendar stub is registered before the activity is built, so it is in place while
 * setup runs the activity's create, start and resume. The main looper is then idled so work posted
 * during startup has run before the window is read and drawn.
 */
package com.milerel.tof;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;

import dalvik.system.CloseGuard;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the launcher activity of the manifest, with the calendar
 * stand-in registered. Prints the texts shown and writes target/start.png.
 * Run: mvn -B -ntp test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The app leaves cursors open; the host's reports of them would hide what is shown
		CloseGuard.setEnabled(false);
		// Registers the stub under the calendar authority, so content URIs with that authority
		// resolve to it in this run.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the launcher component; its class is loaded by name and narrowed
		// to Activity so buildActivity accepts it, and a launcher class that is not an Activity
		// fails here with ClassCastException.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + ", title: " + activity.getTitle());
		printTexts(window);
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window written to target/start.png");
	}

	/**
	 * Walks the view tree depth first, printing each non-empty text and each content description;
	 * a view that is not VISIBLE is skipped together with all of its children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view.getContentDescription() != null)
			System.out.println("  [" + view.getContentDescription() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
