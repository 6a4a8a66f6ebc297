/*
 * Robolectric tests for two activities, started the way the launcher starts them. The first seeds
 * a fresh database with stored bests, opens the leaderboard with a padded board id, and checks its
 * log lines and its sign-in toast. The second checks the promo activity's six-second auto close,
 * that an extra turns the close off, and that its download and close buttons finish it.
 */
package com.sytetor.game.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sytetor.game.appads.DiggActivity;
import com.sytetor.game.jewels.storage.GameDatabase;
import com.sytetor.game.jewelstar.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The leaderboard and the promo screen, started as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
  @Test
  public void leaderBoardLogsTheStoredBestsAndTheTrimmedBoardId() throws Exception {
    // Clears GameDatabase's static instance and database handle, which Robolectric keeps between
    // tests, so getInstance opens a new database for this application.
    for (String name : new String[] {"instance", "database"}) {
      java.lang.reflect.Field field = GameDatabase.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, null);
    }
    SQLiteDatabase db =
        GameDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    // Each insert adds a row only when its table is empty, so each table ends up with a row and no
    // duplicate.
    db.execSQL("insert into mineralinfo select 0, 0 where not exists (select 1 from mineralinfo)");
    db.execSQL("insert into timerinfo select 0 where not exists (select 1 from timerinfo)");
    // From this save of level 1, the board is expected to log Arcade level = 2.
    GameDatabase.saveLevelResult(1, 900, 2);
    GameDatabase.saveBestDepth(12);
    GameDatabase.saveBestTimerScore(345);

    // The extra is padded with spaces; the log shows it in brackets as [ARCADE], which proves it
    // is trimmed.
    LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class,
        new Intent().putExtra("Leaderboard", " ARCADE ")).setup().get();
    assertEquals(List.of("Arcade level = 2", "Mineral deep = 12", "Timer score = 345",
        "Leaderboard =[ARCADE]"), logs());
    assertEquals("Failed when sign in Google Plus! Touch Back to come back game.",
        ShadowToast.getTextOfLatestToast());
    board.onShowLeaderboard();
    // Showing the board again adds the id line as the fifth log.
    assertEquals("Leaderboard =[ARCADE]", logs().get(4));
  }

  @Test
  public void diggClosesByItsButtonsOrAfterSixSecondsUnlessAskedNotTo() {
    DiggActivity auto = start(new Intent());
    DiggActivity stays = start(new Intent().putExtra("isAutoClose", false));
    // Still open at 5.9 s and finished at 6.1 s, so the close falls in between. The activity with
    // auto close off is still open 10 s later.
    idle(5900);
    assertFalse(auto.isFinishing());
    idle(200);
    assertTrue(auto.isFinishing());
    idle(10000);
    assertFalse(stays.isFinishing());

    stays.findViewById(R.id.download).performClick();
    // Download starts a market intent and finishes the activity; close below finishes it and
    // starts nothing.
    assertEquals("market://details?id=com.example.game.popbirdchristmas",
        shadowOf(stays).getNextStartedActivity().getDataString());
    assertTrue(stays.isFinishing());

    DiggActivity closed = start(new Intent().putExtra("isAutoClose", false));
    closed.findViewById(R.id.close).performClick();
    assertTrue(closed.isFinishing());
    assertEquals(null, shadowOf(closed).getNextStartedActivity());
  }

  private static DiggActivity start(Intent intent) {
    return Robolectric.buildActivity(DiggActivity.class, intent).setup().get();
  }

  private static void idle(long millis) {
    // Advances the main looper's clock, running every task that falls due in that span.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private static List<String> logs() {
    List<String> out = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeaderBoard")) {
      out.add(item.msg);
    }
    return out;
  }
}
