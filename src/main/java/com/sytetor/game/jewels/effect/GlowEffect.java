/*
 * Builds a glow made of two sprites next to a gem, plays it, and then removes and releases itself.
 * The constructor creates both sprites, adds them as children, places the group from the pivot
 * gem's values and gives both sprites the same f() index. playAnimation() gives each sprite its
 * own modifier sequence. Only the right sprite's sequence carries a listener, so cleanup follows
 * that sprite's timing.
 */
package com.sytetor.game.jewels.effect;

import org.andengine.c.a.h;
import org.andengine.c.a.i;
import org.andengine.c.a.k;
import org.andengine.c.a.n;
import org.andengine.c.a.o;
import org.andengine.c.a_2;
import org.andengine.c.b_2;
import org.andengine.c.e.e;
import org.andengine.d.h.g;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.piece.GemSprite;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.util.EffectHelper;

public final class GlowEffect extends a_2 {
	/**
	 * Stored so the completion callback can later call c(this) on it.
	 */
	a_2	scene;
	e								leftSprite;
	e								rightSprite;

	public GlowEffect(int rowOrColumn, GemSprite pivot, a_2 scene, org.andengine.opengl.d.e vertexBufferManager) {
		// add sprites to group
		leftSprite = new e(0, 0, GameResources.getInstance().textures.glowLeft, vertexBufferManager);
		// The group, not leftSprite, gets these values. The first is the pivot's w() plus half of
		// (pivot L() minus leftSprite L()). The second is pivot x() plus pivot M() minus
		// leftSprite M(). rightSprite is created after this, so its sizes play no part.
		a_(pivot.w() + (pivot.L() - leftSprite.L())/2,
			pivot.x() + pivot.M() - leftSprite.M());
		this.scene = scene;
		rightSprite = new e(0, 0, GameResources.getInstance().textures.glowRight, vertexBufferManager);
		b(leftSprite);
		b(rightSprite);
		// Values below 2 become 0 and higher values drop by 2. For example, 0 and 1 both give
		// f(0), and 3 gives f(1).
		if (rowOrColumn < 2) {
			leftSprite.f(0);
			rightSprite.f(0);
		} else {
			leftSprite.f(rowOrColumn-2);
			rightSprite.f(rowOrColumn-2);
		}
	}

	public final void playAnimation() {
		// prepare animation
		leftSprite.a(new o(
			// scale up, rotate, fade in
			new k(new n(1, 0f, 1.2f),
				new org.andengine.c.a.a(1, 0, 1),
				new i(-30f)
			),
			new org.andengine.c.a.b(0.3f),
			// scale further, fade out
			new k(new n(0.5f, 1.2f, 1.5f),
				new org.andengine.c.a.a(0.5f, 1, 0))
		));
		// play
		rightSprite.a(new o(
			// callback
			new h.a() {
				@Override
				public void a(Object pTag) {
				}

				// remove from the scene once the animation has finished
				@Override
				public void a(g p, final Object tag) {
					// Removal and release are posted through GameContext.runOnUiThread rather than
					// run inside the modifier callback itself.
					GameContext.runOnUiThread(new Runnable() {
						public void run() {
							scene.c(GlowEffect.this);
							EffectHelper.release((b_2)GlowEffect.this);
						}
					});
				}
			},
			// scale up, rotate, fade in
			new k(new n(1, 0f, 1.2f),
				new org.andengine.c.a.a(1, 0, 1),
				new i(-30f)
			),
			new org.andengine.c.a.b(0.3f),
			// scale down, fade out
			new k(new n(0.5f, 1.2f, 1),
				new org.andengine.c.a.a(1.5f, 1, 0))
		));
	}
}
