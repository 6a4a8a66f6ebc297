/*
 * A pair of callbacks taking the b_2 that was added or removed.
 */
package com.sytetor.game.jewels.f;

import org.andengine.c.b_2;

public interface ItemListener {
    void onItemAdded(b_2 item);

    void onItemRemoved(b_2 item);
}
