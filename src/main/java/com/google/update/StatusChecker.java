/*
 * Asks an update server, off the main thread, whether a newer package should be offered, and if so
 * opens PopupNewUpdate with that package name. doInBackground runs only when isOnline finds a
 * connected network and checkTimeToUpdate allows it, and checkTimeToUpdate limits checks through a
 * timestamp kept in the "MyPrefs" shared preferences. It then sends this app's package name as a
 * GET parameter and turns the first app_info entry of the reply into an AppInfo. onPostExecute
 * gets that result on the main thread and starts the popup only for a non-null, non-empty new
 * package name.
 */
package com.google.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The AppInfo result is null whenever the check is skipped, fails, or the server reports no
 * success.
 */
public class StatusChecker extends AsyncTask<Void, Void, AppInfo> {
	String url = "http://app-updates.example/update_app/get_app_info.php";

	public static final String MY_PREFERENCES = "MyPrefs";
	public static final String LAST_TIME_CHECK_UPDATE = "LastTimeCheckUpdate";

	private static final String TAG_SUCCESS = "success";
	private static final String TAG_NEW_PACKAGE_NAME = "new_package_name";
	private static final String TAG_APP_INFO = "app_info";
	private static final String TAG_IMAGE_URL = "image_url";
	private static final String TAG_INFO = "info";
	private static final String TAG_PACKAGE_NAME = "package_name";

	private static final int SUCCESS = 1;

	/**
	 * 12 * 3600 * 1000 = 43,200,000 ms, computed in int arithmetic, which fits well below the int
	 * limit.
	 */
	private static final long TIME_12_HOURS_IN_MILLISECONDS = 12 * 3600 * 1000;

	private Context context;

	public StatusChecker(Context context) {
		this.context = context;
	}

	@Override
	protected AppInfo doInBackground(Void... param) {
		// Kiêm tra trên server có thông báo gì không
		try {
			if (!isOnline(context)) {
				return null;
			}
			if (!checkTimeToUpdate(context)) {
				return null;
			}
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The package name is sent wrapped in single quotes, so for "a.b" the parameter value
			// is 'a.b'.
			params.add(new BasicNameValuePair(TAG_PACKAGE_NAME, "'"
					+ context.getApplicationContext().getPackageName() + "'"));

			JSONParser jsonParser = new JSONParser();
			JSONObject json = jsonParser.makeHttpRequest(url, "GET", params);

			// Only a success value of exactly 1 goes on, and any other value falls through to
			// return null. A null reply or a missing key throws, and the exception is swallowed.
			if (json.getInt(TAG_SUCCESS) == SUCCESS) {
				JSONArray appInfoArray = json.getJSONArray(TAG_APP_INFO);
				// Only the first entry is read, and an empty array throws here, which also ends in
				// null.
				JSONObject appInfoObject = appInfoArray.getJSONObject(0);

				String new_package_name = appInfoObject
						.getString(TAG_NEW_PACKAGE_NAME);
				String image_url = appInfoObject.getString(TAG_IMAGE_URL);
				String info = appInfoObject.getString(TAG_INFO);
				// The server can send the literal text "null", in any letter case, for an absent
				// field. Mapping it to Java null lets onPostExecute's null test skip the popup.
				if (new_package_name.equalsIgnoreCase("null")) {
					new_package_name = null;
				}
				if (image_url.equalsIgnoreCase("null")) {
					image_url = null;
				}
				if (info.equalsIgnoreCase("null")) {
					info = null;
				}
				return new AppInfo(new_package_name, image_url, info);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns true only when a stored nonzero timestamp is at least 12 hours old, and it then
	 * stores the current time. With no stored key it records now and returns false, so the first
	 * call never allows a check. For example, with a stamp at 08:00, a call at 19:59 returns
	 * false, while one at 20:00 returns true and moves the stamp to 20:00.
	 */
	public static boolean checkTimeToUpdate(Context context) {
		try {
			SharedPreferences share = context.getApplicationContext()
					.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
			if (share.contains(LAST_TIME_CHECK_UPDATE)) {
				long last_time_update = share.getLong(LAST_TIME_CHECK_UPDATE,
						0);
				if (last_time_update != 0) {
					if (System.currentTimeMillis() - last_time_update >= TIME_12_HOURS_IN_MILLISECONDS) {
						long currentTime = System.currentTimeMillis();
						SharedPreferences.Editor editor = share.edit();
						editor.putLong(LAST_TIME_CHECK_UPDATE, currentTime);
						// commit writes synchronously, which is acceptable here because
						// doInBackground calls this off the main thread.
						editor.commit();
						return true;
					} else {
						return false;
					}
				}
			} else {
				long currentTime = System.currentTimeMillis();
				SharedPreferences.Editor editor = share.edit();
				editor.putLong(LAST_TIME_CHECK_UPDATE, currentTime);
				editor.commit();
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service or
	 * the list is missing, or when anything throws.
	 */
	public static boolean isOnline(Context context) {
		/* Application Context trả ra các thông tin ứng dung */
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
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
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected void onPostExecute(AppInfo result) {
		try {
			// Both a null and an empty new package name mean there is no update to offer.
			if (result != null) {
				if (result.getNew_package_name() == null) {
					return;
				}
				if (result.getNew_package_name().equals("")) {
					return;
				}
				Intent i = new Intent(context.getApplicationContext(),
						PopupNewUpdate.class);
				i.putExtra(TAG_NEW_PACKAGE_NAME, result.getNew_package_name());
				// NEW_TASK is needed because the activity is started from the application context,
				// not from an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(i);
			}
		} catch (Exception e) {
		}
	}
}
