// Stand-in for the 2D engine's modifier base: state only, no rendering.
package org.andengine.c.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Timed by default: from the start value to the end one over duration (0 = at once). */
abstract class Modifier implements h {
    final float duration;
    final org.andengine.d.h.a.Ease ease;
    boolean finished;
    private boolean started;
    private float elapsed;
    private final List<org.andengine.d.h.g.a<org.andengine.c.b_2>> listeners =
            new CopyOnWriteArrayList<org.andengine.d.h.g.a<org.andengine.c.b_2>>();

    Modifier(float pDuration, org.andengine.d.h.a.Ease pEase) {
        duration = pDuration;
        ease = pEase;
    }

    @Override
    public void a(org.andengine.d.h.g.a<org.andengine.c.b_2> pListener) {
        listeners.add(pListener);
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public final float onUpdate(float pSecondsElapsed, org.andengine.c.b_2 pItem) {
        if (finished) {
            return 0;
        }
        if (!started) {
            started = true;
            for (org.andengine.d.h.g.a<org.andengine.c.b_2> listener : listeners) {
                listener.a(pItem);
            }
        }
        float used = step(pSecondsElapsed, pItem);
        if (finished) {
            for (org.andengine.d.h.g.a<org.andengine.c.b_2> listener : listeners) {
                listener.a(this, pItem);
            }
        }
        return used;
    }

    float step(float pSecondsElapsed, org.andengine.c.b_2 pItem) {
        float used = pSecondsElapsed;
        if (pSecondsElapsed >= duration - elapsed) {
            used = duration - elapsed;
            elapsed = duration;
            finished = true;
        } else {
            elapsed += pSecondsElapsed;
        }
        float p = duration > 0 ? elapsed / duration : 1;
        apply((org.andengine.c.a_2) pItem, ease == null ? p : ease.getPercentage(p));
        return used;
    }

    void apply(org.andengine.c.a_2 pEntity, float pProgress) {
    }

    static float lerp(float pFrom, float pTo, float pProgress) {
        return pFrom + (pTo - pFrom) * pProgress;
    }
}
