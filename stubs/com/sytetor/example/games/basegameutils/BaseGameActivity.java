// Stand-in for the Google Play games sign-in helper activity
// (com.sytetor.example.games.basegameutils.BaseGameActivity): sign-in always fails, so on start
// it reports onSignInFailed(); onShowLeaderboard() would run once signed in, which never happens.
package com.sytetor.example.games.basegameutils;

import android.app.Activity;

public class BaseGameActivity extends Activity {
	private boolean signedIn;

	@Override
	protected void onStart() {
		super.onStart();
		if (signedIn) {
			onShowLeaderboard();
		} else {
			onSignInFailed();
		}
	}

	public void onSignInFailed() {
	}

	public void onShowLeaderboard() {
	}
}
