// Stand-in for the 2D engine's font: state only, no rendering.
package org.andengine.opengl.a;

public class a_2 {
    private final float size;

    a_2(float pSize, int pColor) {
        size = pSize;
    }

    /** Load: nothing to upload without GL. */
    public void b() {
    }

    public float getSize() {
        return size;
    }
}
