/*
 * Drives the main activity through one update round in Robolectric and prints what the screen
 * shows at each stage. The start test serves update answers from a TSV file through UpdateServer
 * and routes HTTP to it as a proxy. It then opens MainActivity, marks the last update check as
 * old, and resumes the activity. It waits on the main looper until an activity start is queued,
 * opens that intent as PopupNewUpdate and taps its update view. MainActivityTest reuses the static
 * helpers, and server is static state that serveUpdates replaces.
 */
package com.network.speed.booster;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.update.PopupNewUpdate;
import com.google.update.StatusChecker;
import com.sun.net.httpserver.HttpServer;
import com.zalremex.studio.camera.R.id;

import updateserver.UpdateServer;

/**
 * The app's start (mvn -q test -Dtest=Start) in Robolectric, as the README
 * tells; also helpers for the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Static so that a later serveUpdates, from this class or from MainActivityTest, can stop the
	 * server started earlier.
	 */
	private static HttpServer server;

	@Test
	public void start() throws Exception {
		serveUpdates(new File("stubs/updateserver/apps.tsv"));
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo system = new PackageInfo(); // the phone's "android" package
		system.packageName = "android";
		shadowOf(app.getPackageManager()).installPackage(system);
		// Built from the app's launch intent, so the activity receives the same intent a launcher
		// start would give; setup runs it through create, start and resume.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		print(main.get());
		System.out.println("-- opened again, twelve hours later --");
		dueForUpdate(app);
		// Pausing and resuming runs the resume path again, now with the old check time stored.
		main.pause().resume();
		// The answer arrives through background work, so the looper is idled until some activity
		// start has been queued.
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		// peek leaves the intent queued, so the print below still reports it and removes it.
		Intent update = shadowOf(app).peekNextStartedActivity();
		print(main.get());
		Activity popup = Robolectric.buildActivity(PopupNewUpdate.class, update).setup().get();
		System.out.println("popup: " + ((TextView) popup.findViewById(id.text)).getText());
		popup.findViewById(id.update).performClick();
		// print already consumed the popup intent, so the next started activity is the one the
		// update tap opened.
		System.out.println("update tapped, opened: " + shadowOf(app).getNextStartedActivity().getData());
		server.stop(0);
	}

	static void print(Activity activity) {
		ImageView kim = (ImageView) activity.findViewById(R.id.kim);
		System.out.println("needle: " + activity.getResources().getResourceEntryName(
				shadowOf(kim.getDrawable()).getCreatedFromResId()));
		System.out.println("button: " + ((TextView) activity.findViewById(R.id.btn_turn)).getText());
		// The mask drops the alpha byte, so 0xFF00FFFF prints as #00FFFF.
		System.out.printf("status: #%06X%n", 0xFFFFFF
				& ((ColorDrawable) activity.findViewById(R.id.status).getBackground()).getColor());
		// getNextStartedActivity removes what it returns, so each started activity is printed
		// once.
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		if (opened != null) {
			System.out.println("opened: " + opened.getComponent().getClassName() + " " + opened.getExtras());
		}
	}

	static void serveUpdates(File data) throws Exception {
		// Stops the previous server first, so only one listens at a time.
		if (server != null) {
			server.stop(0);
		}
		server = UpdateServer.start(data);
		// HttpURLConnection honours these proxy properties, so any plain http URL the app opens
		// goes to the local server, whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	// Stores the last update check as long ago
	static void dueForUpdate(Context context) {
		// A time of 1 ms after the epoch is far beyond the twelve hours MainActivityTest expects
		// between checks; commit writes before returning.
		context.getSharedPreferences(StatusChecker.MY_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putLong(StatusChecker.LAST_TIME_CHECK_UPDATE, 1).commit();
	}

	// Runs the main looper as the phone does, for ten seconds at most and once more
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Background work reaches the main thread only when the looper is idled, so each pass
		// sleeps to let it be posted and then runs it; a condition still false after 200 passes is
		// not reported.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Runs whatever was still queued when the check passed.
		ShadowLooper.idleMainLooper();
	}
}
