// Stand-in for the 2D engine's animated sprite: state only, no rendering.
package org.andengine.c.e;

public class a_2 extends e {
    /** Animation listener. */
    public interface a {
        /** The one-shot animation has ended. */
        void a();

        /** The animation has started. */
        void b();
    }

    private long[] frameMs;
    private int[] frames;
    private long totalMs;
    private boolean loop, running, started;
    private float elapsedMs;
    private a listener;

    public a_2(float pX, float pY, org.andengine.opengl.c.c.c pRegion, org.andengine.opengl.d.e pVbo) {
        super(pX, pY, pRegion, pVbo);
    }

    public a_2(org.andengine.opengl.c.c.c pRegion, org.andengine.opengl.d.e pVbo) {
        this(0, 0, pRegion, pVbo);
    }

    /** Play the listed tiles, each for its time, looping. */
    public void a(long[] pFrameMs, int[] pFrames) {
        play(pFrameMs, pFrames, true, null);
    }

    /** Play every tile in order, each for pFrameMs. */
    public void a(long pFrameMs, boolean pLoop) {
        a(pFrameMs, pLoop, null);
    }

    public void a(long pFrameMs, boolean pLoop, a pListener) {
        int count = region.getTileCount();
        long[] ms = new long[count];
        int[] tiles = new int[count];
        for (int n = 0; n < count; n++) {
            ms[n] = pFrameMs;
            tiles[n] = n;
        }
        play(ms, tiles, pLoop, pListener);
    }

    private void play(long[] pFrameMs, int[] pFrames, boolean pLoop, a pListener) {
        frameMs = pFrameMs;
        frames = pFrames;
        loop = pLoop;
        listener = pListener;
        totalMs = 0;
        for (long ms : pFrameMs) {
            totalMs += ms;
        }
        elapsedMs = 0;
        started = false;
        running = true;
        tile = pFrames[0];
    }

    /** Stop the animation (keeps the current tile). */
    public void o() {
        stopAnimation();
    }

    public void stopAnimation() {
        running = false;
    }

    @Override
    public void onEngineUpdate(float pSecondsElapsed) {
        if (running) {
            if (!started) {
                started = true;
                if (listener != null) {
                    listener.b();
                }
            }
            elapsedMs += pSecondsElapsed * 1000;
            if (!loop && elapsedMs >= totalMs) {
                tile = frames[frames.length - 1];
                running = false;
                if (listener != null) {
                    listener.a();
                }
            } else {
                float at = elapsedMs % totalMs;
                int n = 0;
                while (n < frames.length - 1 && at >= frameMs[n]) {
                    at -= frameMs[n];
                    n++;
                }
                tile = frames[n];
            }
        }
        super.onEngineUpdate(pSecondsElapsed);
    }
}
