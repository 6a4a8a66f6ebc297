package com.sytetor.game.jewels.hud;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;
import org.andengine.c.b.a_2;
import org.andengine.opengl.d.e;

/**
 * Shows statistics during the game.
 */
public abstract class StatPanel extends a_2 {

    private NumberDisplay valueLabel;
    private NumberDisplay counterLabel;
    private NumberDisplay bonusLabel;
    private NumberDisplay levelLabel;

    private int level = 0;
    private int value = 0;
    private int score = 0;

    public StatPanel() {
        this(GameContext.textureManager);
    }

    private StatPanel(e vertexBufferObjectManager) {
        super(0, 0, 480, 60, vertexBufferObjectManager);

        b(org.andengine.d.d.a.i);
    }

    /**
     * Must create every label that the setters used later will touch; a setter on a label that was
     * never created will fail.
     */
    public abstract void create();

    public final void addRow() {
        // Each call adds exactly 2 to the depth.
        score += 2;
        counterLabel.setText(String.valueOf(score));
    }

    public final void createValueLabel(float x) {
        valueLabel = new NumberDisplay(x);
        valueLabel.setBackground(GameResources.getInstance().textures.titleBestScore);
        valueLabel.setTextColor(org.andengine.d.d.a.d);
        b(valueLabel);
    }

    public final void createCounterLabel() {
        counterLabel = new NumberDisplay(28f);
        counterLabel.setBackground(GameResources.getInstance().textures.titleDeep);
        counterLabel.setTextColor(org.andengine.d.d.a.d);
        b(counterLabel);
    }

    public final void createBonusLabel() {
        bonusLabel = new NumberDisplay(28f);
        bonusLabel.setBackground(GameResources.getInstance().textures.titleLevel);
        bonusLabel.setTextColor(org.andengine.d.d.a.d);
        b(bonusLabel);
    }

    public final void createLevelLabel(float x) {
        levelLabel = new NumberDisplay(x);
        levelLabel.setBackground(GameResources.getInstance().textures.titleScore);
        levelLabel.setTextColor(org.andengine.d.d.a.d);
        b(levelLabel);
    }

    public final int getBest() {
        return value;
    }

    public final int getDepth() {
        return score;
    }

    public final void setBest(int value) {
        this.value = value;
        valueLabel.setText(String.valueOf(value));
    }

    /**
     * Needs the counter label, which only CounterPanel creates.
     */
    public final void resetScore() {
        score = 0;
        counterLabel.setText("0");
    }

    public final void setLevel(int bonus) {
        bonusLabel.setText(String.valueOf(bonus));
    }

    public final void setScore(int level) {
        this.level = level;
        levelLabel.setText(String.valueOf(level));
    }
}
