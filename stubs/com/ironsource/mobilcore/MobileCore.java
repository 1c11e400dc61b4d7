// Stand-in for the offer wall SDK, which no registry serves. No ad network: a unit
// is ready once init named it; the offer wall shows nothing and confirms at once.
package com.ironsource.mobilcore;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import android.app.Activity;

public class MobileCore {
	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum AD_UNITS {
		OFFERWALL, STICKEEZ
	}

	private static final Set<AD_UNITS> ready = EnumSet.noneOf(AD_UNITS.class);

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		ready.addAll(Arrays.asList(adUnits));
	}

	public static boolean isOfferwallReady() {
		return ready.contains(AD_UNITS.OFFERWALL);
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback) {
		callback.onConfirmation(CallbackResponse.TYPE.CONFIRMED);
	}

	public static boolean isStickeeReady() {
		return ready.contains(AD_UNITS.STICKEEZ);
	}

	public static void showStickee(Activity activity) {
	}
}
