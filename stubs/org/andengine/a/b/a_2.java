// Stand-in for the 2D engine's music: state only, no sound.
package org.andengine.a.b;

public class a_2 {
    private boolean playing, paused, looping;
    private int playCount;

    a_2() {
    }

    /** Play (start or resume). */
    public void e() {
        playing = true;
        paused = false;
        playCount++;
    }

    /** Pause. */
    public void f() {
        if (playing) {
            playing = false;
            paused = true;
        }
    }

    /** True when not playing (paused or never started). */
    public boolean a() {
        return !playing;
    }

    /** Looping. */
    public void a(boolean pLooping) {
        looping = pLooping;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    /** How many times e() was called. */
    public int getPlayCount() {
        return playCount;
    }
}
