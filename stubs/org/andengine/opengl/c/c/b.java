// Stand-in for the 2D engine's texture region: state only, no rendering.
package org.andengine.opengl.c.c;

public interface b {
    /** Width (of one tile for a tiled region). */
    float getWidth();

    /** Height (of one tile for a tiled region). */
    float getHeight();
}
