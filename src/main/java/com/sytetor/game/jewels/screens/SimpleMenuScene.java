/*
 * ResultScene with no extra buttons; only the base home and retry buttons appear.
 */
package com.sytetor.game.jewels.screens;

public final class SimpleMenuScene extends ResultScene {
    public SimpleMenuScene(org.andengine.opengl.d.e vertexBufferManager) {
        super(vertexBufferManager);
    }

    @Override
    public final void createButtons()
    {
    }
}
