// Stand-in for the 2D engine's GL state: no GL, the calls do nothing.
package org.andengine.opengl.util;

public class c {
    /** Translate. */
    public void a(float pX, float pY) {
    }

    /** Rotate pAngle degrees about the axis (pX, pY, 0). */
    public void a(float pAngle, float pX, float pY) {
    }
}
