package com.sytetor.game.jewels.hud;

/**
 * Depth, score and best labels in a row.
 */
public final class CounterPanel extends StatPanel {

    @Override
    public void create() {
        createDepthLabel();
        createScoreLabel(122);
        createBestLabel(230);
    }
}
