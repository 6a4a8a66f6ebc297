// Stand-in for the StartApp interstitial ad (com.startapp.android.publish.StartAppAd):
// shows nothing, only counts the calls so tests can check them.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	private int showCount;
	private int loadCount;
	private int pauseCount;

	public StartAppAd(Context context) {
	}

	public void showAd() {
		showCount++;
	}

	public void loadAd() {
		loadCount++;
	}

	public void onPause() {
		pauseCount++;
	}

	public void onResume() {
	}

	public int getShowCount() {
		return showCount;
	}

	public int getLoadCount() {
		return loadCount;
	}

	public int getPauseCount() {
		return pauseCount;
	}
}
