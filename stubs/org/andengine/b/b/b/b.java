// Stand-in for the 2D engine's timer handler: state only, no rendering.
package org.andengine.b.b.b;

/** Calls back once a second while registered as an update handler. */
public class b implements org.andengine.b.b.c {
    private static final float INTERVAL = 1f;
    private final a callback;
    private float elapsed;

    public b(a pCallback) {
        callback = pCallback;
    }

    /** Reset: the next call back comes a full interval from now. */
    public void a() {
        elapsed = 0;
    }

    @Override
    public void a(float pSecondsElapsed) {
        elapsed += pSecondsElapsed;
        if (elapsed >= INTERVAL) {
            elapsed -= INTERVAL;
            callback.a();
        }
    }
}
