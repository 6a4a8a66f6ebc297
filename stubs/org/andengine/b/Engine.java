// Stand-in for the 2D engine itself: state only, no rendering.
package org.andengine.b;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the scene tree on the main looper every 16 ms of (Robolectric) clock time: queued update
 * work first, then the root scene (and through it its child scene).
 */
public class Engine {
    private static final long STEP_MS = 16;

    private final org.andengine.b.a.a_2 camera;
    private final org.andengine.a.b.MusicManager musicManager;
    private final org.andengine.a.c.SoundManager soundManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> updateQueue = new ArrayList<Runnable>();
    private org.andengine.c.c.e scene;
    private boolean running;
    private long lastStep;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, STEP_MS);
            long now = SystemClock.uptimeMillis();
            float seconds = (now - lastStep) / 1000f;
            lastStep = now;
            onUpdate(seconds);
        }
    };

    public Engine(org.andengine.b.c.b pOptions) {
        camera = pOptions.getCamera();
        musicManager = pOptions.d().needsMusic() ? new org.andengine.a.b.MusicManager() : null;
        soundManager = pOptions.d().needsSound() ? new org.andengine.a.c.SoundManager() : null;
    }

    /** Camera. */
    public org.andengine.b.a.a_2 e() {
        return camera;
    }

    /** Sound manager; the options must have asked for sound. */
    public org.andengine.a.c.SoundManager i() {
        if (soundManager == null) {
            throw new IllegalStateException("Sound is not enabled in the engine options");
        }
        return soundManager;
    }

    /** Music manager; the options must have asked for music. */
    public org.andengine.a.b.MusicManager j() {
        if (musicManager == null) {
            throw new IllegalStateException("Music is not enabled in the engine options");
        }
        return musicManager;
    }

    /** Queue work for the next step (any thread). */
    public void runOnUpdateThread(Runnable pRunnable) {
        synchronized (updateQueue) {
            updateQueue.add(pRunnable);
        }
    }

    public void setScene(org.andengine.c.c.e pScene) {
        scene = pScene;
    }

    public void start() {
        if (!running) {
            running = true;
            lastStep = SystemClock.uptimeMillis();
            handler.postDelayed(step, STEP_MS);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(step);
    }

    private void onUpdate(float pSecondsElapsed) {
        Runnable[] work;
        synchronized (updateQueue) {
            work = updateQueue.toArray(new Runnable[0]);
            updateQueue.clear();
        }
        for (Runnable runnable : work) {
            runnable.run();
        }
        if (scene != null) {
            scene.onEngineUpdate(pSecondsElapsed);
        }
    }

    /** Delivers to the shown scene: the root scene's child scene if set, else the root. */
    public boolean onTouch(MotionEvent pRaw, float pSceneX, float pSceneY) {
        if (scene == null) {
            return false;
        }
        // Only the child scene sees the event here. In AndEngine, an event the child does not
        // handle passes on to the parent scene unless the child is modal.
        org.andengine.c.c.e target = scene.i() != null ? scene.i() : scene;
        return target.onSceneTouchEvent(
                new org.andengine.input.a.a_2(pRaw.getActionMasked(), pSceneX, pSceneY, pRaw));
    }
}
