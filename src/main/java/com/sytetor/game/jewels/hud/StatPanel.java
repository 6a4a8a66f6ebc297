/*
 * StatPanel holds up to four `NumberDisplay` labels plus the depth and best values. Each
 * subclass's `create()` chooses which labels to build through the create methods. The setters
 * write straight into their label, so each one needs its label created first.
 */
package com.sytetor.game.jewels.hud;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;
import org.andengine.c.b.a_2;
import org.andengine.opengl.d.e;

/**
 * Shows statistics during the game.
 */
public abstract class StatPanel extends a_2 {

    /**
     * Each label is null until its create method runs. `createDepthLabel` and `createLevelLabel`
     * both use x = 28, so a panel creates only one of them.
     */
    private NumberDisplay bestLabel;
    private NumberDisplay depthLabel;
    private NumberDisplay levelLabel;
    private NumberDisplay scoreLabel;

    private int score = 0;
    private int best = 0;
    private int depth = 0;

    public StatPanel() {
        this(GameContext.vertexBufferManager);
    }

    private StatPanel(e vertexBufferObjectManager) {
        super(0, 0, 480, 60, vertexBufferObjectManager);

        b(org.andengine.d.d.a.i);
    }

    public abstract void create();

    public final void addRow() {
        // Each call adds exactly 2 to the depth.
        depth += 2;
        depthLabel.setText(String.valueOf(depth));
    }

    public final void createBestLabel(float x) {
        bestLabel = new NumberDisplay(x);
        bestLabel.setBackground(GameResources.getInstance().textures.titleBestScore);
        bestLabel.setTextColor(org.andengine.d.d.a.d);
        b(bestLabel);
    }

    public final void createDepthLabel() {
        depthLabel = new NumberDisplay(28f);
        depthLabel.setBackground(GameResources.getInstance().textures.titleDeep);
        depthLabel.setTextColor(org.andengine.d.d.a.d);
        b(depthLabel);
    }

    public final void createLevelLabel() {
        levelLabel = new NumberDisplay(28f);
        levelLabel.setBackground(GameResources.getInstance().textures.titleLevel);
        levelLabel.setTextColor(org.andengine.d.d.a.d);
        b(levelLabel);
    }

    public final void createScoreLabel(float x) {
        scoreLabel = new NumberDisplay(x);
        scoreLabel.setBackground(GameResources.getInstance().textures.titleScore);
        scoreLabel.setTextColor(org.andengine.d.d.a.d);
        b(scoreLabel);
    }

    public final int getBest() {
        return best;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setBest(int best) {
        this.best = best;
        // Requires `createBestLabel` to have run.
        bestLabel.setText(String.valueOf(best));
    }

    /**
     * Needs the depth label, which only CounterPanel creates.
     */
    public final void resetDepth() {
        depth = 0;
        depthLabel.setText("0");
    }

    public final void setLevel(int level) {
        // Only updates the label; no level value is stored on the panel. Requires
        // `createLevelLabel`.
        levelLabel.setText(String.valueOf(level));
    }

    public final void setScore(int score) {
        this.score = score;
        scoreLabel.setText(String.valueOf(score));
    }
}
