// Stand-in for the 2D engine's texture region: state only, no rendering.
package org.andengine.opengl.c.c;

public class d implements b {
    private final float width, height;

    public d(org.andengine.opengl.c.a_2 pTexture, float pX, float pY, float pWidth, float pHeight) {
        width = pWidth;
        height = pHeight;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }
}
