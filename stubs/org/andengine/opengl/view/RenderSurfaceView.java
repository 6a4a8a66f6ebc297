// Stand-in for the 2D engine's render view: binds the engine and passes touches on, draws nothing.
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RenderSurfaceView extends View {
    private org.andengine.b.Engine engine;

    public RenderSurfaceView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    /** Binds the engine: the activity then creates its resources and scene and the engine starts. */
    public void a(org.andengine.b.Engine pEngine, org.andengine.ui.activity.BaseGameActivity pActivity) {
        engine = pEngine;
        pActivity.onSurfaceCreated();
    }

    /** View coordinates to scene coordinates (scaled by the view's size when it has one). */
    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        if (engine == null) {
            return false;
        }
        float x = getWidth() > 0 ? pEvent.getX() * engine.e().f() / getWidth() : pEvent.getX();
        float y = getHeight() > 0 ? pEvent.getY() * engine.e().g() / getHeight() : pEvent.getY();
        return engine.onTouch(pEvent, x, y);
    }
}
