// Stand-in for the 2D engine's math utility: state only, no rendering.
package org.andengine.d.g;

import java.util.Random;

public final class a {
    private static final Random RANDOM = new Random();

    private a() {
    }

    /** Random int, both ends inclusive. */
    public static int a(int pMin, int pMax) {
        return pMin + RANDOM.nextInt(pMax - pMin + 1);
    }

    public static float a(float pMin, float pMax) {
        return pMin + RANDOM.nextFloat() * (pMax - pMin);
    }
}
