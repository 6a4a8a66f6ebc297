/*
 * Three child d objects sit inside an a_2 built with 93, 7, 330, 18: startCap, then bodyBar at
 * startCap.w() + 9, then endCap at bodyBar.w() + bodyBar.L(). setValue clamps the value and
 * switches all three with a. It then scales bodyBar through i by value over maxValue and
 * repositions the children in the same chain order.
 */
package com.sytetor.game.jewels.f;

import com.sytetor.game.jewels.resources.GameResources;
import org.andengine.c.b.a_2;
import org.andengine.d.d.a;
import org.andengine.opengl.d.e;

public final class ProgressBar extends a_2 {
    org.andengine.c.e.d startCap, bodyBar, endCap;

    private int maxValue = 100;
    private int value = 0;

    public ProgressBar(e vertexBufferObjectManager) {
        super(93, 7, 330, 18, vertexBufferObjectManager);
        startCap = new org.andengine.c.e.d(0, 0, GameResources.getInstance().textures.progressLeft, O());
        this.b(startCap);
        startCap.a(false);

        bodyBar = new org.andengine.c.e.d(startCap.w() + 9, 0, GameResources.getInstance().textures.progressMiddle, O());
        this.b(bodyBar);
        bodyBar.a(false);

        endCap = new org.andengine.c.e.d(bodyBar.w() + bodyBar.L(), 0,
                GameResources.getInstance().textures.progressRight, O());
        this.b(endCap);
        endCap.a(false);

        this.b(a.i);
    }

    public final float getEndX() {
        return endCap.w();
    }

    /**
     * A new maximum does not redraw the bar; it applies from the next setValue call.
     */
    public final void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    // Clamps the value to [0, maxValue], hides the bar at 0 and stretches the body otherwise
    public final void setValue(int value) {
        this.value = value;

        if (this.value > maxValue) {
            this.value = maxValue;
        } else if (this.value < 0) {
            this.value = 0;
        }

        if (this.value == 0) {
            startCap.a(false);
            bodyBar.a(false);
            endCap.a(false);
        } else {
            startCap.a(true);
            bodyBar.a(true);
            endCap.a(true);
            // 330f is the same 330 passed to the super constructor, so maxValue 100 and value 25
            // give 82.5. When maxValue is 0 the clamp has already forced the value to 0, so this
            // branch never divides by zero.
            bodyBar.i(330f * ((float) this.value / (float) maxValue));
            startCap.a_(0, 0);
            bodyBar.a_(startCap.w() + 9, 0);
            endCap.a_(bodyBar.w() + bodyBar.L(), 0);
        }
    }

    public interface ValueListener {
        public void onValueChanged(int value);
    }
}
