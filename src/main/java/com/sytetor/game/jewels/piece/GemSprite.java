/*
 * GemSprite is a jewel sprite whose `type` picks its texture and explosion texture, with a
 * `matchLength` and an integer `state` that other code reads and writes. The explode methods mark
 * it as exploding and zero the state. The grow and shrink effects add a temporary sprite to the
 * board's effect layer and later remove it through `GameContext.runOnUiThread`. `animateToRow` and
 * `dropToRow` share the `moving` flag, so only one vertical move runs at a time.
 */
package com.sytetor.game.jewels.piece;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.f.ItemListener;
import com.sytetor.game.jewels.resources.GameResources;
import org.andengine.c.a.j;
import org.andengine.c.a.k;
import org.andengine.c.a.n;
import org.andengine.c.e.a_2;
import org.andengine.d.h.g;
import org.andengine.opengl.c.c.c;
import org.andengine.opengl.d.e;

public final class GemSprite extends a_2 {

    private int type;
    private int matchLength;
    /**
     * Set to 0 by `explode` and `explodeSpecial`, and to 3 by the grow-effect and
     * `moveWithCallback` callbacks.
     */
    private int state;

    private boolean moving;
    /**
     * Set by `explode` and `explodeSpecial`; nothing in this class clears it.
     */
    private boolean exploding;

    private GemSprite(c textureRegion, e vertexBufferObjectManager) {
        super(textureRegion, vertexBufferObjectManager);
    }

    public GemSprite(int type, int matchLength) {
        this(regionFor(type), GameContext.vertexBufferManager);

        this.type = type;

        this.matchLength = matchLength;
        this.state = 0;

        this.moving = false;
        this.exploding = false;
    }

    /**
     * Types 1 to 6 map to jewel textures and type 7 to a separate one. Any other value, including
     * 0, falls back to the type 1 texture.
     */
    private static c regionFor(int type) {
        c region;

        switch (type) {
            case 1:
                region = GameResources.getInstance().textures.jewel1;
                break;
            case 2:
                region = GameResources.getInstance().textures.jewel2;
                break;
            case 3:
                region = GameResources.getInstance().textures.jewel3;
                break;
            case 4:
                region = GameResources.getInstance().textures.jewel4;
                break;
            case 5:
                region = GameResources.getInstance().textures.jewel5;
                break;
            case 6:
                region = GameResources.getInstance().textures.jewel6;
                break;
            case 7:
                region = GameResources.getInstance().textures.gameOverStar;
                break;
            default:
                region = GameResources.getInstance().textures.jewel1;
                break;
        }

        return region;
    }

    /**
     * Only types 1 to 6 have their own texture here. Type 7 and out-of-range values use the type 1
     * texture.
     */
    private static c getExplosionTexture(int type) {
        c region;

        switch (type) {
            case 1:
                region = GameResources.getInstance().textures.jewel1Eliminate;
                break;
            case 2:
                region = GameResources.getInstance().textures.jewel2Eliminate;
                break;
            case 3:
                region = GameResources.getInstance().textures.jewel3Eliminate;
                break;
            case 4:
                region = GameResources.getInstance().textures.jewel4Eliminate;
                break;
            case 5:
                region = GameResources.getInstance().textures.jewel5Eliminate;
                break;
            case 6:
                region = GameResources.getInstance().textures.jewel6Eliminate;
                break;
            default:
                region = GameResources.getInstance().textures.jewel1Eliminate;
                break;
        }

        return region;
    }

    public final boolean isExploding() {
        return exploding;
    }

    public final int getType() {
        return type;
    }

    public final int getRow() {
        // Rounds (x() - 5) / 66 to the nearest row. For example, x() = 203 gives 3.0 + 0.5, so row
        // 3.
        return (int) (((x() - 5) / 66) + 0.5f);
    }

