// Stand-in for the 2D engine's tiled texture region: state only, no rendering.
package org.andengine.opengl.c.c;

/** Equal tiles numbered row-major. */
public class e implements c {
    private final float tileWidth, tileHeight;
    private final int tileCount;

    private e(float pTileWidth, float pTileHeight, int pTileCount) {
        tileWidth = pTileWidth;
        tileHeight = pTileHeight;
        tileCount = pTileCount;
    }

    /** Splits pWidth x pHeight of the texture into pColumns x pRows tiles. */
    public static e a(org.andengine.opengl.c.a_2 pTexture, int pWidth, int pHeight, int pColumns, int pRows) {
        return new e((float) pWidth / pColumns, (float) pHeight / pRows, pColumns * pRows);
    }

    @Override
    public float getWidth() {
        return tileWidth;
    }

    @Override
    public float getHeight() {
        return tileHeight;
    }

    @Override
    public int getTileCount() {
        return tileCount;
    }
}
