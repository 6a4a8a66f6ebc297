package com.sytetor.game.jewels.util;

import org.andengine.c.a_2;
import org.andengine.c.b_2;

/**
 * Frees entities that are no longer shown.
 */
public final class EffectHelper {
    /**
     * Detaches the entity from its parent; a null entity (a screen never built) is skipped.
     */
    public static void release(b_2 entity) {
        // The cast expects every b_2 passed in to be an a_2; any other b_2 throws
        // ClassCastException.
        if (entity != null) {
            ((a_2) entity).A();
        }
    }
}
