// Stand-in for the 2D engine's touch event: state only, no rendering.
package org.andengine.input.a;

import android.view.MotionEvent;

public class a_2 {
    private final int action;
    private final float x, y;
    private final MotionEvent raw;

    public a_2(int pAction, float pX, float pY, MotionEvent pRaw) {
        action = pAction;
        x = pX;
        y = pY;
        raw = pRaw;
    }

    /** Scene x. */
    public float b() {
        return x;
    }

    /** Scene y. */
    public float c() {
        return y;
    }

    /** Action (MotionEvent codes). */
    public int e() {
        return action;
    }

    /** Is down. */
    public boolean f() {
        return action == MotionEvent.ACTION_DOWN;
    }

    /** Is up. */
    public boolean g() {
        return action == MotionEvent.ACTION_UP;
    }

    /** Is move. */
    public boolean h() {
        return action == MotionEvent.ACTION_MOVE;
    }

    /** The raw event. */
    public MotionEvent i() {
        return raw;
    }
}
