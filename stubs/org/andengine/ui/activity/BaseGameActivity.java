// Stand-in for the 2D engine's game activity: runs the engine on the main looper, no rendering.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseGameActivity extends Activity {
    /** The engine. */
    protected org.andengine.b.Engine d;
    /** The render view, set by the subclass in d(). */
    protected org.andengine.opengl.view.RenderSurfaceView e_3;

    private final org.andengine.opengl.d.e vertexBufferManager = new org.andengine.opengl.d.e();
    private final org.andengine.opengl.c.e textureManager = new org.andengine.opengl.c.e();
    private final org.andengine.opengl.a.c fontManager = new org.andengine.opengl.a.c();

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        d = new org.andengine.b.Engine(a());
        d();
    }

    /** Called when the render view is bound: resources, root scene, then the engine runs. */
    public void onSurfaceCreated() {
        // Runs at once when the view is bound; the engine calls this from its GL thread once a
        // surface exists.
        b();
        d.setScene(c());
        d.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        d.stop();
        f();
    }

    /** Engine options. */
    public abstract org.andengine.b.c.b a();

    /** Create resources. */
    protected abstract void b();

    /** Create the root scene. */
    protected abstract org.andengine.c.c.e c();

    /** Set the content view and bind the render view. */
    protected abstract void d();

    /** The game is destroyed. */
    public synchronized void f() {
    }

    public org.andengine.b.Engine n() {
        return d;
    }

    public org.andengine.opengl.d.e o() {
        return vertexBufferManager;
    }

    public org.andengine.opengl.c.e p() {
        return textureManager;
    }

    public org.andengine.opengl.a.c q() {
        return fontManager;
    }

    /** Run on the engine's update step. */
    public void a(Runnable pRunnable) {
        d.runOnUpdateThread(pRunnable);
    }

    public void runOnUpdateThread(Runnable pRunnable) {
        d.runOnUpdateThread(pRunnable);
    }
}
