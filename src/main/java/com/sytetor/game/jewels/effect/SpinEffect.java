/*
 * Creates a spinStar sprite from a gem's values and moves and rotates it toward a target point.
 * The public constructor always uses the shared texture and GameContext.vertexBufferManager.
 */
package com.sytetor.game.jewels.effect;

import org.andengine.c.a.h;
import org.andengine.c.a.j;
import org.andengine.c.a.k;
import org.andengine.c.a.m;
import org.andengine.c.e.d;
import org.andengine.opengl.d.e;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.piece.GemSprite;
import com.sytetor.game.jewels.resources.GameResources;

public final class SpinEffect extends d {
	
	private SpinEffect(org.andengine.opengl.c.c.b pTextureRegion, e vertexBufferManager) {
		super(0, 0, pTextureRegion, vertexBufferManager);
	}

	public SpinEffect(GemSprite gem) {
		this(GameResources.getInstance().textures.spinStar, GameContext.vertexBufferManager);
		// Each coordinate is the gem's w() or x() plus half the gap between the gem's size and
		// this sprite's L() or M().
		a_(gem.w() + (gem.L() - L())/2,
			gem.x() + (gem.M() - M())/2);
	}
	
	public final void spinTo(float x, float y, h.a listener) {
		// Goes from this sprite's current w() and x() to the target x and y.
		j p = new j(1, w(), x, x(), y);
		m r = new m(1, 0, 1080);
		k s = new k(p, r);
		a(s);
		// The listener is attached to the parallel modifier after it is registered.
		s.a(listener);
	}

}
