package com.sytetor.game.jewels.hud;

/**
 * Level, score and best labels in a row.
 */
public final class LevelPanel extends StatPanel {

    @Override
    public void create() {

        // The level label sits at x = 28.
        createLevelLabel();
        createScoreLabel(122);
        createBestLabel(230);
    }
}
