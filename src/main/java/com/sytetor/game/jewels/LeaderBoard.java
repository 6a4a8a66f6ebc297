/*
 * Activity on the base game helper that reads the stored best arcade level, depth and timer score,
 * takes a leaderboard name from its intent, and reports start and stop to Google Analytics. A
 * failed sign-in shows a toast, and showing a leaderboard only logs the chosen name.
 */
package com.sytetor.game.jewels;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.sytetor.example.games.basegameutils.BaseGameActivity;
import com.sytetor.game.jewels.storage.GameDatabase;

public class LeaderBoard extends BaseGameActivity {
  private int arcadeLevel = 1;
  private int mineralDepth = 0;
  private int timerScore = 0;
  private GameDatabase database;
  
  private String leaderboardId = "ARCADE";

  @SuppressLint("NewApi")
  @Override 
  protected void onCreate(Bundle state) { 
      super.onCreate(state);
      database = GameDatabase.getInstance(getApplicationContext());
      // These three values are only written to the debug log below; nothing else here reads them.
      arcadeLevel = GameDatabase.getMaxLevel();
      mineralDepth = GameDatabase.getBestDepth();
      timerScore = GameDatabase.getBestTimerScore();
      
      Bundle extras = getIntent().getExtras();
      // The two-argument getString returns ARCADE when the key is absent; trimming turns " ARCADE
      // " into "ARCADE".
      leaderboardId = extras.getString("Leaderboard", "ARCADE").trim();
      
      Log.d("LeaderBoard", "Arcade level = " + arcadeLevel);
      Log.d("LeaderBoard", "Mineral deep = " + mineralDepth);
      Log.d("LeaderBoard", "Timer score = " + timerScore);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Start and stop are paired with onStart and onStop, so each reported start has a matching
    // stop.
    EasyTracker.getInstance(this).activityStart(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
  }
  
  @Override
  public final void onSignInFailed() {
    // The toast asks the player to press Back; the activity does not finish itself here.
    Toast.makeText(this, "Failed when sign in Google Plus! Touch Back to come back game.", Toast.LENGTH_LONG).show();
    Log.d("LeaderBoard", "Leaderboard =[" + leaderboardId + "]");
  }
  
  @Override
  public final void onShowLeaderboard() {
    try {
      Log.d("LeaderBoard", "Leaderboard =[" + leaderboardId + "]");
    } catch(Exception e) {
      Toast.makeText(this, "We working for upgrade this feature on next version!", Toast.LENGTH_LONG).show();
    }
  }
}
