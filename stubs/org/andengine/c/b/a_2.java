// Stand-in for the 2D engine's rectangle: state only, no rendering.
package org.andengine.c.b;

public class a_2 extends org.andengine.c.a_2 {
    public a_2(float pX, float pY, float pWidth, float pHeight, org.andengine.opengl.d.e pVbo) {
        super(pX, pY, pWidth, pHeight, pVbo);
    }
}
