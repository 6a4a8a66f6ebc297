/*
 * Drives the level screen through GameDriver. It checks that a fresh install opens only level 1,
 * that results saved to storage appear once the screen is reopened, and how drags turn pages. It
 * also checks that tapping a locked slot does nothing while tapping an open one starts that level
 * in mode 0.
 */
package com.sytetor.game.jewels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.sytetor.game.jewels.gem.LevelItem;
import com.sytetor.game.jewels.storage.GameDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level slot i sits on page i / 20 and is centred at (75 + 110 (i % 4), 193 + 110 (i % 20 / 4)). */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
  @Test
  public void levelsFromStorageTurnPagesByFlickAndStartTheTappedLevel() {
    GameDriver game = new GameDriver();
    game.waitSeconds(3);
    LevelScene levels = openLevels(game);
    assertEquals("1", label(levels, 0));
    // Slot 1 is level 2, which stays covered until level 1 has a result.
    assertTrue("a fresh install has only level 1", item(levels, 1).getState().isCovered());

    // Saved while the screen is shown, so they take effect only after it is reopened.
    GameDatabase.saveLevelResult(1, 16000, 1);
    GameDatabase.saveLevelResult(2, 21000, 2);
    game.back();
    game.waitSeconds(1.5);
    assertSame(game.activity.homeScene, game.shownScene());
    // Leaving detaches the old levelBox, so reopening builds a new one.
    assertNull("level scene freed", ((org.andengine.c.a_2) GameDriver.field(levels, "levelBox"))
        .getParent());

    levels = openLevels(game);
    assertEquals("2", label(levels, 1));
    // Level 2's icon takes tile 2, the same as the last argument of its save. Level 3, now open,
    // has icon 0, and level 4 has frame 1.
    assertEquals(2, tile(item(levels, 1), "icon"));
    assertEquals("3", label(levels, 2));
    assertEquals(0, tile(item(levels, 2), "icon"));
    assertEquals(1, tile(item(levels, 3), "frame"));

    org.andengine.c.a_2 box = (org.andengine.c.a_2) GameDriver.field(levels, "levelBox");
    game.drag(400, 400, 100, 400);
    game.waitSeconds(0.5);
    // A 300 px flick over eight frames moves the box one 480 px page to the left; the dot showing
    // 0 marks the current page.
    assertEquals(-480, box.w(), 0.5);
    assertArrayEquals(new int[] {1, 0, 1, 1, 1}, dots(levels));
    game.drag(300, 400, 260, 400);
    game.waitSeconds(0.5);
    assertEquals("a slow drag snaps back", -480, box.w(), 0.5);
    // Pages count from 1, so the second page is 2.
    assertEquals(2, GameDriver.field(levels, "currentPage"));
    game.drag(100, 400, 400, 400);
    game.waitSeconds(0.5);
    assertEquals(0, box.w(), 0.5);
    assertArrayEquals(new int[] {0, 1, 1, 1, 1}, dots(levels));
    // Moves 50 px every 0.3 s from 400 to 100. The drag is slow, but 300 px is past half of 480,
    // so the box settles on the next page.
    game.touch(MotionEvent.ACTION_DOWN, 400, 400);
    for (int x = 350; x >= 100; x -= 50) {
      game.waitSeconds(0.3);
      game.touch(MotionEvent.ACTION_MOVE, x, 400);
    }
    game.waitSeconds(0.3);
    game.touch(MotionEvent.ACTION_UP, 100, 400);
    game.waitSeconds(0.5);
    assertEquals("a slow drag past half a page settles on the next", -480, box.w(), 0.5);
    assertArrayEquals(new int[] {1, 0, 1, 1, 1}, dots(levels));
    game.drag(100, 400, 400, 400);
    game.waitSeconds(0.5);
    assertEquals(0, box.w(), 0.5);

    // x 405 is slot 3 (75 + 110 times 3), which is level 4 and still locked; x 185 is slot 1,
    // which is level 2.
    game.tap(405, 193);
    game.waitSeconds(1);
    assertSame("a locked level does not start", levels, game.shownScene());
    game.tap(185, 193);
    game.waitSeconds(1.5);
    assertSame(game.activity.gameScene, game.shownScene());
    assertEquals(0, GameDriver.field(game.activity.gameScene, "mode"));
    assertEquals(2, GameDriver.field(game.activity.gameScene, "level"));
  }

  private static LevelScene openLevels(GameDriver game) {
    // The home screen's play button.
    game.tap(240, 323);
    game.waitSeconds(2);
    return (LevelScene) game.shownScene();
  }

  private static LevelItem item(LevelScene levels, int slot) {
    // Children of levelBox, in slot order.
    return (LevelItem) ((org.andengine.c.a_2) GameDriver.field(levels, "levelBox"))
        .getChildren().get(slot);
  }

  private static String label(LevelScene levels, int slot) {
    return ((org.andengine.c.f.b_2) GameDriver.field(item(levels, slot), "label")).getText();
  }

  private static int tile(Object owner, String name) {
    return ((org.andengine.c.e.e) GameDriver.field(owner, name)).T();
  }

  private static int[] dots(LevelScene levels) {
    int[] tiles = new int[5];
    for (int i = 0; i < 5; i++) {
      // The tile of each of pageDot1 to pageDot5.
      tiles[i] = tile(levels, "pageDot" + (i + 1));
    }
    return tiles;
  }
}
