/*
 * Called by BounceButton and BounceSprite with themselves as pSprite.
 */
package com.sytetor.game.jewels.f;

import org.andengine.c.b_2;

public interface TapListener {
    public void onTapped(b_2 pSprite);
}
