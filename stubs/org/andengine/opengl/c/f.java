// Stand-in for the 2D engine's texture options: state only, no rendering.
package org.andengine.opengl.c;

public class f {
    /** Filter preset. */
    public static final f b = new f();

    private f() {
    }
}
