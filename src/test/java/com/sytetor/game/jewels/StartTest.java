/*
 * Checks start-up under Robolectric: the loading scene comes first, and after three seconds every
 * texture and sound field is loaded. Levels 1 to 100 each have 63 row strings, home is shown, and
 * a ZoomTransition sparkle appears among its children within 1.5 s.
 */
package com.sytetor.game.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void startLoadsEverythingAndShowsHomeWithSparkles() throws Exception {
    GameDriver game = new GameDriver();
    // The loading scene is shown before any driven time passes.
    assertTrue(game.shownScene() instanceof LoadingScene);
    game.waitSeconds(3);

    GameResources resources = GameResources.getInstance();
    for (Object bank : new Object[] {resources.textures, resources.sounds}) {
      // getFields lists only public fields, so each public member of both banks must be loaded.
      for (Field field : bank.getClass().getFields()) {
        assertNotNull(field.getName(), field.get(bank));
      }
    }
    assertNotNull(resources.loader.loadingBackground);
    for (int level = 1; level <= 100; level++) {
      assertEquals(63, GameContext.stringRows.get(level).length);
    }

    assertTrue(game.shownScene() instanceof HomeScene);
    HomeScene home = game.activity.homeScene;
    boolean sparkled = false;
    // Polls in 0.1 s steps, for at most 15 steps, because sparkles spawn over time rather than at
    // once.
    for (int i = 0; i < 15 && !sparkled; i++) {
      game.waitSeconds(0.1);
      for (Object child : home.getChildren()) {
        sparkled |= child instanceof com.sytetor.game.jewels.e.ZoomTransition;
      }
    }
    assertTrue("sparkles spawn on the home screen", sparkled);
  }
}
