// Stand-in for the 2D engine's text: state only, no rendering.
package org.andengine.c.f;

public class b_2 extends org.andengine.c.a_2 {
    private final float size;
    private String text;

    public b_2(float pX, float pY, org.andengine.opengl.a.a_2 pFont, String pText, org.andengine.opengl.d.e pVbo) {
        super(pX, pY, 0, pFont.getSize(), pVbo);
        size = pFont.getSize();
        a(pText);
    }

    /** Set text; the width follows the string. */
    public void a(String pText) {
        text = pText;
        // The width is estimated at 0.6 of the font size per character; the engine measures the
        // font's glyphs.
        i(pText.length() * size * 0.6f);
    }

    public String getText() {
        return text;
    }
}
