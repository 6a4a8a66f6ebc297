// Stand-in for the 2D engine's sequence modifier: state only, no rendering.
package org.andengine.c.a;

public class o extends Modifier {
    private final h[] parts;
    private int current;

    public o(h... pParts) {
        this((h.a) null, pParts);
    }

    /** Runs the parts in turn; the listener is told around all of them. */
    public o(h.a pListener, h... pParts) {
        super(0, null);
        parts = pParts;
        if (pListener != null) {
            a(pListener);
        }
    }

    @Override
    float step(float pSecondsElapsed, org.andengine.c.b_2 pItem) {
        float used = 0;
        while (current < parts.length) {
            used += parts[current].onUpdate(pSecondsElapsed - used, pItem);
            if (!parts[current].isFinished()) {
                break;
            }
            current++;
        }
        finished = current == parts.length;
        return used;
    }
}
