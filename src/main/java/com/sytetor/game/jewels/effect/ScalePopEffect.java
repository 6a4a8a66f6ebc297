/*
 * Holds a single sprite made from the given region and plays one modifier sequence on it when
 * animate() is called. The group itself gets a_(0, 0). Its reported width and height come straight
 * from the child sprite.
 */
package com.sytetor.game.jewels.effect;

import org.andengine.c.a.i;
import org.andengine.c.a.k;
import org.andengine.c.a.n;
import org.andengine.c.a.o;
import org.andengine.c.a_2;
import org.andengine.c.e.d;
import org.andengine.opengl.d.e;

public final class ScalePopEffect extends a_2 {
	/**
	 * Holds the scene passed to the constructor.
	 */
	a_2								parent;
	d									sprite;

	public ScalePopEffect(org.andengine.opengl.c.c.b region, a_2 scene, e vertexBufferManager) {
		// add sprites to group
		parent = scene;
		a_(0, 0);
		sprite = new d(0, 0, region, vertexBufferManager);
		b(sprite);
	}

	public final float getHeight() {
		return sprite.M();
	}

	public final float getWidth() {
		return sprite.L();
	}

	/**
	 * This sequence has no listener, so nothing in this class detaches the group when it ends.
	 */
	public final void animate() {
		// prepare animation
		sprite.a(new o(
			// scale up, rotate, fade in
			new k(new n(1, 0f, 1.3f),
				new org.andengine.c.a.a(1, 0, 1), new i(-50f)
				),
			new org.andengine.c.a.b(0.3f),
			// scale down, fade out
			new k(new n(0.5f, 1.3f, 1f),
				new org.andengine.c.a.a(1.5f, 1, 0))
		));
	}
}
