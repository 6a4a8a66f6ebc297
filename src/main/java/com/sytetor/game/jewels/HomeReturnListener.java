/*
 * Completes the trip from level selection back to home: when the fade-out ends, the home scene
 * becomes current and fades in, and a Runnable disposing the level scene goes to activity.a.
 */
package com.sytetor.game.jewels;

import com.sytetor.game.jewels.f.BaseScene;
import com.sytetor.game.jewels.util.EffectHelper;

final class HomeReturnListener implements BaseScene.SceneListener {
  final MainActivity activity;

  HomeReturnListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFadeEnd() {
    activity.engine.a(activity.homeScene);

    activity.homeScene.fadeIn(null);
    activity.a(new Runnable() {
      @Override
      public final void run() {
        activity.levelScene.disposeScene();
        EffectHelper.release(activity.levelScene);
      }
    });
  }

  @Override
  public final void onFadeStart() {}
}
