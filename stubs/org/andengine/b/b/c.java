// Stand-in for the 2D engine's update handler: state only, no rendering.
package org.andengine.b.b;

public interface c {
    /** Called on every engine step. */
    void a(float pSecondsElapsed);
}
