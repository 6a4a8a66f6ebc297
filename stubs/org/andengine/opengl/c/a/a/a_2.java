// Stand-in for the 2D engine's font texture atlas: state only, no rendering.
package org.andengine.opengl.c.a.a;

public class a_2 implements org.andengine.opengl.c.a_2 {
    private static final int SIZE = 256;

    public a_2(org.andengine.opengl.d.e pManager, org.andengine.opengl.c.f pOptions) {
    }

    /** Nothing to upload without GL. */
    @Override
    public void f() {
    }

    @Override
    public int a() {
        return SIZE;
    }

    @Override
    public int b() {
        return SIZE;
    }
}
