package com.sytetor.game.jewels.f;

import android.view.KeyEvent;

import com.sytetor.game.jewels.core.GameContext;
import org.andengine.c.a.a;
import org.andengine.c.b_2;
import org.andengine.d.h.g;
import org.andengine.ui.activity.BaseGameActivity;

public abstract class BaseScene extends org.andengine.c.c.e {
    /**
     * True while a fade overlay is running.
     */
    boolean fading = false;
    final BaseGameActivity activity;
    org.andengine.c.b.a_2 overlay;
    private a overlayFadeOut, overlayFadeIn;

    public BaseScene(BaseGameActivity pActivity) {
        this.activity = pActivity;
    }

    public final boolean isFading() {
        return this.fading;
    }

    private float getCameraHeight() {
        return this.activity.n().e().g();
    }

    private float getCameraWidth() {
        return this.activity.n().e().f();
    }

    /**
     * Swallows every key by default; subclasses override to handle keys.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return true;
    }

    /**
     * Lays a full-camera overlay at alpha 0 and fades it to 1 over 0.8 s.
     */
    public void fadeOut(final SceneListener listener) {
        overlay = new org.andengine.c.b.a_2(0, 0,
                getCameraWidth(), getCameraHeight(), this.activity.o());
        overlay.b(org.andengine.d.d.a.b_3);
        overlay.g(0.0f);
        overlayFadeIn = new a(0.8f, 0, 1);
        overlayFadeIn.a(new g.a() {
            @Override
            public void a(final Object pItem) {
                fading = true;
                if (listener != null)
                    listener.onFadeStart();
            }

            @Override
            public void a(g pSource, Object pItem) {
                // Removal is posted to the engine's update thread, so the overlay may still be
                // attached briefly after onFadeEnd runs.
                activity.a(new Runnable() {
                    @Override
                    public void run() {
                        c(overlay);
                    }
                });
                if (listener != null)
                    listener.onFadeEnd();
                // Set after onFadeEnd, so a listener reading isFading there still sees true.
                fading = false;
            }
        });

        overlay.a(overlayFadeIn);
        b((b_2) overlay);
    }

    /**
     * Overlay starts opaque and fades to 0 over 0.3 s, revealing the scene beneath.
     */
    public void fadeIn(final SceneListener listener) {
        overlay = new org.andengine.c.b.a_2(0, 0,
                getCameraWidth(), getCameraHeight(), GameContext.vertexBufferManager);
        overlayFadeOut = new a(0.3f, 1, 0);
        overlayFadeOut.a(new g.a() {
            @Override
            public void a(Object pItem) {
                fading = true;
                if (listener != null)
                    listener.onFadeStart();
            }

            @Override
            public void a(g pSource, Object pItem) {
                activity.a(new Runnable() {
                    @Override
                    public void run() {
                        c(overlay);
                    }
                });
                if (listener != null)
                    listener.onFadeEnd();
                fading = false;
            }
        });

        overlay.b(org.andengine.d.d.a.b_3);
        overlay.g(1.0f);
        // Attached before the modifier is registered, unlike fadeOut, so the first update already
        // runs at full alpha.
        b((b_2) overlay);
        overlay.a(overlayFadeOut);
    }

    public interface SceneListener {
        public void onFadeEnd();

        public void onFadeStart();
    }
}
