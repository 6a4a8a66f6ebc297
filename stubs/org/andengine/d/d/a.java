// Stand-in for the 2D engine's colour: state only, no rendering.
package org.andengine.d.d;

public class a {
    /** Black. */
    public static final a b_3 = new a(0, 0, 0, 1);
    /** White. */
    public static final a d = new a(1, 1, 1, 1);
    /** Transparent. */
    public static final a i = new a(0, 0, 0, 0);

    private final float red, green, blue, alpha;

    private a(float pRed, float pGreen, float pBlue, float pAlpha) {
        red = pRed;
        green = pGreen;
        blue = pBlue;
        alpha = pAlpha;
    }

    @Override
    public String toString() {
        return "Color(" + red + ", " + green + ", " + blue + ", " + alpha + ")";
    }
}
