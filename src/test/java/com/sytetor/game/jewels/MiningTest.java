/*
 * Plays the mining mode through real taps under Robolectric, from the start layout of tiles to
 * game over. The tests check chipping a tile by clearing the gem above it, tile bonuses reaching
 * the score, the mined-out step (new rows, depth, time, a special gem), and the result screen's
 * numbers and stored bests. Helpers read the board's private tile and gem maps by reflection.
 * findMove simulates swaps on a copy of the gem types to pick a move, and play turns board cells
 * into screen taps and waits for the board to settle.
 */
package com.sytetor.game.jewels;

import static com.sytetor.game.jewels.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.sytetor.game.jewels.board.BaseBoard;
import com.sytetor.game.jewels.board.Tile;
import com.sytetor.game.jewels.hud.StatPanel;
import com.sytetor.game.jewels.piece.GemSprite;
import com.sytetor.game.jewels.screens.ResultScreen;
import com.sytetor.game.jewels.storage.GameDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mining game (mode 1) from the home screen's second button to game over. */
@RunWith(RobolectricTestRunner.class)
public class MiningTest {
  @Test
  public void clearsChipTilesAndMinedOutBringsTwoRowsDepthAndTime() throws Exception {
    GameDriver game = new GameDriver();
    game.waitSeconds(3);
    game.tap(240, 411);
    // The scene and its board appear some time after the tap, so this polls in 50 ms steps instead
    // of guessing a fixed delay.
    while (game.activity.gameScene == null || game.activity.gameScene.board == null) {
      game.waitSeconds(0.05);
    }
    BaseBoard board = game.activity.gameScene.board;
    // This is the map object the board itself holds, so later reads see the tiles the game removes
    // and adds.
    Map<String, Tile> tiles = tiles(board);
    Set<String> start = new TreeSet<>();
    for (int column = 0; column < 7; column++) {
      // Keys are the row digit followed by the column digit; "60" is row 6, column 0. Rows 6 to 8
      // across all seven columns, plus 52 and 53, give 23 start tiles.
      start.addAll(List.of("6" + column, "7" + column, "8" + column));
    }
    start.addAll(List.of("52", "53"));
    assertEquals(start, new TreeSet<>(tiles.keySet()));
    game.waitSeconds(80);
    // No key of the tile map may also hold a gem.
    assertGemsOnlyOffTiles(board);

    // A move clearing a plain gem right above an exposed tile chips that tile.
    boolean chipped = false;
    // Up to 20 tries. When no move can chip a tile, any move is played to change the board, and
    // the search runs again.
    for (int i = 0; i < 20 && !chipped; i++) {
      int[] move = findMove(board, tiles);
      if (move == null) {
        play(game, findMove(board, null));
        continue;
      }
      // move[4] and move[5] are the cleared gem's cell. Rows grow downward on screen, so the tile
      // below is row + 1.
      Tile below = tiles.get(BaseBoard.positionKey(move[4] + 1, move[5]));
      int state = below.getState();
      play(game, move);
      // The state was read before the move, so a lower value means the clear hit the tile.
      chipped = below.getState() < state;
    }
    assertTrue("a clear chips the tile below it", chipped);

    // Broken tiles go and their bonuses float to the score panel; then mined out: the board's own
    // check, two new rows, all up two rows, depth +2, time +30, the 35th new gem a special.
    GameScene scene = game.activity.gameScene;
    StatPanel panel = (StatPanel) field(scene, "scoreBar");
    int score = (int) field(scene, "currentScore");
    // With keep set, row 8's columns 0 to 3 survive, so at most four tiles remain, as checked
    // next.
    int bonus = breakTiles(board, true);
    game.waitSeconds(1.5);
    assertEquals(score + bonus, field(scene, "currentScore"));
    assertEquals(String.valueOf(score + bonus), label(panel, "scoreLabel"));
    List<Tile> kept = new ArrayList<>(tiles.values());
    assertTrue(kept.size() <= 4);
    java.lang.reflect.Field count = board.getClass().getDeclaredField("specialJewelCount");
    count.setAccessible(true);
    // Setting the board's private counter to 34 makes the next new gem the 35th. play reports
    // whether a new gem with match length 3 or more fell in.
    count.setInt(board, 34);
    int time = scene.hud.getTimeLeft();
    long clock = SystemClock.uptimeMillis();
    assertTrue("the 35th new gem is a special", play(game, findMove(board, null)));
    // Seconds spent in play, rounded down, plus one. For example, 2400 ms gives 3, which allows
    // for the clock counting down while the move ran.
    int waited = (int) ((SystemClock.uptimeMillis() - clock) / 1000) + 1;
    assertEquals(2, panel.getDepth());
    assertEquals("2", label(panel, "depthLabel"));
    assertTrue(scene.hud.getTimeLeft() >= time + 30 - waited);
    for (int column = 0; column < 7; column++) {
      assertTrue(tiles.containsKey("7" + column) && tiles.containsKey("8" + column));
    }
    for (Tile tile : kept) {
      // After the rise by two rows, each kept tile is either broken (state 0) or now at row 6 of
      // its column.
      assertTrue(tile.getState() == 0 || tiles.get("6" + tile.getCol()) == tile);
    }
    // Up to 14 new tiles in rows 7 and 8, plus at most the 4 kept ones now in row 6.
    assertTrue(tiles.size() <= 18);
    assertGemsOnlyOffTiles(board);

    score = (int) field(scene, "currentScore");
    // Without keep, every remaining tile breaks. The two bonus sums together must have scored
    // something.
    int more = breakTiles(board, false);
    game.waitSeconds(1.5);
    assertTrue(bonus + more > 0);
    assertEquals(score + more, field(scene, "currentScore"));
  }

