// Stand-in for the 2D engine's entity modifier: state only, no rendering.
package org.andengine.c.a;

public interface h extends org.andengine.d.h.g<org.andengine.c.b_2> {
    /** Entity-modifier listener (raw, ENGINE.md decision 2). */
    @SuppressWarnings("rawtypes")
    interface a extends org.andengine.d.h.g.a {
    }

    /** Advance by pSecondsElapsed; returns the time used. */
    float onUpdate(float pSecondsElapsed, org.andengine.c.b_2 pItem);

    boolean isFinished();
}
