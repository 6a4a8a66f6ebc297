/*
 * Abstract a_2 base built at 0, 0 with the fixed values 480 and 800. LayerListener only declares
 * onStart and onEnd.
 */
package com.sytetor.game.jewels.f;

import org.andengine.c.b.a_2;
import org.andengine.opengl.d.e;

public abstract class FullScreenLayer extends a_2 {
    public FullScreenLayer(e vertexBufferObjectManager) {
        super(0, 0, 480, 800, vertexBufferObjectManager);
    }

    public interface LayerListener {
        public void onStart();

        public void onEnd();
    }
}
