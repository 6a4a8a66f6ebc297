// Stand-in for the StartApp ad SDK's entry point (com.startapp.android.publish.StartAppSDK):
// init does nothing.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity activity, String id, boolean returnAds) {
	}
}
