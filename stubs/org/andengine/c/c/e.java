// Stand-in for the 2D engine's scene: state only, no rendering.
package org.andengine.c.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class e extends org.andengine.c.a_2 {
    private e childScene;
    private org.andengine.c.c.a.b background;
    private final List<d> touchAreas = new CopyOnWriteArrayList<d>();
    private c touchListener;

    /** Set the child scene (the scene shown over this one). */
    public void a(e pChildScene) {
        // The child is not told its parent scene here; AndEngine's setChildScene also sets it.
        childScene = pChildScene;
    }

    public e i() {
        return childScene;
    }

    /** True while a child scene is set. */
    public boolean h() {
        return childScene != null;
    }

    /** Touch-area binding on action down: every event is offered to the areas anyway here. */
    public void j() {
    }

    public void a(org.andengine.c.c.a.b pBackground) {
        background = pBackground;
    }

    /** Register touch area. */
    public void a(d pArea) {
        touchAreas.add(pArea);
    }

    /** Unregister touch area. */
    public void b(d pArea) {
        touchAreas.remove(pArea);
    }

    /** Set the scene touch listener. */
    public void a(c pListener) {
        touchListener = pListener;
    }

    @Override
    public void onEngineUpdate(float pSecondsElapsed) {
        super.onEngineUpdate(pSecondsElapsed);
        if (childScene != null) {
            childScene.onEngineUpdate(pSecondsElapsed);
        }
    }

    /**
     * Offers the event (scene coordinates) to the touch areas, last registered first; an area is hit
     * when it and its parents are visible, it hangs under a scene and the point lies in its bounds
     * (parents' positions added, scale and rotation ignored). Unconsumed events go to the listener.
     */
    public boolean onSceneTouchEvent(org.andengine.input.a.a_2 pEvent) {
        float x = pEvent.b();
        float y = pEvent.c();
        Object[] areas = touchAreas.toArray();
        for (int n = areas.length - 1; n >= 0; n--) {
            org.andengine.c.a_2 area = (org.andengine.c.a_2) areas[n];
            float left = 0, top = 0;
            boolean shown = true;
            org.andengine.c.a_2 root = area;
            for (org.andengine.c.a_2 p = area; p != null; p = p.getParent()) {
                left += p.w();
                top += p.x();
                shown &= p.isVisible();
                root = p;
            }
            if (shown && root instanceof e && x >= left && x < left + area.L() && y >= top
                    && y < top + area.M() && area.a(pEvent, x - left, y - top)) {
                return true;
            }
        }
        return touchListener != null && touchListener.a_(pEvent);
    }
}
