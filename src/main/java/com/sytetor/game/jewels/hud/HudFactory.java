package com.sytetor.game.jewels.hud;

/**
 * Makes the game's time bar.
 */
public final class HudFactory {
    /**
     * Time units (seconds) a game starts with; 250 left at a level's end earns three stars with a
     * modest bonus.
     */
    private static final int FULL_TIME = 300;

    private static HudFactory instance;

    /**
     * Created on first use, and the null check takes no lock, so it should be called from one
     * thread.
     */
    public static HudFactory getInstance() {
        if (instance == null) {
            instance = new HudFactory();
        }
        return instance;
    }

    /**
     * Every level gets the same full time.
     */
    public final Hud create(int level) {
        return new Hud(FULL_TIME);
    }
}
