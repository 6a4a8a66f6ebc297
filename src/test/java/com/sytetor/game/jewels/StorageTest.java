/*
 * Checks GameDatabase on a freshly opened connection. Only level 1 is open at first; saving a
 * level's result unlocks the next one, up to 100. Replays keep the better score and clamp stars.
 * Mining depth, mineral score and timer score bests start at 0 and read back what was saved.
 */
package com.sytetor.game.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sytetor.game.jewels.gem.LevelState;
import com.sytetor.game.jewels.storage.GameDatabase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
  /** A fresh install: the connection a previous test left open is dropped first. */
  @Before
  public void openFreshDatabase() {
    // Dropping the shared connection and reopening makes this test use a new connection rather
    // than one left by an earlier test.
    GameDatabase.getInstance(RuntimeEnvironment.getApplication()).closeConnection();
    GameDatabase.getInstance(RuntimeEnvironment.getApplication());
  }

  @Test
  public void levelsUnlockOneByOneUpToHundredAndKeepTheirResult() {
    List<LevelState> levels = GameDatabase.loadLevels();
    assertEquals(1, levels.size());
    assertEquals(1, levels.get(0).getValue());
    assertFalse(levels.get(0).isCovered());

    // Saving level 1 unlocks level 2 with variant 0, records 1 as level 1's variant, and sets the
    // best score.
    GameDatabase.saveLevelResult(1, 16000, 1);
    levels = GameDatabase.loadLevels();
    assertEquals(2, levels.size());
    assertEquals(1, levels.get(0).getVariant());
    assertEquals(2, levels.get(1).getValue());
    assertEquals(0, levels.get(1).getVariant());
    assertEquals(16000, GameDatabase.getBestScore());

    // Replaying an open level unlocks nothing; the stars read back are clamped to 0..2.
    GameDatabase.saveLevelResult(1, 21000, 5);
    levels = GameDatabase.loadLevels();
    assertEquals(2, levels.size());
    assertEquals(2, levels.get(0).getVariant());
    assertEquals(21000, GameDatabase.getBestScore());

    // Saving each level in order unlocks the next one. After level 100 there are still only 100
    // levels, so nothing opens beyond it.
    for (int level = 2; level <= 100; level++) {
      GameDatabase.saveLevelResult(level, 100, 0);
    }
    assertEquals(100, GameDatabase.loadLevels().size());
    assertEquals(100, GameDatabase.getMaxLevel());
  }

  @Test
  public void miningAndTimerBestsAreStored() {
    // Before any save, each best reads 0.
    assertEquals(0, GameDatabase.getBestDepth());
    assertEquals(0, GameDatabase.getBestMineralScore());
    assertEquals(0, GameDatabase.getBestTimerScore());
    GameDatabase.saveBestDepth(12);
    GameDatabase.saveBestMineralScore(3400);
    GameDatabase.saveBestTimerScore(5100);
    assertEquals(12, GameDatabase.getBestDepth());
    assertEquals(3400, GameDatabase.getBestMineralScore());
    assertEquals(5100, GameDatabase.getBestTimerScore());
  }
}
