/*
 * Drives MainActivity under Robolectric as a player would. The constructor clears the game's
 * singletons and reseeds the engine's random numbers before building the activity, so each driver
 * starts from stored data alone. waitSeconds moves the main looper clock in 50 ms slices and waits
 * for the AsyncTask pool to drain before each slice; every input helper ends with such a wait.
 * Touches take 480 by 800 scene coordinates and are scaled to the view. describe reads private
 * fields by reflection to print a text snapshot of the shown scene.
 */
package com.sytetor.game.jewels;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sytetor.game.jewels.board.MineralGameSprite;
import com.sytetor.game.jewels.core.SoundSettings;
import com.sytetor.game.jewels.hud.StatPanel;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.storage.GameDatabase;
import com.sytetor.game.jewelstar.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The player's hand on the running game: touches in scene coordinates, keys and the clock. */
public final class GameDriver {
  /**
   * Public so that tests can pause, stop, restart and destroy the activity.
   */
  public final ActivityController<MainActivity> controller;
  public final MainActivity activity;

  public GameDriver() {
    // Must run before buildActivity, so that the new activity's getInstance calls find null and
    // build their objects anew.
    resetSingletons();
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  /** Robolectric keeps the game's statics from one test to the next: start each run fresh. */
  private static void resetSingletons() {
    // Each pair holds a class name relative to com.sytetor.game.jewels and the static field in it
    // to set to null.
    String[][] fields = {{"hud.HudFactory", "instance"}, {"audio.AudioManager", "instance"},
        {"promo.AdManager", "instance"}, {"storage.GameDatabase", "instance"},
        {"storage.GameDatabase", "database"}, {"resources.GameResources", "instance"},
        {"core.SoundSettings", "instance"}};
    try {
      for (String[] f : fields) {
        Field field = Class.forName("com.sytetor.game.jewels." + f[0]).getDeclaredField(f[1]);
        field.setAccessible(true);
        field.set(null, null);
      }
      // The seed comes from the jewels.seed system property, or 1 when the property is unset.
      seed(Long.getLong("jewels.seed", 1));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    // Level rows are cleared as well, so a run starts without rows left over from an earlier one.
    com.sytetor.game.jewels.core.GameContext.stringRows.clear();
  }

  /** The engine's random numbers (new gems, sparkles) from a fixed seed: the same game each run. */
  private static void seed(long seed) throws ReflectiveOperationException {
    // Reseeds the existing Random object in place rather than replacing it, so code that already
    // holds it draws the seeded sequence.
    Field random = org.andengine.d.g.a.class.getDeclaredField("RANDOM");
    random.setAccessible(true);
    ((java.util.Random) random.get(null)).setSeed(seed);
  }

  /** Advances the clock, letting background loading finish before each slice. */
  public void waitSeconds(double seconds) {
    // Milliseconds, rounded: 0.12 s runs as slices of 50, 50 and 20 ms, and 0.016 s as one 16 ms
    // slice.
    long left = Math.round(seconds * 1000);
    while (left > 0) {
      long slice = Math.min(left, 50);
      // Draining first lets work started during the previous slice finish before the clock moves
      // on.
      finishBackgroundWork();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
      left -= slice;
    }
    finishBackgroundWork();
    // idle runs whatever is due at the final time without advancing the clock further.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Polls every 5 ms until the pool has no active or queued task, giving up after 60 s of real
   * time; an interrupt ends the wait early.
   */
  private static void finishBackgroundWork() {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    long end = System.currentTimeMillis() + 60000;
    while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
        && System.currentTimeMillis() < end) {
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public void tap(float x, float y) {
    // Down and up with no time between them, then 50 ms for the scene to react.
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
    waitSeconds(0.05);
  }

  /** Down, eight moves a frame apart, up: a fast flick. */
  public void drag(float x1, float y1, float x2, float y2) {
    touch(MotionEvent.ACTION_DOWN, x1, y1);
    for (int i = 1; i <= 8; i++) {
      waitSeconds(0.016);
      // Move i lands at fraction i/8 of the way: a drag from 400 to 100 passes 362.5, 325 and so
      // on, and the eighth move lands on the end point.
      touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
    }
    touch(MotionEvent.ACTION_UP, x2, y2);
    waitSeconds(0.05);
  }

  void touch(int action, float x, float y) {
    View view = activity.findViewById(R.id.rendersurfaceview);
    // A view 960 wide gives sx 2, so scene x 240 becomes pixel 480. Before layout the size is 0,
    // and coordinates go through unscaled.
    float sx = view.getWidth() > 0 ? view.getWidth() / 480f : 1f;
    float sy = view.getHeight() > 0 ? view.getHeight() / 800f : 1f;
    long now = SystemClock.uptimeMillis();
    // Down time and event time are both now, and the meta state is 0.
    MotionEvent event = MotionEvent.obtain(now, now, action, x * sx, y * sy, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  public void back() {
    // Only a key-down event is sent.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    waitSeconds(0.05);
  }

  /** The scene the engine shows. */
  public Object shownScene() {
    // null until the activity has an engine.
    return activity.engine == null ? null : activity.engine.i();
  }

  public static Object field(Object owner, String name) {
    try {
      // Searches the class and then each superclass, returning the first field with that name, so
      // a subclass field hides one of the same name higher up. No match throws
      // IllegalArgumentException.
      for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
        for (Field f : c.getDeclaredFields()) {
          if (f.getName().equals(name)) {
            f.setAccessible(true);
            return f.get(owner);
          }
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    throw new IllegalArgumentException(name);
  }

  /** One line for the scene, then the game's own state when a game is shown. */
  public String describe() {
    Object scene = shownScene();
    StringBuilder out = new StringBuilder("scene: ")
        .append(scene == null ? "none" : scene.getClass().getSimpleName());
    // Appended after the scene name whenever the activity is finishing.
    if (activity.isFinishing()) {
      out.append(" (activity finished)");
    }
    if (scene instanceof HomeScene) {
      out.append(" music=").append(toggleFrame(scene, "backgroundSoundButton"))
          .append(" effects=").append(toggleFrame(scene, "effectSoundButton"));
      SoundSettings settings = SoundSettings.getInstance(activity);
      out.append(" (stored music=").append(settings.isBackgroundSoundOn())
          .append(" effects=").append(settings.isEffectSoundOn()).append(", music ")
          .append(GameResources.getInstance().sounds.bgMusic.isPlaying() ? "playing)" : "silent)");
    } else if (scene instanceof LevelScene) {
      out.append(" page=").append(field(scene, "currentPage"))
          .append(" open levels=").append(GameDatabase.loadLevels().size());
    } else if (scene instanceof GameScene && activity.gameScene.board != null) {
      GameScene game = activity.gameScene;
      out.append(" mode=").append(field(game, "mode")).append(" level=").append(field(game, "level"))
          .append(" state=").append(field(game.board, "state"))
          .append(" score=").append(field(game, "currentScore"))
          .append(" best=").append(((StatPanel) field(game, "scoreBar")).getBest())
          .append(game.board instanceof MineralGameSprite
              ? " depth=" + ((StatPanel) field(game, "scoreBar")).getDepth() : "")
          .append(" time=").append(game.hud.getTimeLeft())
          .append(game.isPaused() ? " paused" : "").append(layers(game)).append('\n')
          .append(board(game));
    }
    return out.toString();
  }

  private static String toggleFrame(Object home, String name) {
    Object button = field(home, name);
    // A T() of 0 reads as on, any other value as off, and a missing button as a dash.
    return button == null ? "-" : ((org.andengine.c.e.e) button).T() == 0 ? "on" : "off";
  }

  private static String layers(GameScene game) {
    StringBuilder out = new StringBuilder();
    // Only layers that are FadeScenes and are shown get listed, each followed by the quoted text
    // of its children of type org.andengine.c.f.b_2.
    for (String name : new String[] {"pauseMenu", "resultPanel", "levelCompleteScene"}) {
      Object layer = field(game, name);
      if (layer instanceof com.sytetor.game.jewels.screens.FadeScene
          && ((com.sytetor.game.jewels.screens.FadeScene) layer).isShown()) {
        out.append(" layer=").append(layer.getClass().getSimpleName());
        for (Object child : ((org.andengine.c.a_2) layer).getChildren()) {
          if (child instanceof org.andengine.c.f.b_2) {
            out.append(" '").append(((org.andengine.c.f.b_2) child).getText()).append('\'');
          }
        }
      }
    }
    return out.toString();
  }

  /** Gem types by row, '.' for an empty cell; cell (r, c) is centred at (42 + 66c, 103 + 66r). */
  private static String board(GameScene game) {
    // Jewels are keyed by positionKey(row, column) and read over 9 rows of 7 columns; a missing
    // key prints '.'.
    Map<?, ?> jewels = (Map<?, ?>) field(game.board, "jewels");
    StringBuilder out = new StringBuilder();
    for (int row = 0; row < 9; row++) {
      out.append("  ");
      for (int column = 0; column < 7; column++) {
        Object jewel = jewels.get(game.board.positionKey(row, column));
        out.append(jewel == null ? "." : String.valueOf(
            ((com.sytetor.game.jewels.piece.GemSprite) jewel).getType())).append(' ');
      }
      out.append('\n');
    }
    // Spinners are listed only for ClassicLevel boards, in the map's own order, each with its
    // countdown field.
    if (game.board instanceof com.sytetor.game.jewels.board.ClassicLevel) {
      out.append("  spinners (row,column)=spins left:");
      for (Object value : ((Map<?, ?>) field(game.board, "mSpinners")).values()) {
        com.sytetor.game.jewels.board.Spinner spinner = (com.sytetor.game.jewels.board.Spinner) value;
        out.append(" (").append(spinner.getRow()).append(',').append(spinner.getColumn())
            .append(")=").append(field(spinner, "countdown"));
      }
      out.append('\n');
    }
    return out.toString();
  }
}
