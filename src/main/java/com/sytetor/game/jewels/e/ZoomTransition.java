/*
 * Runs a three-stage o on this object inside the given scene, like SlideTransition but with only n
 * and org.andengine.c.a.a pairs. Values come from a.a, scene.b adds the object, and the end
 * callback removes it with scene.c and passes it to EffectHelper.release through
 * GameContext.activity.a.
 */
package com.sytetor.game.jewels.e;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.util.EffectHelper;
import org.andengine.c.a.k;
import org.andengine.c.a.n;
import org.andengine.c.a.o;
import org.andengine.c.a_2;
import org.andengine.c.b_2;
import org.andengine.c.e.d;
import org.andengine.d.g.a;
import org.andengine.d.h.g;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.d.e;

public final class ZoomTransition extends d {
    public ZoomTransition(b textureRegion, e vertexBufferObjectManager) {
        super(0, 0, textureRegion, vertexBufferObjectManager);
    }

    public final void play(final a_2 scene) {
        // Set false here and switched to true only in the one-argument callback below.
        a(false);

        float scaleInDuration = a.a(0.5f, 0.7f);
        float idleDuration = a.a(0.1f, 0.3f);
        float scaleOutDuration = a.a(0.4f, 0.6f);
        float scale = a.a(0.8f, 1.5f);

        k scaleIn = new k(new n(scaleInDuration, 0, scale), new org.andengine.c.a.a(scaleInDuration, 0, 1));
        // scaleOut's n starts at scale, where scaleIn's n ends, and goes back to 0, while its
        // org.andengine.c.a.a goes from 1 to 0. Both use scaleOutDuration, which is drawn
        // separately from scaleInDuration.
        k scaleOut = new k(new org.andengine.c.a.a(scaleOutDuration, 1, 0), new n(scaleOutDuration, scale, 0));
        o effect = new o(scaleIn, new org.andengine.c.a.b(idleDuration), scaleOut);

        scene.b(this);
        this.a(effect);

        // Shown once the effect starts; detached from the scene and released when it ends
        effect.a(new g.a() {
            @Override
            public void a(Object pItem) {
                ZoomTransition.this.a(true);
            }

            @Override
            public void a(g pSource, Object pItem) {
                GameContext.activity.a(new Runnable() {
                    @Override
                    public void run() {
                        scene.c(ZoomTransition.this);
                        EffectHelper.release((b_2) ZoomTransition.this);
                    }
                });
            }
        });
    }
}
