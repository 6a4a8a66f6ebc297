/*
 * Cursor is a sprite marking a grid cell. It starts at (0, 5), which is cell (0, 0) under the
 * board's 66-unit mapping.
 */
package com.sytetor.game.jewels.piece;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;
import org.andengine.c.e.a_2;
import org.andengine.opengl.c.c.c;
import org.andengine.opengl.d.e;

public final class Cursor extends a_2 {

    private int row;
    private int col;

    private Cursor(c textureRegion, e vertexBufferObjectManager) {
        super(0, 5, textureRegion, vertexBufferObjectManager);
        this.row = 0;
        this.col = 0;
    }

    public Cursor() {
        this(GameResources.getInstance().textures.swapTips, GameContext.vertexBufferManager);
    }

    public final void moveTo(int row, int col) {
        this.row = row;
        this.col = col;
        // Uses the same col*66, row*66 + 5 mapping as tiles and gems, so the cursor lines up with
        // the cell it records.
        a_(col * 66 + 0, row * 66 + 5);
        a(true);
    }
}
