// Stand-in for the 2D engine's delay modifier: state only, no rendering.
package org.andengine.c.a;

public class b extends Modifier {
    public b(float pDuration) {
        super(pDuration, null);
    }

    public b(float pDuration, h.a pListener) {
        this(pDuration);
        a(pListener);
    }
}
