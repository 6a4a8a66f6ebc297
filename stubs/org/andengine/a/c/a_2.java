// Stand-in for the 2D engine's sound: state only, no sound.
package org.andengine.a.c;

public class a_2 {
    private int playCount;

    a_2() {
    }

    /** Play. */
    public void e() {
        playCount++;
    }

    /** How many times e() was called. */
    public int getPlayCount() {
        return playCount;
    }
}
