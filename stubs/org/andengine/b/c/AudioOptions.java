// Stand-in for the 2D engine's audio options: state only, no rendering.
package org.andengine.b.c;

public class AudioOptions {
    private boolean music, sound;

    /** Needs music. */
    public void e() {
        music = true;
    }

    /** Needs sound. */
    public void c() {
        sound = true;
    }

    public boolean needsMusic() {
        return music;
    }

    public boolean needsSound() {
        return sound;
    }
}
