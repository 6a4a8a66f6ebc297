/*
 * Behaves like BounceButton on an org.andengine.c.e.d base that takes an
 * org.andengine.opengl.c.c.b region. A touch whose g() is true calls the TapListener with this
 * sprite and then plays the button sound, and animate runs a four-step o.
 */
package com.sytetor.game.jewels.f;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.resources.GameResources;
import org.andengine.c.a.b;
import org.andengine.c.a.h;
import org.andengine.c.a.n;
import org.andengine.c.a.o;
import org.andengine.c.b_2;
import org.andengine.d.h.g;
import org.andengine.input.a.a_2;
import org.andengine.opengl.d.e;

public final class BounceSprite extends org.andengine.c.e.d implements Animatable {
    private TapListener tapListener;
    private boolean soundEnabled = true;

    public BounceSprite(float pX, float pY, org.andengine.opengl.c.c.b textureRegion,
            e vertexBufferObjectManager) {
        super(pX, pY, textureRegion, vertexBufferObjectManager);
    }

    @Override
    public final boolean a(a_2 touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Acts only when g() is true, and the method returns true for every event.
        if (touchEvent.g()) {
            if (tapListener != null) {
                tapListener.onTapped(this);
            }
            if (soundEnabled) {
                AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
            }
        }
        return true;
    }

    public final void setTapListener(TapListener listener) {
        tapListener = listener;
    }

    @Override
    public final void animate(g.a<b_2> listener) {
        o seq = new o(
                new n(0.1f, 1f, 1.2f),
                new b(0.1f),
                new n(0.1f, 1.2f, 1f),
                new b(0.1f)
        );
        // The listener is set on seq before a((h) seq) receives it, and the cast passes seq as an
        // h.
        seq.a(listener);
        a((h) seq);
    }
}
