// Stand-in for the 2D engine's camera: state only, no rendering.
package org.andengine.b.a;

/** A 480 x 800 portrait camera. */
public class a_2 {
    /**
     * The size is fixed here; AndEngine's camera takes its width and height in its constructor.
     */
    private static final float WIDTH = 480, HEIGHT = 800;

    /** Called once after the options are built; nothing to set up without a renderer. */
    public void e() {
    }

    /** Width. */
    public float f() {
        return WIDTH;
    }

    /** Height. */
    public float g() {
        return HEIGHT;
    }
}
