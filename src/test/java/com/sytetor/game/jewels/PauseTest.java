/*
 * Starts level one of the classic game through ClassicGameTest's helpers and checks the pause
 * menu. The menu opens from the pause button, the back key and the activity pausing. While paused,
 * time and board stay frozen. The menu's resume, sound toggles, share, restart and exit to home
 * then each do their job, and the effects setting stays off afterwards.
 */
package com.sytetor.game.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytetor.game.jewels.board.BaseBoard;
import com.sytetor.game.jewels.core.SoundSettings;
import com.sytetor.game.jewels.resources.GameResources;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause menu of the classic game: how it opens, what it stops, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

  @Test
  public void pauseStopsGameAndMenuResumesRestartsTogglesSharesAndExits() {
    GameDriver game = ClassicGameTest.startLevelOne();
    GameScene scene = game.activity.gameScene;
    Object menu = GameDriver.field(scene, "pauseMenu");

    game.tap(447, 33); // pause button
    game.waitSeconds(1);
    assertTrue("the pause button opens the menu", ClassicGameTest.shown(menu) && scene.isPaused());
    int time = scene.hud.getTimeLeft();
    int[][] board = ClassicGameTest.types(game);
    // A swap attempted while paused must leave the board WAITING and its gem types unchanged.
    ClassicGameTest.swap(game, new int[] {0, 0, 1, 0}); // column 0 lies beside the menu's buttons
    assertEquals(BaseBoard.State.WAITING, scene.board.getState());
    game.waitSeconds(3);
    // After 3 s paused, the time left is the same.
    assertEquals("time stands still", time, scene.hud.getTimeLeft());
    assertTrue("the board takes no swap", Arrays.deepEquals(board, ClassicGameTest.types(game)));

    game.tap(240, 363); // resume
    game.waitSeconds(1);
    assertFalse(ClassicGameTest.shown(menu) || scene.isPaused());
    game.waitSeconds(2);
    assertTrue("time counts again", scene.hud.getTimeLeft() < time);
    // After resume the faded menu's buttons are no longer in the scene's touch areas, so a tap
    // cannot reach them.
    assertFalse("the faded menu's buttons are off the touch path",
        ((java.util.List<?>) GameDriver.field(scene, "touchAreas"))
            .contains(GameDriver.field(menu, "newGameButton")));

    game.back();
    game.waitSeconds(1);
    assertTrue("the back key opens the menu", ClassicGameTest.shown(menu) && scene.isPaused());
    SoundSettings settings = SoundSettings.getInstance(game.activity);
    game.tap(139, 604); // music
    game.waitSeconds(1); // the menu's buttons take no tap while one bounces
    game.tap(250, 604); // effects
    game.waitSeconds(1);
    // The two taps turned both music and effects off, and the music stopped.
    assertFalse(settings.isBackgroundSoundOn() || settings.isEffectSoundOn());
    assertFalse(GameResources.getInstance().sounds.bgMusic.isPlaying());
    game.tap(139, 604);
    game.waitSeconds(1);
    assertTrue(settings.isBackgroundSoundOn());
    // Turning music back on restarts the background music.
    assertTrue(GameResources.getInstance().sounds.bgMusic.isPlaying());
    game.tap(362, 604); // share
    game.waitSeconds(1);
    // Share starts a chooser that wraps an ACTION_SEND intent.
    Intent chooser = shadowOf(game.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(Intent.ACTION_SEND,
        ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

    game.tap(240, 260); // restart
    game.waitSeconds(1.5);
    assertFalse(ClassicGameTest.shown(menu) || scene.isPaused());
    // Restart closes the menu and refills the time to at least 299.
    assertTrue(scene.hud.getTimeLeft() >= 299);
    ClassicGameTest.settle(game);
    // Once settled, the restarted board holds 63 gems.
    assertEquals(63, ClassicGameTest.jewels(game).size());

    game.controller.pause();
    game.waitSeconds(1);
    assertTrue("the activity pausing opens the menu", ClassicGameTest.shown(menu));
    game.controller.resume();
    game.tap(240, 464); // exit to home
    game.waitSeconds(2);
    assertTrue(game.shownScene() instanceof HomeScene);
    // Effects were never turned back on, and the setting still reads off after leaving the game.
    assertTrue(game.describe().contains("effects=off"));
  }
}
