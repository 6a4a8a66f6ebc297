package com.sytetor.game.jewels.hud;

/**
 * Bonus, level and value labels in a row.
 */
public final class BonusPanel extends StatPanel {

    @Override
    public void create() {

        // The bonus label sits at x = 28.
        createBonusLabel();
        createLevelLabel(122);
        createValueLabel(230);
    }
}
