package com.sytetor.game.jewels.e;

import org.andengine.c.a.b;
import org.andengine.c.a.h;
import org.andengine.c.e.a_2;
import org.andengine.d.h.g;
import org.andengine.opengl.c.c.c;
import org.andengine.opengl.d.e;

/**
 * Animated sprite created at 0, 0 that waits and then plays its frames once. The duration passed
 * to fadeOut is only the delay before the animation; the 80 ms value does not change with it.
 */
public final class FadeSprite extends a_2 {
	public FadeSprite(c textureRegion, e vertexBufferObjectManager) {
		super(0, 0, textureRegion, vertexBufferObjectManager);
	}

	// Waits for the given delay, then plays the animation once
	public final void fadeOut(float duration, final FadeListener listener) {
		// Both listener calls check for null, so a caller may pass no listener and the fade still
		// runs.
		a(new b(duration, new h.a() {
			@Override
			public final void a(Object pItem) {
				if (listener != null)
					listener.onStart();
			}

			@Override
			public final void a(g pSource, Object pItem) {
				// The 80 ms animation is played once (false = no loop); onAnimationStart and
				// onAnimationEnd come from its callbacks, not from the delay.
				FadeSprite.this.a(80L, false, new a_2.a() {
					@Override
					public final void a() {
						if (listener != null)
							listener.onAnimationEnd();
					}

					@Override
					public final void b() {
						if (listener != null)
							listener.onAnimationStart();
					}
				});
			}
		}));
	}

	/**
	 * Calls arrive in the order onStart, onAnimationStart, onAnimationEnd, not in the order they
	 * are declared here.
	 */
	public interface FadeListener {
		public void onStart();

		public void onAnimationEnd();

		public void onAnimationStart();
	}
}