    public final int getColumn() {
        // Rounds w() / 66 to the nearest column. w() = 132 gives 2.5, so column 2, and w() = 165
        // gives 3.0, so column 3.
        return (int) (((w() - 0) / 66) + 0.5f);
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    public final void setMatchLength(int matchLength) {
        this.matchLength = matchLength;
    }

    public final int getMatchLength() {
        return matchLength;
    }

    public final boolean isMoving() {
        return moving;
    }

    public final void setGridPosition(int row, int col) {
        a_(
                0 + col * 66,
                5 + row * 66);
    }

    /**
     * The state is zeroed right away, while the a(...) call still runs with its four 100-long
     * entries.
     */
    public final void explode() {
        exploding = true;
        a(new long[]{100, 100, 100, 100}, new int[]{5, 6, 7, 8});
        state = 0;
    }

    public final void animateMatchThree() {
        // The test is for exact equality, so a length of 5 or more triggers neither this method
        // nor `animateMatchFour`.
        if (matchLength == 3) {
            a(new long[]{100, 100}, new int[]{1, 2});
        }
    }

    public final void animateMatchFour() {
        if (matchLength == 4) {
            a(new long[]{100, 100}, new int[]{3, 4});
        }
    }

    public final void explodeSpecial() {
        exploding = true;
        f(9);

        final a_2 effect = new a_2(0, 0,
                GameResources.getInstance().textures.effectLightingJewel, GameContext.vertexBufferManager);
        b(effect);
        effect.a(100, true);
        state = 0;
    }

    public final void playGrowEffect() {
        // The effect is placed 1 and 2 units past the gem's w() and x() values. This needs
        // `GameContext.activity.gameScene.board.effectLayer` to exist.
        final a_2 effect = new a_2(w() + 1, x() + 2, getExplosionTexture(type), GameContext.vertexBufferManager);
        GameContext.activity.gameScene.board.effectLayer.b(effect);
        effect.a(100, false, new a_2.a() {
            @Override
            public void a() {
                // In the first callback the gem's state becomes 3 before the effect is hidden. The
                // effect is then removed from the layer in a posted `Runnable`, not within the
                // callback.
                setState(3);
                effect.a(false);

                GameContext.runOnUiThread(new Runnable() {
                    public void run() {
                        GameContext.activity.gameScene.board.effectLayer.c(effect);
                    }
                });
            }

            @Override
            public void b() {
                GemSprite.this.a(false);
            }
        });
    }

    public final void playShrinkEffect() {
        // Same pattern as `playGrowEffect`, but offset by -8 on both axes, with 120 in place of
        // 100 and no state change.
        final a_2 effect = new a_2(w() - 8, x() - 8,
                getExplosionTexture(type), GameContext.vertexBufferManager);
        GameContext.activity.gameScene.board.effectLayer.b(effect);
        effect.a(120, false, new a_2.a() {
            @Override
            public void a() {
                effect.a(false);
                GameContext.runOnUiThread(new Runnable() {
                    public void run() {
                        GameContext.activity.gameScene.board.effectLayer.c(effect);
                    }
                });
            }

            @Override
            public void b() {
                GemSprite.this.a(false);
            }
        });
    }

    public final void moveWithCallback(final ItemListener listener) {
        k composite = new k(
                new n(0.5f, 1.0f, 0),
                new org.andengine.c.a.a(0.5f, 1.0f, 0));

        a(composite);

        // The listener is attached after the composite has been added. A null listener is allowed:
        // the first callback then does nothing, and the second only sets state to 3.
        composite.a(new g.a() {

            @Override
            public void a(Object o) {
                if (listener != null) {
                    listener.onItemRemoved(GemSprite.this);
                }
            }

            @Override
            public void a(g modifier, Object o) {
                // State becomes 3 before `onItemAdded` runs, so the listener sees the updated
                // value.
                state = 3;
                if (listener != null) {
                    listener.onItemAdded(GemSprite.this);
                }
            }
        });
    }

    public final void animateToRow(int row) {
        float fromX = w();
        float fromY = x();
        float toY = row * 66 + 5;

        // A move is skipped when the target value equals the current x() or another move is
        // running. The request is dropped, and only the modifier's two-argument callback clears
        // `moving`.
        if (fromY != toY) {
            if (!moving) {
                moving = true;
                j modifier = new j(
                        0.4f,
                        fromX, fromX,   // fixed x
                        fromY, toY,
                        org.andengine.d.h.a.b.a());
                modifier.a(new g.a() {
                    @Override
                    public void a(Object o) {
                    }

                    @Override
                    public void a(g modifier, Object o) {
                        moving = false;
                    }
                });
                a(modifier);
            }
        }
    }

    public final void dropToRow(int row) {
        float fromX = w();
        float fromY = x();
        float toY = row * 66 + 5;

        if (fromY != toY) {
            if (!moving) {
                moving = true;
                // Differs from `animateToRow` only in passing 1f instead of 0.4f and omitting the
                // extra `org.andengine.d.h.a.b.a()` argument.
                j modifier = new j(
                        1f,
                        fromX, fromX,   // fixed x
                        fromY, toY);
                modifier.a(new g.a() {
                    @Override
                    public void a(Object o) {
                    }

                    @Override
                    public void a(g modifier, Object o) {
                        moving = false;
                    }
                });
                a(modifier);
            }
        }
    }
}
