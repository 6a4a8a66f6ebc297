/*
 * Implemented by BounceButton and BounceSprite, which attach the listener to their sequence.
 */
package com.sytetor.game.jewels.f;

import org.andengine.c.b_2;

public interface Animatable {
    public void animate(org.andengine.d.h.g.a<b_2> listener);
}
