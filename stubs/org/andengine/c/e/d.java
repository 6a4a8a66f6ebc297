// Stand-in for the 2D engine's sprite: state only, no rendering.
package org.andengine.c.e;

public class d extends org.andengine.c.a_2 {
    /** Takes the region's (for a tiled region: one tile's) size. */
    public d(float pX, float pY, org.andengine.opengl.c.c.b pRegion, org.andengine.opengl.d.e pVbo) {
        super(pX, pY, pRegion.getWidth(), pRegion.getHeight(), pVbo);
    }
}
