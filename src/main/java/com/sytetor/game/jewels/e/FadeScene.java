package com.sytetor.game.jewels.e;

import org.andengine.c.a.b;
import org.andengine.c.a.h;
import org.andengine.c.e.a_2;
import org.andengine.d.h.g;
import org.andengine.opengl.c.c.c;
import org.andengine.opengl.d.e;

public final class FadeScene extends a_2 {
	public FadeScene(c vbo, e shader) {
		super(0, 0, vbo, shader);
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
				// The 80 ms animation is played once (false = no loop); onHalfway and onEnd come
				// from its callbacks, not from the delay.
				FadeScene.this.a(80L, false, new a_2.a() {
					@Override
					public final void a() {
						if (listener != null)
							listener.onHalfway();
					}

					@Override
					public final void b() {
						if (listener != null)
							listener.onEnd();
					}
				});
			}
		}));
	}

	public interface FadeListener {
		public void onStart();

		public void onHalfway();

		public void onEnd();
	}
}
