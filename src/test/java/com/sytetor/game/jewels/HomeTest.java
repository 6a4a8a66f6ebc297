/*
 * Plays the home screen through GameDriver taps at the centres given in the header. The first test
 * checks that the music and effects toggles change their frame, the sound and the stored settings,
 * and that the stored choices survive a new activity. It also checks that rate opens a market
 * intent without a click while effects are off, and that back finishes the activity. The second
 * test checks that play covers home with the level screen, that back returns to home, and that
 * mining starts a game in mode 1, counting home's sparkle handlers along the way.
 */
package com.sytetor.game.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytetor.game.jewels.core.SoundSettings;
import com.sytetor.game.jewels.resources.GameResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home screen buttons at their scene centres (asset sizes): play 240 323, mining 240 411,
 *  music 142 603, effects 251 603, rate 363 603. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  @Test
  public void togglesAreStoredAndDriveTheSoundRateOpensTheMarketBackLeaves() {
    GameDriver game = new GameDriver();
    // Three seconds let loading finish and the home scene appear.
    game.waitSeconds(3);
    HomeScene home = game.activity.homeScene;
    assertSame(home, game.shownScene());
    org.andengine.a.b.a_2 music = GameResources.getInstance().sounds.bgMusic;
    assertTrue("music plays after loading", music.isPlaying());
    // Pausing the activity silences the music, and resuming plays it again.
    game.controller.pause();
    assertFalse(music.isPlaying());
    game.controller.resume();
    assertTrue(music.isPlaying());

    tapAndSettle(game, 142, 603);
    // Frame 1 is the off look, as the stored setting below confirms.
    assertEquals(1, frame(home, "backgroundSoundButton"));
    assertFalse(music.isPlaying());
    assertFalse(SoundSettings.getInstance(game.activity).isBackgroundSoundOn());
    tapAndSettle(game, 251, 603);
    assertEquals(1, frame(home, "effectSoundButton"));
    assertFalse(SoundSettings.getInstance(game.activity).isEffectSoundOn());

    org.andengine.a.c.a_2 click = GameResources.getInstance().sounds.button;
    int clicks = click.getPlayCount();
    tapAndSettle(game, 363, 603);
    // With effects off, the rate tap plays no click, so the count stays put.
    assertEquals("effects off: no click", clicks, click.getPlayCount());
    Intent rate = shadowOf(game.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals("market", rate.getData().getScheme());
    assertSame(home, game.shownScene());
    // The first activity is destroyed before the second driver resets the singletons, so the
    // second run reads only what was stored.
    game.controller.pause().stop().destroy();

    // A restart reads the stored choices; music turned on again plays.
    GameDriver again = new GameDriver();
    again.waitSeconds(3);
    home = again.activity.homeScene;
    // Read again after the reset, because GameResources has been built anew.
    music = GameResources.getInstance().sounds.bgMusic;
    assertEquals(1, frame(home, "backgroundSoundButton"));
    assertEquals(1, frame(home, "effectSoundButton"));
    assertFalse(music.isPlaying());
    tapAndSettle(again, 142, 603);
    assertEquals(0, frame(home, "backgroundSoundButton"));
    assertTrue(music.isPlaying());
    assertTrue(SoundSettings.getInstance(again.activity).isBackgroundSoundOn());

    again.back();
    assertTrue(again.activity.isFinishing());
  }

  @Test
  public void playOpensLevelsMiningStartsModeOneAndSparklesStopWhileCovered() {
    GameDriver game = new GameDriver();
    game.waitSeconds(3);
    HomeScene home = game.activity.homeScene;
    // One handler of that type while home is shown, and none once it is covered.
    assertEquals(1, sparkleTimers(home));
    tapAndSettle(game, 240, 323);
    assertEquals("sparkles stop as the screen is covered", 0, sparkleTimers(home));
    game.waitSeconds(1.5);
    assertTrue(game.shownScene() instanceof LevelScene);

    game.back();
    game.waitSeconds(2);
    assertSame(home, game.shownScene());
    assertEquals(1, sparkleTimers(home));

    tapAndSettle(game, 240, 411);
    game.waitSeconds(1.5);
    assertSame(game.activity.gameScene, game.shownScene());
    // Mining starts mode 1, while a level tapped on the level screen starts mode 0.
    assertEquals(1, GameDriver.field(game.activity.gameScene, "mode"));
  }

  /** A tap, then the button's 0.4 s bounce, after which its choice is acted on. */
  private static void tapAndSettle(GameDriver game, float x, float y) {
    game.tap(x, y);
    game.waitSeconds(0.5);
  }

  private static int frame(HomeScene home, String button) {
    return ((org.andengine.c.e.e) GameDriver.field(home, button)).T();
  }

  private static int sparkleTimers(HomeScene home) {
    int count = 0;
    for (Object handler : (Iterable<?>) GameDriver.field(home, "handlers")) {
      if (handler instanceof org.andengine.b.b.b.b) {
        count++;
      }
    }
    return count;
  }
}
