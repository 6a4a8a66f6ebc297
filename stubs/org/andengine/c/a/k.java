// Stand-in for the 2D engine's parallel modifier: state only, no rendering.
package org.andengine.c.a;

public class k extends Modifier {
    private final h[] parts;

    /** Runs the parts together; ends with the longest. */
    public k(h... pParts) {
        super(0, null);
        parts = pParts;
    }

    @Override
    float step(float pSecondsElapsed, org.andengine.c.b_2 pItem) {
        float used = 0;
        boolean done = true;
        for (h part : parts) {
            used = Math.max(used, part.onUpdate(pSecondsElapsed, pItem));
            done &= part.isFinished();
        }
        finished = done;
        return used;
    }
}
