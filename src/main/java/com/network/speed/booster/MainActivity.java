/*
 * Main screen of an on/off toggle. Each tap flips a flag, shows a horizontal progress dialog
 * advanced from a worker thread, then sets the kim image, button text and status colour to match
 * the flag, and kills the background processes of a fixed list of packages. onCreate shows the off
 * state, reads the language of the "android" package's resources, starts MobileCore with offerwall
 * and stickee units, and loads a Google Mobile Ads banner. onResume starts a StatusChecker, shows
 * a stickee when one is ready, and warns with a dialog when no network is connected.
 */
package com.network.speed.booster;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.update.StatusChecker;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

public class MainActivity extends ActionBarActivity {

	private Button turn;
	private ImageView kim;
	private RelativeLayout status;

	/**
	 * Starts false to match the off state drawn in onCreate, and is flipped before each dialog so
	 * the dialog reflects the new state.
	 */
	private boolean turnOn = false;
	ProgressDialog barProgressDialog;
	/**
	 * Created in onCreate on the main thread, so Runnables posted from the worker run on the main
	 * thread.
	 */
	Handler updateBarHandler;

	String language;
	private String link;

	// Google Adview
	private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
	private AdView adView;

	/**
	 * The max is 10 when turning on and 2 when turning off, and each 500 ms tick posts an
	 * increment of 2. Turning on therefore takes five ticks (2, 4, 6, 8, 10), about 2.5 s, and
	 * turning off takes one.
	 */
	public void launchBarDialog(View view) {
		barProgressDialog = new ProgressDialog(this);

		barProgressDialog.setTitle(getResources()
				.getString(R.string.notice));
		barProgressDialog.setMessage(getResources().getString(
				R.string.turnonmessage));
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		if (turnOn) {
			barProgressDialog.setMax(10);
		} else {
			barProgressDialog.setMax(2);
		}
		barProgressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					// The loop is left through break once progress equals max, and killBackground
					// then runs on this worker thread.
					while (barProgressDialog.getProgress() <= barProgressDialog
							.getMax()) {
						Thread.sleep(500);
						updateBarHandler.post(new Runnable() {
							public void run() {
								barProgressDialog.incrementProgressBy(2);
							}
						});
						if (barProgressDialog.getProgress() == barProgressDialog
								.getMax()) {
							barProgressDialog.dismiss();
							// View changes must run on the UI thread, so the final state is
							// applied through runOnUiThread.
							runOnUiThread(new Runnable() {
								public void run() {
									if (turnOn) {
										kim.setImageResource(R.drawable.kim);
										turn.setText(getResources().getString(
												R.string.turnoff));
										status.setBackgroundColor(Color
												.parseColor("#00FFFF"));
									} else {
										kim.setImageResource(R.drawable.kim1);
										turn.setText(getResources().getString(
												R.string.turnon));
										status.setBackgroundColor(Color
												.parseColor("#767676"));
									}
								}
							});
							break;
						}
					}
					killBackground(getApplicationContext());
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// When an offerwall is ready it is shown and the activity finishes on confirmation;
		// otherwise it finishes at once.
		if (MobileCore.isOfferwallReady()) {
			MobileCore.showOfferWall(this, new CallbackResponse() {
				@Override
				public void onConfirmation(TYPE value) {
					finish();
				}
			});
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Initialised here, before the isOfferwallReady and isStickeeReady checks in onBackPressed
		// and onResume.
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH",
				MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL,
				MobileCore.AD_UNITS.STICKEEZ);

		kim = (ImageView) findViewById(R.id.kim);
		turn = (Button) findViewById(R.id.btn_turn);
		status = (RelativeLayout) findViewById(R.id.status);

		kim.setImageResource(R.drawable.kim1);
		turn.setText(getResources().getString(R.string.turnon));
		status.setBackgroundColor(Color.parseColor("#767676"));

		updateBarHandler = new Handler();

		// Lấy ngôn ngữ thiết bị đang xài.
		PackageManager pm = this.getPackageManager();
		// res stays null when the lookup fails, which leaves language null.
		Resources res = null;
		try {
			res = pm.getResourcesForApplication("android");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (res != null) {
			language = res.getConfiguration().locale.getLanguage();
		}

		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);

		// Add the AdView to the view hierarchy.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.admob);
		// The banner is added in code, so activity_main must contain a RelativeLayout with id
		// admob.
		layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task is made on each resume because an AsyncTask can be executed only once. How
		// often a request is really sent is limited by StatusChecker's 12-hour check.
		new StatusChecker(getApplicationContext()).execute();
		if (MobileCore.isStickeeReady()) {
			MobileCore.showStickee(this);
		}

		// The dialog can't be cancelled. OK dismisses it only if a network has connected by then
		// and always opens Settings, while Quit finishes the activity.
		if (!isOnline(getApplicationContext())) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle("Warning!");
			alertDialogBuilder
					.setMessage(
							"No internet connection, please turn on internet connection before using this app!")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (MainActivity.isOnline(getApplicationContext())) {
										dialog.dismiss();
									}
									Intent intent = new Intent(
											Settings.ACTION_SETTINGS);
									startActivity(intent);
								}
							})
					.setNegativeButton("Quit",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
			alertDialogBuilder.create().show();
		}
	}

	public void onTurnClick(View v) {
		turnOn = !turnOn;
		launchBarDialog(v);
	}

	/**
	 * Uses the same CONNECTED test as StatusChecker.isOnline, but on the given context directly
	 * and without catching exceptions.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Lấy ra thông tin mạng
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					// Kiêm tra xem Network có đang kết nối hay không.
					// Mặc dù có mạng nhưng chưa chắc đã kết nối.
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The fixed list of package names that killBackground walks.
	 */
	public static String[] packageName = new String[] { "com.viber.voip",
			"jp.naver.line.android", "com.whatsapp", "com.zing.zalo",
			"com.facebook.orca", "com.facebook.katana", "com.beetalk",
			"com.kakao.talk", "com.tencent.mm", "com.skype.raider",
			"com.instagram.android", "com.bbm" };

	/**
	 * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission. Each call is wrapped
	 * on its own, so a failure for one package does not stop the rest.
	 */
	public static void killBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (int i = 0; i < packageName.length; i++) {
			try {
				am.killBackgroundProcesses(packageName[i]);
			} catch (Exception e) {
			}
		}
	}
}
