// Stand-in for the 2D engine's ease function type: state only, no rendering.
package org.andengine.d.h.a;

/**
 * Takes the elapsed fraction only; the engine passes elapsed seconds and the duration.
 */
public interface Ease {
    /** Maps elapsed fraction 0..1 to progress 0..1. */
    float getPercentage(float pElapsed);
}
