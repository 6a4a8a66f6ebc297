package com.sytetor.game.jewels.hud;

/**
 * Score and best labels only, so the depth and level setters cannot be used here.
 */
public final class ScorePanel extends StatPanel {

    @Override
    public void create() {
        // Score goes at 16 and best at 146, which puts them 130 apart.
        createScoreLabel(16);
        createBestLabel(146);
    }
}
