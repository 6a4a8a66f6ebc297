// Stand-in for one of the 2D engine's ease functions (ease out): state only, no rendering.
package org.andengine.d.h.a;

public class b implements Ease {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pElapsed) {
        return 1 - (1 - pElapsed) * (1 - pElapsed);
    }
}
