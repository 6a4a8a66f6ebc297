package com.sytetor.game.jewels.hud;

/**
 * Level and value labels only, so the counter and bonus setters cannot be used here.
 */
public final class LevelPanel extends StatPanel {

    @Override
    public void create() {
        createLevelLabel(16);
        createValueLabel(146);
    }
}
