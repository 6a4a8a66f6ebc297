// Stand-in for the 2D engine's tiled sprite: state only, no rendering.
package org.andengine.c.e;

public class e extends d {
    final org.andengine.opengl.c.c.c region;
    int tile;

    public e(float pX, float pY, org.andengine.opengl.c.c.c pRegion, org.andengine.opengl.d.e pVbo) {
        super(pX, pY, pRegion, pVbo);
        region = pRegion;
    }

    /** Set current tile. */
    public void f(int pTileIndex) {
        tile = pTileIndex;
    }

    /** Current tile. */
    public int T() {
        return tile;
    }
}
