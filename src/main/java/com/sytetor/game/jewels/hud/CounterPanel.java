package com.sytetor.game.jewels.hud;

/**
 * Counter, level and value labels in a row.
 */
public final class CounterPanel extends StatPanel {

    @Override
    public void create() {
        createCounterLabel();
        createLevelLabel(122);
        createValueLabel(230);
    }
}
