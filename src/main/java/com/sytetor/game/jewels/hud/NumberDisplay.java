/*
 * NumberDisplay is a fixed-size HUD element holding a background image and a text child.
 * `setBackground` must run before `setText` or `setTextColor`, because it creates the text they
 * use.
 */
package com.sytetor.game.jewels.hud;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;
import org.andengine.c.b.a_2;
import org.andengine.c.e.d;
import org.andengine.c.f.b_2;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.d.e;

public final class NumberDisplay extends a_2 {

    private b_2 text;
    private d background;
    private float centerX;

    public NumberDisplay(float x) {
        this(x, GameContext.vertexBufferManager);
    }

    private NumberDisplay(float x, e vertexBufferObjectManager) {
        super(x, 8, 200, 60, vertexBufferObjectManager);
        this.centerX = 0;
        b(org.andengine.d.d.a.i);
    }

    public void setBackground(b textureRegion) {
        background = new d(0, 0, textureRegion, GameContext.vertexBufferManager);
        // Half the background's L(), kept so each `setText` can re-place the text around it. It
        // stays 0 until a background is set.
        centerX = background.L() / 2f;
        b(background);

        text = new b_2(
                centerX,
                background.M() - 2,
                GameResources.getInstance().textures.titleFont,
                "00000000000", GameContext.vertexBufferManager);
        b(text);
    }

    public final void setText(String text) {
        this.text.a(text);
        // Repositions the text after every change, subtracting half its new L() from `centerX`, so
        // text of any length sits around the same point.
        this.text.d(centerX - (this.text.L() / 2f));
    }

    public final void setTextColor(org.andengine.d.d.a color) {
        this.text.b(color);
    }
}
