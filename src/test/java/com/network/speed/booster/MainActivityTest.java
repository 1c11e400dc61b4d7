/*
 * Checks MainActivity and the update classes through Robolectric: the screen before and after the
 * turn button, the offline warning, back handling, the online checks, the twelve-hour update
 * timing and the popup's store link. assertScreen reads the screen state from three views: the
 * resource behind the kim image, the btn_turn text and the status background colour. The update
 * tests reuse Start's helpers to serve a one-line TSV answer, age the last check and wait on the
 * main looper, so the HTTP server is static state shared across the test classes.
 */
package com.network.speed.booster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.update.PopupNewUpdate;
import com.google.update.StatusChecker;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Robolectric gives each test its own application, so stored preferences and started-activity
	 * queues begin empty.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * needle is a drawable id and text a string id. status is a full ARGB colour, so the alpha
	 * byte must be included, as in 0xFF767676.
	 */
	private static void assertScreen(MainActivity activity, int needle, int text, int status) {
		ImageView kim = (ImageView) activity.findViewById(R.id.kim);
		assertEquals(needle, shadowOf(kim.getDrawable()).getCreatedFromResId());
		assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.btn_turn)).getText());
		assertEquals(status, ((ColorDrawable) activity.findViewById(R.id.status).getBackground()).getColor());
	}

	/**
	 * Marks every network the shadow connectivity manager lists as disconnected, which both
	 * isOnline checks then read as offline.
	 */
	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	@Test
	public void startScreenShowsNeedleOffAndBanner() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertScreen(activity, R.drawable.kim1, R.string.turnon, 0xFF767676);
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.admob)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void turnButtonBoostsOnThenOffAndKillsBackgroundApps() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.btn_turn).performClick();
		// A turn-on tap shows a progress dialog with a maximum of 10; the turn-off tap below uses
		// 2.
		assertEquals(10, activity.barProgressDialog.getMax());
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Waits until a background package has been killed; by then the dialog must be gone.
		Start.idleUntil(() -> shadowOf(am).getBackgroundPackage() != null);
		assertFalse(activity.barProgressDialog.isShowing());
		assertScreen(activity, R.drawable.kim, R.string.turnoff, 0xFF00FFFF);
		// The shadow keeps only the most recently killed package, so com.bbm must have been killed
		// last.
		assertEquals("com.bbm", shadowOf(am).getBackgroundPackage());

		activity.findViewById(R.id.btn_turn).performClick();
		assertEquals(2, activity.barProgressDialog.getMax());
		// Turning off kills nothing to wait on, so the wait watches for the label to change back;
		// the empty-string concatenation turns the CharSequence into a String for equals.
		Start.idleUntil(() -> activity.getString(R.string.turnon)
				.equals("" + ((TextView) activity.findViewById(R.id.btn_turn)).getText()));
		assertScreen(activity, R.drawable.kim1, R.string.turnon, 0xFF767676);
	}

	@Test
	public void offlineWarningOpensSettingsOrQuits() {
		goOffline();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning!", shadowOf(warning).getTitle());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button clicks post their handling to the main looper, so it is idled before the
		// started intent is read.
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

		// The device is still offline, so resuming brings up a new warning; its negative button
		// must finish the activity.
		controller.pause().resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void isOnlineOnlyWithAConnectedNetwork() {
		assertTrue(MainActivity.isOnline(app));
		assertTrue(StatusChecker.isOnline(app));
		goOffline();
		assertFalse(MainActivity.isOnline(app));
		assertFalse(StatusChecker.isOnline(app));
	}

	@Test
	public void backShowsOfferWallAndClosesOnConfirmation() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.onBackPressed();
		// showOfferWall confirms at once, so back ends in finish without showing any ad.
		assertTrue(activity.isFinishing());
	}

	private static void serve(String line) throws Exception {
		// Writes the line to a temp file and restarts the server on it. The columns are package
		// name, new package name, image URL and info.
		Start.serveUpdates(Files.write(Files.createTempFile("apps", ".tsv"), line.getBytes("UTF-8")).toFile());
	}

	@Test
	public void resumeOpensPopupWithTheNewPackage() throws Exception {
		// The first column is this app's package, so the server answers success with
		// com.example.newer.
		serve("com.network.speed.booster\tcom.example.newer\thttp://img\tinfo");
		// The last check is aged before setup, so the first resume is due to check.
		Start.dueForUpdate(app);
		Robolectric.setupActivity(MainActivity.class);
		Start.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(PopupNewUpdate.class.getName(), popup.getComponent().getClassName());
		assertEquals("com.example.newer", popup.getStringExtra("new_package_name"));
	}

	@Test
	public void noPopupWhenTheServerNamesNoneOrDoesNotListThePackage() throws Exception {
		Start.dueForUpdate(app);
		// The word null is served as the new package name; the resulting AppInfo must carry a null
		// name and nothing may be started.
		serve("com.network.speed.booster\tnull\tnull\tnull");
		assertNull(new StatusChecker(app).execute().get().getNew_package_name());
		// Idling runs any start the result could have posted, so an empty queue shows none was
		// made.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());

		Start.dueForUpdate(app);
		serve("com.other.app\tcom.example.newer\thttp://img\tinfo");
		// An unlisted package gets success 0 and no app_info, for which the checker is expected to
		// give no AppInfo at all.
		assertNull(new StatusChecker(app).execute().get());
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void updateIsDueTwelveHoursAfterTheLastCheck() {
		assertFalse(StatusChecker.checkTimeToUpdate(app));
		// Called twice on a fresh application: neither the missing time nor the call just made
		// counts as due.
		assertFalse(StatusChecker.checkTimeToUpdate(app));
		SharedPreferences share = app.getSharedPreferences(StatusChecker.MY_PREFERENCES, Context.MODE_PRIVATE);
		long later = System.currentTimeMillis();
		// Thirteen hours back is past the twelve-hour limit: 13 * 3600 * 1000 = 46,800,000 ms,
		// which still fits in an int.
		share.edit().putLong(StatusChecker.LAST_TIME_CHECK_UPDATE, later - 13 * 3600 * 1000).commit();
		assertTrue(StatusChecker.checkTimeToUpdate(app));
		// A due check stores the current time, so the stored value is at least the time read
		// before it.
		assertTrue(share.getLong(StatusChecker.LAST_TIME_CHECK_UPDATE, 0) >= later);
	}

	@Test
	public void updateButtonOpensTheStorePageAndCloses() {
		Intent intent = new Intent(app, PopupNewUpdate.class).putExtra("new_package_name", "com.example.newer");
		Activity popup = Robolectric.buildActivity(PopupNewUpdate.class, intent).setup().get();
		// The popup's view ids come from the other R class, not this package's.
		popup.findViewById(com.zalremex.studio.camera.R.id.update).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The package name is appended unencoded after details?id=.
		assertEquals("market://details?id=com.example.newer", store.getDataString());
		assertTrue(popup.isFinishing());
	}
}
