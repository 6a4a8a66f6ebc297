// Stand-in for one of the 2D engine's ease functions (ease in): state only, no rendering.
package org.andengine.d.h.a;

public class a implements Ease {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pElapsed) {
        return pElapsed * pElapsed;
    }
}
