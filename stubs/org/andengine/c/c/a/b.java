// Stand-in for the 2D engine's sprite background: state only, no rendering.
package org.andengine.c.c.a;

public class b {
    private final org.andengine.c.e.d sprite;

    public b(org.andengine.c.e.d pSprite) {
        sprite = pSprite;
    }
}
