/*
 * Runs a three-stage o on this object inside the given scene. Its values come from a.a, scene.b
 * adds the object, and the end callback removes it with scene.c and passes it to
 * EffectHelper.release through GameContext.activity.a. The flag given to a stays false from the
 * start of play until the one-argument callback sets it true.
 */
package com.sytetor.game.jewels.e;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.util.EffectHelper;
import org.andengine.c.a.k;
import org.andengine.c.a.m;
import org.andengine.c.a.n;
import org.andengine.c.a.o;
import org.andengine.c.a_2;
import org.andengine.c.b_2;
import org.andengine.c.e.d;
import org.andengine.d.g.a;
import org.andengine.d.h.g;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.d.e;

public final class SlideTransition extends d {
    public SlideTransition(b textureRegion, e vertexBufferObjectManager) {
        super(0, 0, textureRegion, vertexBufferObjectManager);
    }

    public final void play(final a_2 scene) {
        a(false);

        float moveInDuration = a.a(0.8f, 1.0f);
        float idleDuration = a.a(0.1f, 0.3f);
        float moveOutDuration = a.a(0.8f, 1.2f);
        float slideRange = a.a(100.0f, 200.0f);

        k moveIn = new k(
                new m(moveInDuration, 0, slideRange),
                new n(moveInDuration, 0, 1),
                new org.andengine.c.a.a(moveInDuration, 0, 1)
        );

        // moveOut runs the n and org.andengine.c.a.a ranges of moveIn backwards, 1 to 0. Its m
        // starts at slideRange, where moveIn's m ends, and ends at slideRange plus a separate a.a
        // result, so slideRange 150 and a result of 120 give 150 to 270.
        k moveOut = new k(
                new org.andengine.c.a.a(moveOutDuration, 1, 0),
                new m(moveOutDuration, slideRange, slideRange + a.a(100.0f, 200.0f)),
                new n(moveOutDuration, 1, 0)
        );

        o effect = new o(moveIn, new org.andengine.c.a.b(idleDuration), moveOut);

        scene.b(this);
        this.a(effect);

        // Shown once the effect starts; detached from the scene and released when it ends
        effect.a(new g.a() {
            @Override
            public void a(Object pItem) {
                SlideTransition.this.a(true);
            }

            @Override
            public void a(g pSource, Object pItem) {
                GameContext.activity.a(new Runnable() {
                    @Override
                    public void run() {
                        scene.c(SlideTransition.this);
                        EffectHelper.release((b_2) SlideTransition.this);
                    }
                });
            }
        });
    }
}
