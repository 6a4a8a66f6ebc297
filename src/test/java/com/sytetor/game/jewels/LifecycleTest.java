/*
 * Drives the activity's lifecycle through the Robolectric controller and GameDriver and checks the
 * effects the game should show. The first test covers music on pause and resume, the ad's pause
 * count, the pause menu opening when the activity pauses mid-game, and the database closing on
 * destroy. The second test covers the back key: each scene handles it, and it finishes the
 * activity only from home.
 */
package com.sytetor.game.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.startapp.android.publish.StartAppAd;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.screens.FadeScene;
import com.sytetor.game.jewels.storage.GameDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity's pause, resume, destroy and back key, as MainActivity routes them. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
  @Test
  public void pausingPausesMusicAndTheGameResumingHomePlaysItDestroyClosesTheDatabase() {
    GameDriver game = new GameDriver();
    game.waitSeconds(4);
    // The music object comes from the GameResources singleton, so the same instance is checked
    // across every pause and resume below.
    org.andengine.a.b.a_2 music = GameResources.getInstance().sounds.bgMusic;
    // The ad is a private field of the activity, so it is read through GameDriver's reflection
    // helper.
    StartAppAd ad = (StartAppAd) GameDriver.field(game.activity, "startAppAd");
    assertTrue(music.isPlaying());
    game.controller.pause();
    assertTrue(music.isPaused());
    game.controller.resume();
    assertTrue(music.isPlaying());
    // The controller has paused the activity exactly once so far, so the ad has seen one pause.
    assertEquals(1, ad.getPauseCount());

    // Starts a game from home. The three seconds let the game scene exist before the activity is
    // paused.
    game.tap(240, 410);
    game.waitSeconds(3);
    game.controller.pause();
    game.waitSeconds(1);
    assertTrue(music.isPaused());
    assertTrue(game.activity.gameScene.isPaused());
    assertTrue(((FadeScene) GameDriver.field(game.activity.gameScene, "pauseMenu")).isShown());

    SQLiteDatabase db = (SQLiteDatabase) staticField("database");
    game.controller.stop().destroy();
    assertFalse(db.isOpen());
    // Reopening through getInstance gives a usable database. Nothing was saved in this test, so
    // only level 1 is listed.
    GameDatabase.getInstance(game.activity);
    assertEquals(1, GameDatabase.loadLevels().size());
  }

  @Test
  public void backKeyGoesToEachScenesOwnHandlerAndLeavesFromHome() {
    GameDriver game = new GameDriver();
    game.waitSeconds(4);
    game.tap(240, 323);
    game.waitSeconds(2);
    assertTrue(game.shownScene() instanceof LevelScene);
    // From the level list, back returns home instead of leaving the activity.
    game.back();
    game.waitSeconds(2);
    assertTrue(game.shownScene() instanceof HomeScene);

    game.tap(240, 410);
    game.waitSeconds(3);
    // In a game, back pauses the scene rather than leaving it.
    game.back();
    assertTrue(game.activity.gameScene.isPaused());
    game.tap(240, 450);
    game.waitSeconds(3);
    assertTrue(game.shownScene() instanceof HomeScene);
    assertFalse(game.activity.isFinishing());
    // Only on the home scene does back finish the activity.
    game.back();
    assertTrue(game.activity.isFinishing());
  }

  /**
   * Reads a private static field of GameDatabase. The instance argument is null because the field
   * is static. Reflection failures are rethrown unchecked, so the tests need not declare them.
   */
  private static Object staticField(String name) {
    try {
      java.lang.reflect.Field field = GameDatabase.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
