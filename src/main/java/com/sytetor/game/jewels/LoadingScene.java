/*
 * Shows the loader's loadingBackground texture as the scene background and holds the listener that
 * ResourceLoadTask notifies when its background work ends.
 */
package com.sytetor.game.jewels;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.f.BaseScene;
import com.sytetor.game.jewels.util.EffectHelper;

import org.andengine.c.e.d;
import org.andengine.ui.activity.BaseGameActivity;

public final class LoadingScene extends BaseScene {
	/**
	 * Built during field initialisation, so loader.loadingBackground must be set before
	 * construction.
	 */
	private d background = new d(
			0, 0, GameResources.getInstance().loader.loadingBackground, GameContext.vertexBufferManager);

	/**
	 * ResourceLoadTask reads this directly; null leaves completion unreported.
	 */
	LoadingListener listener;

	public LoadingScene(final BaseGameActivity activity) {
		super(activity);
	}

	public final void createScene() {
		a(new org.andengine.c.c.a.b(background));
	}

	public final void disposeScene() {
		background.A();
		EffectHelper.release(background);
	}

	public final void setListener(final LoadingListener listener) {
		this.listener = listener;
	}

	public interface LoadingListener {
		void onLoaded();
	}
}
