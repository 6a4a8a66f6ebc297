/*
 * Tile is a board cell sprite with a countdown `state` that can carry a bonus child worth points.
 * The constructor places it on a 66-unit grid with a 5-unit offset. `randomizeForLevel` picks a
 * starting state and optional bonus from the level band. Each `decrementState` call lowers the
 * state by one and reports to the registered `TileListener`. `moveToRow` animates the tile, with
 * the `moving` flag keeping a second move from starting while one runs.
 */
package com.sytetor.game.jewels.board;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;
import org.andengine.c.a.j;
import org.andengine.c.e.a_2;
import org.andengine.d.h.g;
import org.andengine.opengl.c.c.c;
import org.andengine.opengl.d.e;

public final class Tile extends a_2 {

    public interface TileListener {
        void onDecrement(Tile tile);
    }

    private int row;
    private int col;
    /**
     * Counts down towards 0, where `decrementState` stops. `getState` and `decrementState`
     * synchronize on the tile, but `activate` and `randomizeForLevel` write it without the lock.
     */
    private int state;
    private int bonusType;
    private int bonusScore;
    private TileListener listener;
    /**
     * Set while a `moveToRow` modifier runs. It is cleared only by that modifier's two-argument
     * callback.
     */
    private boolean moving;

    private Tile(float x, float y, c textureRegion, e vertexBufferObjectManager) {
        super(x, y, textureRegion, vertexBufferObjectManager);
    }

    public Tile(int row, int col) {
        // The super call places the tile at (col*66, row*66). `setGridPosition` below then
        // replaces that with (col*66, row*66 + 5), the same mapping `getRow` inverts.
        this(col * 66, row * 66, GameResources.getInstance().textures.mineralLand, GameContext.vertexBufferManager);

        this.row = row;
        this.col = col;
        this.state = 0;
        this.bonusType = -1;
        this.bonusScore = 0;
        this.moving = false;
        setGridPosition(row, col);
    }

    public final int getCol() {
        return col;
    }

    public final int getBonusType() {
        return bonusType;
    }

    public final int getBonusScore() {
        return bonusScore;
    }

    public final synchronized int getState() {
        return state;
    }

    public final int getRow() {
        // Derives the row from the current x() value rather than the stored field, rounding by
        // adding 0.5 before truncation. For example, x() = 137 gives 132/66 + 0.5 = 2.5, so row 2,
        // and x() = 170 gives 2.5 + 0.5 = 3.0, so row 3.
        return (int) ((x() - 5) / 66 + 0.5f);
    }

    public final void activate() {
        state = 1;
        applyState(state);
        f(0);
    }

    public final void randomizeForLevel(int level) {

        int r;

        // There are three level bands: below 100 the state is 1 or 2, from 100 to 199 it may also
        // be 3, and from 200 up it comes straight from a(1, 3).
        if (level < 100) {
            r = org.andengine.d.g.a.a(0, 2);
            state = (r == 2 ? 2 : 1);
        } else if (level < 200) {
            r = org.andengine.d.g.a.a(0, 4);

            if (r < 2) {
                state = 1;
            } else if (r < 4) {
                state = 2;
            } else {
                state = 3;
            }
        } else {
            state = org.andengine.d.g.a.a(1, 3);
        }

        // A bonus is only considered for state 1 tiles and also needs a(0, 2) to return 0. Higher
        // level bands widen the range of `bonusType`.
        if (state == 1 && org.andengine.d.g.a.a(0, 2) == 0) {
            a_2 bonus = new a_2(0, 0, GameResources.getInstance().textures.mineralDiamond, GameContext.vertexBufferManager);

            if (level < 100) {
                r = org.andengine.d.g.a.a(0, 1);
            } else if (level < 200) {
                r = org.andengine.d.g.a.a(0, 3);
            } else {
                r = org.andengine.d.g.a.a(0, 5);
            }

            bonusType = r;
            // The score grows by 50 per type, so `bonusType` 3 gives 50 * 4 = 200.
            bonusScore = 50 * (bonusType + 1);
            bonus.f(bonusType);
            b(bonus);
            // Offsets the bonus by half the difference between the tile's and the bonus's L() and
            // M() values. With 66 and 40 that is 13.
            bonus.a_(
                    (L() - bonus.L()) / 2,
                    (M() - bonus.M()) / 2);
        }

        applyState(state);
    }

    public final void setGridPosition(int row, int col) {
        a_(col * 66, row * 66 + 5);
    }

    private void applyState(int state) {
        this.state = state;
        f(state);
    }

    public final void setListener(TileListener listener) {
        this.listener = listener;
    }

    /**
     * At state 0 nothing changes and the listener is not called. Otherwise the new state is
     * applied before the listener runs, so the listener reads the lowered value.
     */
    public final synchronized void decrementState() {
        if (state != 0) {
            applyState(state - 1);

            if (listener != null) {
                listener.onDecrement(this);
            }
        }
    }

    public final void moveToRow(int row) {
        float fromY = x();
        float toY = row * 66 + 5;
        // A call is ignored when the target equals the current value or a move is already running.
        // Requests are not queued.
        if(fromY != toY) {
            if(!moving) {
                moving = true;
                j modifier = new j(
                        1f,
                        w(), w(),   // fixed x
                        fromY,
                        toY);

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