  @Test
  public void timeOutShowsResultSavesBestsAndRetryAndHomeWork() {
    GameDriver game = new GameDriver();
    game.waitSeconds(3);
    game.tap(240, 411);
    game.waitSeconds(5);
    GameScene scene = game.activity.gameScene;
    // Breaking the tiles and playing one move mines out the board, which brings depth 2.
    breakTiles(scene.board, true);
    play(game, findMove(scene.board, null));
    StatPanel panel = (StatPanel) field(scene, "scoreBar");
    assertEquals(2, panel.getDepth());

    ResultScreen result = timeOut(game);
    int score = (int) field(scene, "currentScore");
    assertTrue(score > 0);
    // On a first run the best score equals this score, and both depths are 2.
    assertEquals(List.of(score, score, 2, 2), texts(result));
    assertEquals(2, GameDatabase.getBestDepth());
    assertEquals(score, GameDatabase.getBestMineralScore());

    tapButton(game, result, "retryButton");
    game.waitSeconds(1);
    assertFalse(result.isShown());
    assertEquals(0, panel.getDepth());
    // Retry resets the depth and the board's grid level to 0 but keeps the best score. The time
    // refills to at least 298, allowing for the second that passes.
    assertEquals(0, field(scene.board, "gridLevel"));
    assertEquals(score, panel.getBest());
    assertTrue(scene.hud.getTimeLeft() >= 298);

    result = timeOut(game);
    int second = (int) field(scene, "currentScore");
    // The second run mined nothing, so its depth is 0. The best score is the higher of the two
    // runs, and the best depth stays 2.
    assertEquals(List.of(second, Math.max(score, second), 0, 2), texts(result));
    tapButton(game, result, "homeButton");
    game.waitSeconds(2);
    assertTrue(game.shownScene() instanceof HomeScene);

    game.tap(240, 411);
    game.waitSeconds(3);
    panel = (StatPanel) field(game.activity.gameScene, "scoreBar");
    // A new game from home reads the stored best back into its panel.
    assertEquals(Math.max(score, second), panel.getBest());
    assertEquals(0, panel.getDepth());
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Tile> tiles(BaseBoard board) {
    return (Map<String, Tile>) field(board, "backgroundGrid");
  }

  @SuppressWarnings("unchecked")
  private static Map<String, GemSprite> jewels(BaseBoard board) {
    return (Map<String, GemSprite>) field(board, "jewels");
  }

  private static String label(StatPanel panel, String name) {
    return ((org.andengine.c.f.b_2) field(field(panel, name), "text")).getText();
  }

  private static void assertGemsOnlyOffTiles(BaseBoard board) {
    for (String key : tiles(board).keySet()) {
      assertNull(key, jewels(board).get(key));
    }
  }

  /** Breaks tiles through their own hits (keep: not the bottom row's first four): their bonuses. */
  private static int breakTiles(BaseBoard board, boolean keep) {
    int bonus = 0;
    for (Tile tile : new ArrayList<>(tiles(board).values())) {
      // With keep, a tile is skipped only if it is in row 8 and in columns 0 to 3.
      if (!keep || tile.getRow() < 8 || tile.getCol() > 3) {
        // The bonus is read before any hit, and only from unbroken tiles whose bonus type is not
        // -1.
        bonus += tile.getState() > 0 && tile.getBonusType() != -1 ? tile.getBonusScore() : 0;
        // Hitting until the state reaches 0 breaks the tile through its own decrement path, the
        // way the game itself does.
        while (tile.getState() > 0) {
          tile.decrementState();
        }
      }
    }
    return bonus;
  }

  /** Taps the move's cells and lets the board settle: true if a new row/column special fell in. */
  private static boolean play(GameDriver game, int[] move) {
    BaseBoard board = game.activity.gameScene.board;
    // Gems present before the move. Any gem not in this set fell in afterwards.
    Set<GemSprite> before = new HashSet<>(jewels(board).values());
    // Cell to screen point: x = 42 + 66·col, y = 103 + 66·row. For example, row 2, column 3 is
    // tapped at (240, 235).
    game.tap(42 + 66 * move[1], 103 + 66 * move[0]);
    game.tap(42 + 66 * move[3], 103 + 66 * move[2]);
    boolean special = false;
    // Polls at most 300 × 50 ms = 15 s until the board is WAITING. It checks for new specials at
    // each step because a later clear could remove them.
    for (int i = 0; i < 300 && board.getState() != BaseBoard.State.WAITING; i++) {
      game.waitSeconds(0.05);
      for (GemSprite gem : jewels(board).values()) {
        special |= !before.contains(gem) && gem.getMatchLength() >= 3;
      }
    }
    // A further 3 s lets what follows the WAITING state finish before the caller checks.
    game.waitSeconds(3);
    return special;
  }

  /**
   * A swap of two neighbours that lines up three of a kind: {row1, col1, row2, col2}. With tiles
   * given, only a line with a plain gem (not a swapped one) right above a tile, appended as
   * {row, col}; without, any line, else the first pair.
   */
  private static int[] findMove(BaseBoard board, Map<String, Tile> tiles) {
    // Gem types by cell, read from the keys' two digits. A 0 marks an empty or unusable cell,
    // which never matches.
    int[][] type = new int[9][7];
    for (Map.Entry<String, GemSprite> e : jewels(board).entrySet()) {
      // A gem a late strike has taken (state 3) waits for the next fall: it lines up nothing.
      type[e.getKey().charAt(0) - '0'][e.getKey().charAt(1) - '0'] =
          e.getValue().getState() == 0 ? e.getValue().getType() : 0;
    }
    // Scans from the bottom row up. Each cell is paired only with its right and lower neighbours,
    // so each adjacent pair is tried once.
    for (int r = 8; r >= 0; r--) {
      for (int c = 0; c < 7; c++) {
        for (int[] to : new int[][] {{r, c + 1}, {r + 1, c}}) {
          if (to[0] > 8 || to[1] > 6 || type[r][c] == 0 || type[to[0]][to[1]] == 0) {
            continue;
          }
          // The swap is tried on a deep copy so the real type grid stays intact for the next pair.
          int[][] swapped = new int[9][];
          for (int i = 0; i < 9; i++) {
            swapped[i] = type[i].clone();
          }
          swapped[r][c] = type[to[0]][to[1]];
          swapped[to[0]][to[1]] = type[r][c];
          // Both swapped cells are checked, each along a row and along a column.
          for (int[] at : new int[][] {{r, c}, to}) {
            for (int[] step : new int[][] {{0, 1}, {1, 0}}) {
              List<int[]> line = new ArrayList<>();
              // Walks a five-cell window centred on the cell. A mismatch before the centre drops
              // the run so far; one after ends it. In a row A B A A C centred on the third cell:
              // A, then B clears, then A, A, then C stops, giving 2 cells, which is too short.
              for (int d = -2; d <= 2; d++) {
                int lr = at[0] + d * step[0];
                int lc = at[1] + d * step[1];
                if (lr >= 0 && lr < 9 && lc >= 0 && lc < 7
                    && swapped[lr][lc] == swapped[at[0]][at[1]]) {
                  line.add(new int[] {lr, lc});
                } else if (d < 0) {
                  line.clear();
                } else {
                  break;
                }
              }
              if (line.size() < 3) {
                continue;
              }
              if (tiles == null) {
                return new int[] {r, c, to[0], to[1]};
              }
              for (int[] cell : line) {
                boolean moved = cell[0] == r && cell[1] == c
                    || cell[0] == to[0] && cell[1] == to[1];
                GemSprite gem = jewels(board).get(BaseBoard.positionKey(cell[0], cell[1]));
                // Only a gem that was not swapped, is plain (match length 0), and has a tile
                // directly below it qualifies.
                if (!moved && gem.getMatchLength() == 0
                    && tiles.containsKey(BaseBoard.positionKey(cell[0] + 1, cell[1]))) {
                  return new int[] {r, c, to[0], to[1], cell[0], cell[1]};
                }
              }
            }
          }
        }
      }
    }
    // If nothing lines up, the tile search gives null and the plain search falls back to swapping
    // cells (0,0) and (0,1).
    return tiles == null ? new int[] {0, 0, 0, 1} : null;
  }

  /** Lets the time bar run down to 0: the game clears and shows its result screen. */
  private static ResultScreen timeOut(GameDriver game) {
    // The remaining seconds plus 4 let the clock reach 0 and the result screen appear.
    game.waitSeconds(game.activity.gameScene.hud.getTimeLeft() + 4);
    ResultScreen result = (ResultScreen) field(game.activity.gameScene, "resultPanel");
    assertTrue(result.isShown());
    return result;
  }

  /** This score, best score, this depth, best depth as the result screen shows them. */
  private static List<Integer> texts(ResultScreen result) {
    List<Integer> shown = new ArrayList<>();
    for (String name : List.of("scoreText", "bestScoreText", "depthText", "bestDepthText")) {
      // Each label's text is parsed as a whole number.
      shown.add(Integer.valueOf(((org.andengine.c.f.b_2) field(result, name)).getText()));
    }
    return shown;
  }

  private static void tapButton(GameDriver game, ResultScreen result, String name) {
    org.andengine.c.e.d button = (org.andengine.c.e.d) field(result, name);
    game.tap(result.w() + button.w() + button.L() / 2, result.x() + button.x() + button.M() / 2);
    // The wait lets the button's action take effect before the caller checks.
    game.waitSeconds(1);
  }
}
