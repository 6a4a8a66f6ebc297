// Stand-in for the 2D engine's bitmap texture atlas: state only, no rendering.
package org.andengine.opengl.c.b;

/** An atlas the size of its asset image. */
public class a implements org.andengine.opengl.c.a_2 {
    private final org.andengine.d.a.a.a.a source;

    public a(org.andengine.opengl.d.e pManager, org.andengine.d.a.a.a.a pSource, org.andengine.opengl.c.f pOptions) {
        source = pSource;
    }

    /** Nothing to upload without GL: the source has read the image size already. */
    @Override
    public void f() {
    }

    @Override
    public int a() {
        return source.getWidth();
    }

    @Override
    public int b() {
        return source.getHeight();
    }
}
