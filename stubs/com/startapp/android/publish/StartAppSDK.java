// Stand-in for the StartApp ad SDK's entry point (com.startapp.android.publish.StartAppSDK):
// init only records that it was called and with which app id.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	private static int initCount;
	private static String appId;

	public static void init(Activity activity, String id, boolean returnAds) {
		initCount++;
		appId = id;
	}

	public static int getInitCount() {
		return initCount;
	}

	public static String getAppId() {
		return appId;
	}
}
