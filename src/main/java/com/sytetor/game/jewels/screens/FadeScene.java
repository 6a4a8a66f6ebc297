/*
 * Base for overlay layers whose buttons' touch registration follows the fades. fadeIn marks the
 * layer shown and registers its buttons before the fade begins, while fadeOut unregisters them and
 * clears the flag first, so no tap lands during a fade-out. Each fade hangs its listener on the
 * alpha modifier, and the caller's LayerListener, which may be null, gets onStart when that
 * modifier starts and onEnd when it finishes.
 */
package com.sytetor.game.jewels.screens;

import com.sytetor.game.jewels.f.FullScreenLayer;

import org.andengine.c.a.k;
import org.andengine.c.a.n;
import org.andengine.d.h.g;

/**
 * Layer that fades in and out with 0.3-second modifiers and tracks whether it is shown.
 * Subclasses decide which buttons receive touch registration.
 */
public abstract class FadeScene extends FullScreenLayer {
    private boolean shown = false;

    public FadeScene(org.andengine.opengl.d.e vertexBufferManager) {
        super(vertexBufferManager);
    }

    public final boolean isShown() {
        return shown;
    }

    // fades the layer out and makes it invisible once the fade ends
    public final void fadeOut(final LayerListener listener) {
        detachButtons();
        shown = false;

        final org.andengine.c.a.a colorModifier = new org.andengine.c.a.a(0.3f, 1.0f, 0.0f);
        final n alphaModifier = new n(0.3f, 1.0f, 0.0f);

        final k mod = new k(colorModifier, alphaModifier);
        g.a modListener = new g.a() {

            @Override
            public final void a(Object pItem) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public final void a(g pModifier, Object pItem) {
                FadeScene.this.a(false);
                if (listener != null) {
                    listener.onEnd();
                }
            }

        };
        // Only the alpha modifier carries the listener, so the caller's onStart and onEnd fire
        // once per fade even though two modifiers are built.
        alphaModifier.a(modListener);
        a(mod);
    }

    // makes the layer visible and fades it in
    public void fadeIn(final LayerListener listener) {
        b(org.andengine.d.d.a.b_3);
        g(0.8f);

        // The flag is set and the buttons registered before the fade starts, so a tap during the
        // fade-in is already handled.
        shown = true;
        attachButtons();
        final n alphaModifier = new n(0.3f, 0.0f, 1.0f);
        final k mod = new k(alphaModifier);
        g.a modListener = new g.a() {

            @Override
            public final void a(Object pItem) {
                FadeScene.this.a(true);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public final void a(g pModifier, Object pItem) {
                if (listener != null) {
                    listener.onEnd();
                }
            }

        };
        alphaModifier.a(modListener);
        a(mod);
    }

    public abstract void detachButtons();

    public abstract void attachButtons();
}
