// Stand-in for the 2D engine's touch area: state only, no rendering.
package org.andengine.c.c;

public interface d {
    /** Touch in the area's local coordinates; true = consumed. */
    boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
