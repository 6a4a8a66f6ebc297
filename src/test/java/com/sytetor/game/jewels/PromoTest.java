/*
 * Checks the promotion paths through Robolectric. The rating prompt shows at start and stops after
 * the player goes to the store, counted in RunStats. Restarting from the pause menu shows and
 * loads an ad. Game over opens the DiggActivity promo screen. Once the "purchase" preference is
 * set, neither the ad nor the promo appears.
 */
package com.sytetor.game.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.startapp.android.publish.StartAppAd;
import com.sytetor.game.appads.DiggActivity;
import com.sytetor.game.jewels.core.RunStats;
import com.sytetor.game.jewels.promo.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ads and the rating prompt at start: ads where the game calls them, never once purchased. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
  @Test
  public void ratingPromptIsOfferedAtStartUntilThePlayerGoesToTheStore() {
    GameDriver game = new GameDriver();
    // The rating dialog is up within the first 0.1 s of start.
    game.waitSeconds(0.1);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // RunStats reads the stored counters: one run so far and one prompt shown.
    RunStats stats = new RunStats(game.activity);
    assertEquals(1, stats.getRunTimes());
    assertEquals(1, stats.getRecommendShows());
    assertFalse(stats.hasRated());

    // The positive button opens the store page with ACTION_VIEW and marks the game as rated.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    game.waitSeconds(0.05);
    Intent market = shadowOf(game.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market://details?id=com.example.jewels", market.getDataString());
    assertTrue(stats.hasRated());

    // After rating, another show counts a run but opens no new dialog, so the latest dialog is the
    // same object and the prompt count stays 1.
    new RatingDialog(game.activity).show();
    assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(2, stats.getRunTimes());
    assertEquals(1, stats.getRecommendShows());
  }

  @Test
  public void adsShowWhereTheGameCallsThemButNeverOncePurchased() {
    GameDriver game = new GameDriver();
    game.waitSeconds(4);
    game.tap(240, 410);
    game.waitSeconds(3);
    StartAppAd ad = (StartAppAd) GameDriver.field(game.activity, "startAppAd");
    assertEquals(0, ad.getShowCount());
    // Restarting from the pause menu shows one ad and loads one.
    restartFromPauseMenu(game);
    assertEquals(1, ad.getShowCount());
    assertEquals(1, ad.getLoadCount());

    // Game over starts the promo activity.
    runOutOfTime(game);
    Intent promo = shadowOf(game.activity).getNextStartedActivity();
    assertEquals(DiggActivity.class.getName(), promo.getComponent().getClassName());

    PreferenceManager.getDefaultSharedPreferences(game.activity).edit()
        .putBoolean("purchase", true).commit();
    // This tap starts a new game, as the refilled time shows.
    game.tap(350, 596);
    game.waitSeconds(1);
    assertTrue(game.activity.gameScene.hud.getTimeLeft() > 250);
    runOutOfTime(game);
    // Once purchased, the second game over shows no ad and starts no promo.
    assertEquals(1, ad.getShowCount());
    assertNull(shadowOf(game.activity).getNextStartedActivity());
  }

  /** Game over in mode 1 builds the result screen, which calls the promo screen. */
  private static void runOutOfTime(GameDriver game) {
    // Takes 297 s off the clock, leaving a few seconds, so the 5 s wait ends the game.
    game.activity.gameScene.hud.addTime(-297);
    game.waitSeconds(5);
  }

  private static void restartFromPauseMenu(GameDriver game) {
    game.back();
    game.waitSeconds(1);
    // Restart on the pause menu.
    game.tap(240, 250);
    game.waitSeconds(1);
  }
}
