/*
 * On each tick of the home scene's timer, unless homeScene.h() is true, plays slide sparkles at
 * randomly chosen jewel points and one zoom sparkle at a random bonus point. Each sparkle is
 * placed at the point minus half of its L() and M().
 */
package com.sytetor.game.jewels;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.e.SlideTransition;
import com.sytetor.game.jewels.e.ZoomTransition;
import com.sytetor.game.jewels.resources.GameResources;

import java.util.ArrayList;
import java.util.List;

import org.andengine.b.b.b.a;

final class SpawnTimerCallback implements a
{
	final HomeScene homeScene;

	SpawnTimerCallback(HomeScene homeScene)
	{
		this.homeScene = homeScene;
	}

	@Override
	public void a()
	{
		if (homeScene.h())
			return;

		// one or two jewel effects at distinct spawn points
		int x = org.andengine.d.g.a.a(1, 2);
		List<Integer> indexList = new ArrayList<Integer>();

		for (int i = 0; i < x; i++)
		{
			int index = org.andengine.d.g.a.a(0, HomeScene.jewelSpawnPoints.length - 1);
			// A repeated index is skipped rather than drawn again, so fewer jewel sparkles than x
			// can appear on a tick.
			if (!indexList.contains(index))
			{
				indexList.add(index);
				SlideTransition sparkle = new SlideTransition(GameResources.getInstance().textures.sharkingOnJewel, GameContext.vertexBufferManager);
				sparkle.a_(HomeScene.jewelSpawnPoints[index][0] - sparkle.L() / 2.0F, HomeScene.jewelSpawnPoints[index][1]
						- sparkle.M() / 2.0F);
				sparkle.play(homeScene);
			}
		}

		int index = org.andengine.d.g.a.a(0, HomeScene.bonusSpawnPoints.length - 1);
		ZoomTransition sparkle = new ZoomTransition(GameResources.getInstance().textures.sharkingOnTitle, GameContext.vertexBufferManager);
		sparkle.a_(HomeScene.bonusSpawnPoints[index][0] - sparkle.L() / 2.0F, HomeScene.bonusSpawnPoints[index][1] - sparkle.M() / 2.0F);
		sparkle.play(homeScene);
	}
}
