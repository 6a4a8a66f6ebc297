// Stand-in for the 2D engine's texture: state only, no rendering.
package org.andengine.opengl.c;

public interface a_2 {
    /** Load. */
    void f();

    /** Width. */
    int a();

    /** Height. */
    int b();
}
