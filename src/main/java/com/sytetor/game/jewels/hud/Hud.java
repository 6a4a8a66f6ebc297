/*
 * Keeps a time budget and mirrors it on a progress bar. The countdown handler adds the seconds it
 * is given to elapsed and takes one unit off per whole second, but only while running is true.
 * start, pause, resume and reset only flip running and clear elapsed where needed. After
 * construction, every change to timeLeft goes through setTimeLeft, which keeps the bar and the
 * listener in step.
 */
package com.sytetor.game.jewels.hud;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.f.ProgressBar;
import com.sytetor.game.jewels.resources.GameResources;
import org.andengine.c.b.a_2;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.d.e;

/**
 * Time bar under the board: counts the time left down by one unit a second while running, and
 * tells its listener the time left on each change (0 means the time is up).
 */
public final class Hud extends a_2 {

    private final ProgressBar progressBar;
    private final int fullTime;
    private int timeLeft;
    private boolean running = false;
    /**
     * Seconds carried between countdown calls that have not yet made up a whole unit.
     */
    private float elapsed = 0;
    private ProgressBar.ValueListener valueListener;

    /**
     * The bar background, which collected stars fly to.
     */
    public final Target collectTarget;

    /**
     * The while loop lets one long frame cost several units: elapsed 0.4 plus 2.3 gives 2.7, two
     * units come off and 0.7 is carried. Checking running inside the loop stops the count at 0
     * even when more whole seconds are pending.
     */
    private final org.andengine.b.b.c countdown = new org.andengine.b.b.c() {
        @Override
        public final void a(float pSecondsElapsed) {
            if (!running) {
                return;
            }
            elapsed += pSecondsElapsed;
            while (elapsed >= 1f && running) {
                elapsed -= 1f;
                setTimeLeft(timeLeft - 1);
                // Reaching 0 stops the countdown itself; setTimeLeft has already told the listener
                // 0.
                if (timeLeft == 0) {
                    running = false;
                }
            }
        }
    };

    public Hud(int fullTime) {
        // Uses the shared vertex buffer manager from GameContext, so GameContext must be set up
        // before a Hud is made.
        this(fullTime, GameContext.vertexBufferManager);
    }

    private Hud(int fullTime, e vertexBufferObjectManager) {
        super(0, 690, 480, 32, vertexBufferObjectManager);
        b(org.andengine.d.d.a.i);
        this.fullTime = fullTime;

        collectTarget = new Target(0, 0, GameResources.getInstance().textures.progressBg, O());
        b(collectTarget);

        progressBar = new ProgressBar(O());
        progressBar.setMaxValue(fullTime);
        b(progressBar);

        // Set directly rather than through setTimeLeft, because no listener can be registered yet
        // and so none is called at construction.
        timeLeft = fullTime;
        progressBar.setValue(timeLeft);
        a(countdown);
    }

    public final void start() {
        // Clears the carried fraction but keeps timeLeft, unlike reset.
        elapsed = 0;
        running = true;
    }

    public final void pause() {
        // Keeps elapsed, so resume carries on with the partial second.
        running = false;
    }

    public final void resume() {
        running = true;
    }

    /**
     * Back to the full time, counting.
     */
    public final void reset() {
        elapsed = 0;
        // The listener is notified with fullTime, so it sees the refill.
        setTimeLeft(fullTime);
        running = true;
    }

    public final void addTime(int time) {
        // Capped at fullTime: 280 plus 50 gives 300, not 330. The listener is called even when the
        // value does not change.
        setTimeLeft(Math.min(timeLeft + time, fullTime));
    }

    public final int getTimeLeft() {
        return timeLeft;
    }

    public final void setValueListener(ProgressBar.ValueListener listener) {
        this.valueListener = listener;
    }

    /**
     * The only path that changes timeLeft after construction, keeping the bar and the listener in
     * step.
     */
    private void setTimeLeft(int time) {
        timeLeft = time;
        progressBar.setValue(timeLeft);
        if (valueListener != null) {
            valueListener.onValueChanged(timeLeft);
        }
    }

    /**
     * Sprite that reports its centre in scene coordinates (the hud sits on the scene).
     */
    public final class Target extends org.andengine.c.e.d {
        Target(float x, float y, b region, e vertexBufferObjectManager) {
            super(x, y, region, vertexBufferObjectManager);
        }

        public final float getCenterX() {
            // Sum of the enclosing hud's w(), this sprite's own w() and half of L().
            return Hud.this.w() + w() + L() / 2f;
        }

        public final float getCenterY() {
            // Same form as getCenterX, built from x() and M().
            return Hud.this.x() + x() + M() / 2f;
        }
    }
}
