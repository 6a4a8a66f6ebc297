package com.sytetor.game.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytetor.game.jewels.board.BaseBoard;
import com.sytetor.game.jewels.board.Spinner;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.gem.LevelState;
import com.sytetor.game.jewels.piece.GemSprite;
import com.sytetor.game.jewels.screens.FadeScene;
import com.sytetor.game.jewels.storage.GameDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The classic game (mode 0) from level selection: play, level complete, next level, game over. */
@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest {

  /** Home, level selection, level 1, until the board has settled. */
  static GameDriver startLevelOne() {
    GameDriver game = new GameDriver();
    // Lets loading finish. 240 323 is the play button; 100 150 picks level 1 on the level screen.
    game.waitSeconds(5);
    game.tap(240, 323);
    game.waitSeconds(2);
    game.tap(100, 150);
    game.waitSeconds(3);
    settle(game);
    assertTrue(game.shownScene() instanceof GameScene);
    return game;
  }

  static void settle(GameDriver game) {
    // Allows up to 100 × 0.2 s = 20 s of game time to get back to WAITING, then fails.
    for (int i = 0; i < 100 && game.activity.gameScene.board.getState() != BaseBoard.State.WAITING;
        i++) {
      game.waitSeconds(0.2);
    }
    assertEquals(BaseBoard.State.WAITING, game.activity.gameScene.board.getState());
  }

  @SuppressWarnings("unchecked")
  static Map<String, GemSprite> jewels(GameDriver game) {
    return (Map<String, GemSprite>) GameDriver.field(game.activity.gameScene.board, "jewels");
  }

  static int[][] types(GameDriver game) {
    // The board is 9 rows by 7 columns. Every cell must hold a gem, or getType is called on null.
    int[][] types = new int[9][7];
    for (int r = 0; r < 9; r++) {
      for (int c = 0; c < 7; c++) {
        types[r][c] = jewels(game).get(BaseBoard.positionKey(r, c)).getType();
      }
    }
    return types;
  }

  /**
   * Counts the run through (r, c) both ways; three or more in a row or a column is a line.
   */
  static boolean inLine(int[][] t, int r, int c) {
    int across = 1;
    int down = 1;
    for (int x = c - 1; x >= 0 && t[r][x] == t[r][c]; x--) across++;
    for (int x = c + 1; x < 7 && t[r][x] == t[r][c]; x++) across++;
    for (int y = r - 1; y >= 0 && t[y][c] == t[r][c]; y--) down++;
    for (int y = r + 1; y < 9 && t[y][c] == t[r][c]; y++) down++;
    return across > 2 || down > 2;
  }

  /** The first pair of neighbours {r1, c1, r2, c2} whose swap makes a line (or makes none and
   * leaves the star gem, type 7, alone: blasts never clear it). */
  static int[] findSwap(GameDriver game, boolean makesLine) {
    int[][] t = types(game);
    for (int r = 0; r < 9; r++) {
      for (int c = 0; c < 7; c++) {
        // Only the right and lower neighbours are tried, so each pair is tried once. Pairs past
        // column 6 or row 8 are skipped.
        for (int[] n : new int[][] {{r, c + 1}, {r + 1, c}}) {
          if (n[0] > 8 || n[1] > 6) continue;
          int kept = t[r][c];
          // Swaps in place, tests, then swaps back, so t is unchanged for the next pair.
          t[r][c] = t[n[0]][n[1]];
          t[n[0]][n[1]] = kept;
          boolean line = inLine(t, r, c) || inLine(t, n[0], n[1]);
          t[n[0]][n[1]] = t[r][c];
          t[r][c] = kept;
          // Read after the swap back; a pair touching the star either way round gives the same
          // answer.
          boolean star = t[r][c] == 7 || t[n[0]][n[1]] == 7;
          // A line swap may touch the star. A non-line swap skips pairs with the star. Returns
          // null when no pair fits, and callers then fail.
          if (line == makesLine && (makesLine || !star)) return new int[] {r, c, n[0], n[1]};
        }
      }
    }
    return null;
  }

  static void swap(GameDriver game, int[] cells) {
    // Cell centre is (42 + 66c, 103 + 66r): row 8, column 0 is at (42, 631).
    game.tap(42 + 66 * cells[1], 103 + 66 * cells[0]);
    game.tap(42 + 66 * cells[3], 103 + 66 * cells[2]);
  }

  /** Puts a new gem of that type and match length on a cell, as the board's refill does. */
  static GemSprite put(GameDriver game, int row, int column, int type, int length) {
    org.andengine.c.b.a_2 layer =
        (org.andengine.c.b.a_2) GameDriver.field(game.activity.gameScene.board, "entityLayer");
    GemSprite gem = new GemSprite(type, length);
    gem.setGridPosition(row, column);
    // Map.put returns the gem that was on the cell, or null. That gem goes to layer.c before the
    // new gem goes to layer.b.
    layer.c(jewels(game).put(BaseBoard.positionKey(row, column), gem));
    layer.b(gem);
    return gem;
  }

  /** Three in a row from column first, of a type that joins no other gem; the one in column
   * special gets that match length. The board then looks for lines. */
  static void line(GameDriver game, int row, int first, int special, int length) {
    int[][] t = types(game);
    // Types that must be avoided: the cell left of the run and the cell right of it. 0 stands for
    // off the board. The search starts at 1, so 0 never blocks a type.
    List<Integer> near = new ArrayList<>(Arrays.asList(first > 0 ? t[row][first - 1] : 0,
        first < 4 ? t[row][first + 3] : 0));
    for (int c = first; c < first + 3; c++) {
      // Vertical windows: two above, one on each side, two below. A matching pair in any of them
      // would make a column line with the new gem.
      for (int[] p : new int[][] {{row - 2, row - 1}, {row - 1, row + 1}, {row + 1, row + 2}}) {
        if (p[0] >= 0 && p[1] < 9 && t[p[0]][c] == t[p[1]][c]) near.add(t[p[0]][c]);
      }
    }
    // The smallest type from 1 not in near. If near holds 1, 2 and 4, the run is type 3.
    int type = 1;
    while (near.contains(type)) type++;
    for (int c = first; c < first + 3; c++) {
      // Only the special column gets the match length; the other two are plain (0).
      put(game, row, c, type, c == special ? length : 0);
    }
    // put alone starts no check, so the state is set by hand.
    game.activity.gameScene.board.setState(BaseBoard.State.CHECK_ELIMINATE);
  }

  static boolean shown(Object layer) {
    return layer != null && ((FadeScene) layer).isShown();
  }

  @Test
  public void swapsClearAndScoreInvalidSwapsRevertHintShows() {
    GameDriver game = startLevelOne();
    GameScene scene = game.activity.gameScene;
    int[][] before = types(game);
    int start = (int) GameDriver.field(scene, "currentScore");
    // An invalid swap first; after 1 s both the board and the score must be as before.
    swap(game, findSwap(game, false));
    game.waitSeconds(1);
    assertTrue("an invalid swap swaps back", Arrays.deepEquals(before, types(game)));
    assertEquals(start, (int) GameDriver.field(scene, "currentScore"));

    swap(game, findSwap(game, true));
    game.waitSeconds(2);
    settle(game);
    int score = (int) GameDriver.field(scene, "currentScore") - start;
    // At least three gems at 10 each. Cascades may add more, always in tens.
    assertTrue("lines score 10 a gem", score >= 30 && score % 10 == 0);
    // 63 = 9 × 7: the refill leaves no cell empty.
    assertEquals(63, jewels(game).size());
    // Full time is 300, so the clock has run.
    assertTrue(scene.hud.getTimeLeft() < 300);

    assertFalse(scene.board.cursor.isVisible());
    // Twelve idle seconds. A stalemate also passes, since a stuck board shows no hint.
    game.waitSeconds(12);
    assertTrue("the hint shows after the idle ticks", scene.board.cursor.isVisible()
        || scene.board.getState() == BaseBoard.State.GAME_STALEMATE);
  }

  @Test
  public void restartKeepsTheHintToItsIdleTicks() {
    GameDriver game = startLevelOne();
    // 447 33 is pause and 240 260 is restart on the pause menu.
    game.tap(447, 33); // pause
    game.waitSeconds(1);
    game.tap(240, 260); // restart
    game.waitSeconds(1.5);
    settle(game);
    BaseBoard board = game.activity.gameScene.board;
    // Eight seconds is short of the eleven idle ticks; by twelve seconds the hint is due.
    game.waitSeconds(8);
    assertFalse("no hint before eleven idle ticks", board.cursor.isVisible());
    game.waitSeconds(4);
    assertTrue(board.cursor.isVisible() || board.getState() == BaseBoard.State.GAME_STALEMATE);
  }

  static List<GemSprite> row(GameDriver game, int row) {
    List<GemSprite> gems = new ArrayList<>();
    for (int c = 0; c < 7; c++) {
      gems.add(jewels(game).get(BaseBoard.positionKey(row, c)));
    }
    return gems;
  }

  @Test
  public void specialsFire() {
    GameDriver game = startLevelOne();
    GameScene scene = game.activity.gameScene;
    List<GemSprite> gone = row(game, 8);
    // Length 3 on column 1 of a bottom-row line is the row beam. All of row 8 as it was must be
    // gone.
    line(game, 8, 0, 1, 3);
    game.waitSeconds(3);
    settle(game);
    assertTrue("a row beam clears its row", Collections.disjoint(gone, jewels(game).values()));

    // Row 7, columns 2 to 4: the cells next to the bomb at row 8, column 3.
    gone = row(game, 7).subList(2, 5);
    line(game, 8, 2, 3, 1);
    jewels(game).get(BaseBoard.positionKey(8, 3)).explode(); // an armed bomb
    game.waitSeconds(3);
    settle(game);
    assertTrue("a bomb clears around it", Collections.disjoint(gone, jewels(game).values()));

    // Time is taken off first, so the time gem's addition is not lost to the 300 s cap.
    scene.hud.addTime(-50);
    int time = scene.hud.getTimeLeft();
    line(game, 4, 1, 2, 5);
    game.waitSeconds(3);
    settle(game);
    assertTrue("the time gem adds time", scene.hud.getTimeLeft() > time);

    // A non-line pair. Its first gem becomes a blast (length 2). The second is renewed as a plain
    // gem, so every plain gem of that type must clear.
    int[] pair = findSwap(game, false);
    int[][] t = types(game);
    put(game, pair[0], pair[1], t[pair[0]][pair[1]], 2);
    put(game, pair[2], pair[3], t[pair[2]][pair[3]], 0);
    gone = new ArrayList<>();
    for (GemSprite gem : jewels(game).values()) {
      if (gem.getType() == t[pair[2]][pair[3]] && gem.getMatchLength() == 0) gone.add(gem);
    }
    swap(game, pair);
    game.waitSeconds(5);
    settle(game);
    assertTrue("a blast gem swapped clears the other's type",
        Collections.disjoint(gone, jewels(game).values()));
  }

  /** Spins every spinner away, then lets the star gem drop in and brings it to the bottom row. */
  static void completeLevel(GameDriver game) {
    GameScene scene = game.activity.gameScene;
    @SuppressWarnings("unchecked")
    Map<String, Spinner> spinners = (Map<String, Spinner>) GameDriver.field(scene.board, "mSpinners");
    // Up to ten rounds of spinning, 0.7 s apart. The values are copied because spinning empties
    // the map as it goes.
    for (int i = 0; i < 10 && !spinners.isEmpty(); i++) {
      for (Spinner spinner : new ArrayList<>(spinners.values())) {
        spinner.spin();
      }
      game.waitSeconds(0.7);
    }
    assertTrue(spinners.isEmpty());
    settle(game);
    swap(game, findSwap(game, true));
    // Polls up to 100 × 0.05 s = 5 s for the refill that brings the star.
    for (int i = 0; i < 100 && !(boolean) GameDriver.field(scene.board, "refilling"); i++) {
      game.waitSeconds(0.05);
    }
    assertTrue("the star gem comes once no spinner is left",
        (boolean) GameDriver.field(scene.board, "refilling"));
    // An eager player swaps as it lands; the board must stay sound.
    game.waitSeconds(1);
    swap(game, findSwap(game, true));
    game.waitSeconds(4);
    settle(game);
    int star = -1;
    int[][] now = types(game);
    for (int r = 0; r < 9; r++) {
      for (int c = 0; c < 7; c++) {
        // Ends as the last column holding the star (type 7), or -1 if none.
        star = now[r][c] == 7 ? c : star;
        assertFalse("no line is left standing", now[r][c] != 7 && inLine(now, r, c));
        assertEquals(0, jewels(game).get(BaseBoard.positionKey(r, c)).getState());
      }
    }
    assertTrue("the star gem is on the board", star >= 0);
    // A column beam under the star clears the star's column: the star falls to the bottom row.
    line(game, 8, Math.max(0, Math.min(4, star - 1)), star, 4);
    // Waits up to 50 × 0.2 s = 10 s for the level-complete layer.
    for (int i = 0; i < 50 && !shown(GameDriver.field(scene, "levelCompleteScene")); i++) {
      game.waitSeconds(0.2);
    }
  }

  @Test
  public void starOnBottomRowCompletesLevelSavesAndGoesOn() {
    GameDriver game = startLevelOne();
    GameScene scene = game.activity.gameScene;
    completeLevel(game);
    Object stats = GameDriver.field(scene, "levelCompleteScene");
    assertTrue("the level-complete screen shows", shown(stats));
    game.waitSeconds(2);
    int timeLeft = scene.hud.getTimeLeft();
    int score = (int) GameDriver.field(scene, "currentScore");
    // The bonus is 70 per second left: 120 s gives 8400, and the total is the bonus plus the
    // score.
    assertEquals(String.valueOf(timeLeft * 70),
        ((org.andengine.c.f.b_2) GameDriver.field(stats, "timeBonusText")).getText());
    assertEquals(String.valueOf(timeLeft * 70 + score),
        ((org.andengine.c.f.b_2) GameDriver.field(stats, "scoreText")).getText());
    List<LevelState> levels = GameDatabase.loadLevels();
    assertEquals("level 2 is unlocked", 2, levels.size());
    assertEquals(2, levels.get(1).getValue());
    // Over 20000 gives variant 2 and over 15000 gives 1; 8400 + 9000 = 17400 gives 1.
    assertEquals(timeLeft * 70 + score > 20000 ? 2 : timeLeft * 70 + score > 15000 ? 1 : 0,
        levels.get(0).getVariant());

    // 240 570 is next level; 240 660 below it is menu.
    game.tap(240, 570); // next level
    game.waitSeconds(3);
    settle(game);
    assertFalse(shown(stats));
    assertEquals(2, (int) GameDriver.field(scene, "level"));
    assertTrue(scene.hud.getTimeLeft() > 295);
    for (Object value : ((Map<?, ?>) GameDriver.field(scene.board, "mSpinners")).values()) {
      Spinner spinner = (Spinner) value;
      // Layout cells are read row by row, 7 wide: row 3, column 2 is index 23. No spinner may sit
      // on a cell marked "-1".
      assertFalse("level 2's spinners", GameContext.stringRows.get(2)[spinner.getRow() * 7
          + spinner.getColumn()].equals("-1"));
    }

    completeLevel(game);
    assertTrue(shown(GameDriver.field(scene, "levelCompleteScene")));
    game.waitSeconds(2);
    game.tap(240, 660); // menu
    game.waitSeconds(2);
    assertTrue(game.shownScene() instanceof HomeScene);
    // Two levels completed, so three are open.
    assertEquals(3, GameDatabase.loadLevels().size());
  }

  @Test
  public void timeRunsOutToGameOverRetryAndHome() {
    GameDriver game = startLevelOne();
    GameScene scene = game.activity.gameScene;
    // Leaves 6 s: still running after 4 s, at zero after 3 s more.
    scene.hud.addTime(6 - scene.hud.getTimeLeft());
    game.waitSeconds(4);
    assertTrue(scene.hud.getTimeLeft() > 0 && !scene.isPaused());
    game.waitSeconds(3);
    assertEquals(0, scene.hud.getTimeLeft());
    Object result = GameDriver.field(scene, "resultPanel");
    assertTrue("game over shows the result layer",
        result instanceof com.sytetor.game.jewels.screens.SimpleMenuScene && shown(result));
    assertTrue(scene.isPaused());
    assertEquals(String.valueOf(GameDriver.field(scene, "currentScore")),
        ((org.andengine.c.f.b_2) GameDriver.field(result, "scoreText")).getText());

    // 348 527 is retry and 113 527 is home on the result layer.
    game.tap(348, 527); // retry
    game.waitSeconds(2);
    assertFalse(shown(result));
    assertFalse(scene.isPaused());
    settle(game);
    assertEquals(63, jewels(game).size());
    int time = scene.hud.getTimeLeft();
    assertTrue(time > 295);
    game.waitSeconds(2);
    assertTrue("the time counts again", scene.hud.getTimeLeft() < time);
    scene.hud.addTime(50);
    // 300 is the cap whatever the amount added.
    assertEquals("added time stops at full time", 300, scene.hud.getTimeLeft());

    // Leaves 1 s, so the two-second wait ends the game again.
    scene.hud.addTime(1 - scene.hud.getTimeLeft());
    game.waitSeconds(2);
    result = GameDriver.field(scene, "resultPanel");
    assertTrue(shown(result));
    game.tap(113, 527); // home
    game.waitSeconds(2);
    assertTrue(game.shownScene() instanceof HomeScene);
  }
}
