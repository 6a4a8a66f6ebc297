// Stand-in for the 2D engine's tiled texture region: state only, no rendering.
package org.andengine.opengl.c.c;

public interface c extends b {
    int getTileCount();
}
