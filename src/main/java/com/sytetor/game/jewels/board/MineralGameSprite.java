package com.sytetor.game.jewels.board;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.e.FadeSprite;
import com.sytetor.game.jewels.effect.SpinEffect;
import com.sytetor.game.jewels.f.ItemListener;
import com.sytetor.game.jewels.f.UniqueList;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.util.EffectHelper;
import com.sytetor.game.jewels.util.GameLog;
import com.sytetor.game.jewels.piece.Cursor;
import com.sytetor.game.jewels.piece.GemSprite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.andengine.c.a.j;
import org.andengine.c.a.l;
import org.andengine.c.a.n;
import org.andengine.c.a.o;
import org.andengine.c.b.a_2;
import org.andengine.c.b_2;

public final class MineralGameSprite extends BaseBoard {
    /**
     * Receives onRowsAdded from addBackgroundRows, 30 through onScore from each mining step's
     * bonus sprite, and 3 through onScore from each diamond; every use checks it for null, so
     * leaving it unset is allowed.
     */
    MineralGameCallback callback;
    /**
     * Given this board by animateSprite's two-argument listener method, which also puts the board
     * back at 9, 65; a null value is skipped.
     */
    ItemListener shakeListener;
    /**
     * Groups found by findEliminations in one pass, each with more than two jewels;
     * eliminateJewels walks them in order. findEliminations clears it first, so it holds only the
     * latest pass.
     */
    private final List<UniqueList<GemSprite>> eliminatingGroups = new ArrayList<>();
    /**
     * Tiles keyed by positionKey(row, col). A cell with a tile holds no jewel: fillJewelMap and
     * processSpecialJewels skip tiled cells and the touch handler ignores taps on them. Keys reach
     * rows 9 and 10 during a mining step until shiftBackgroundGrid moves them to 7 and 8.
     */
    protected HashMap<String, Tile> backgroundGrid = new HashMap<>();
    /**
     * One listener shared by every tile through attachCells and addBackgroundRows, so each
     * onDecrement a tile reports leads to playCellBreakEffect for that tile.
     */
    private final Tile.TileListener cellListener = new Tile.TileListener() {
        @Override
        public final void onDecrement(Tile tile) {
            playCellBreakEffect(tile);
        }
    };
    /**
     * Cell of the latest qualifying tap, from touch y / 66 and touch x / 66; once a swap starts it
     * is the second pick, the jewel that moves onto the first pick's cell.
     */
    private int selRow;
    private int selCol;
    /**
     * Cell of the first pick, or -2 when none is held. -2 is at least two away from every row and
     * column from 0 to 8, so isAdjacent never pairs it with a real cell. finishSwap on a revert,
     * resolveSwap's special branches and findEliminations set it back to -2.
     */
    private int swapRow;
    private int swapCol;
    /**
     * Counts jewels created by processSpecialJewels since the last fillJewelMap; the count decides
     * which new jewel becomes a row or column special.
     */
    protected int specialJewelCount;
    /**
     * Cascade depth passed to eliminateJewel. The touch handler sets 0 when a swap starts and
     * eliminateJewels adds one per round, capped at 12, so the third round after a move passes 3
     * and every round past the twelfth passes 12.
     */
    private int animStep;
    /**
     * Passed to Tile.randomizeForLevel. It starts at 0, reset() puts it back to 0, and
     * addBackgroundRows adds 20 before building each pair of rows, so the first added rows use 20
     * and the next 40.
     */
    private int gridLevel;
    /**
     * Distance covered by the current swap: 11 per frame up to 66, the cell size the touch handler
     * also divides by, so a swap has six moving frames and finishSwap runs on the seventh.
     */
    private float animProgress;
    /**
     * Set by pause and cleared by restartTimer; while set, onUpdate does nothing and touches are
     * consumed without effect.
     */
    private boolean paused;
    /**
     * Set by resolveSwap when a swap makes no line. The MOVE_* state is left unchanged, so the
     * same animation plays again and brings both jewels back, after which finishSwap clears the
     * flag. findEliminations skips its scan while it is set.
     */
    private boolean swapRevert;
    /**
     * True when the next GAME_MINING frame must add rows and start the shift; handleRefill clears
     * it after that setup and sets it again once no jewel is moving.
     */
    private boolean needsSpawnAnim;
    /**
     * Same pattern for JEWEL_FALLING: processSpecialJewels refills once while this is true, then
     * only polls until no jewel is moving.
     */
    private boolean refillPending;

    public MineralGameSprite() {
        super();
        this.selRow = 0;
        this.selCol = 0;
        // -2 means no first pick is held; see swapRow.
        this.swapRow = -2;
        this.swapCol = -2;
        this.specialJewelCount = 0;
        this.animStep = 0;
        this.gridLevel = 0;
        this.animProgress = 0f;
        this.paused = false;
        this.swapRevert = false;
        // Both start true so the first GAME_MINING and the first JEWEL_FALLING frame each run
        // their one-time setup.
        this.needsSpawnAnim = true;
        this.refillPending = true;
    }

    /**
     * Reached from findEliminations when a pass finds no group, and picks the idle state:
     * GAME_STALEMATE when isStalemate() holds, GAME_MINING when the few remaining tiles all sit
     * low on the board, otherwise WAITING for the next touch.
     */
    @Override
    public final void onCreate() {
        int smallGrid = 0;
        // isStalemate is tested first, so a stalemated board is reported even when the tiles are
        // nearly gone.
        if(this.isStalemate()) {
            this.setState(State.GAME_STALEMATE);
            GameLog.log("MineralGameSprite", "checkGameState() GAME_STALEMATE");
        }
        else {
            // An empty or one-tile background always counts as mined out. For 2 to 4 tiles, the
            // scan below clears the flag as soon as any tile reports getRow() below 7. With 5
            // or more tiles the flag stays 0.
            if(this.backgroundGrid.size() < 2) {
                smallGrid = 1;
            }
            else {
                if(this.backgroundGrid.size() < 5) {
                    smallGrid = 1;
                    Iterator<Tile> iterator = this.backgroundGrid.values().iterator();
                    while(iterator.hasNext()) {
                        if(iterator.next().getRow() < 7) {
                            smallGrid = 0;
                            break;
                        }
                    }
                }
            }

            // Example: three tiles at rows 7, 8 and 8 keep the flag at 1 and start GAME_MINING; if
            // one of them were at row 6 the flag would drop to 0 and the board would wait for
            // touches.
            if(smallGrid != 0) {
                this.setState(State.GAME_MINING);
                GameLog.log("MineralGameSprite", "checkGameState() GAME_MINING");
            }
            else {
                this.setState(State.WAITING);
            }
        }
    }

    @Override
    public final void refresh() {
        // The order matters: tiles must exist before fillJewelMap, which leaves tiled cells empty.
        // The layers must exist before createJewels attaches jewels to entityLayer.
        this.backgroundGrid = this.createTiles();
        this.attachCells(this.backgroundGrid);
        // entityLayer takes the jewels and effectLayer the cursor and the blast, lightning and
        // bonus sprites created later; both are built from this board's L() and M().
        this.entityLayer = new a_2(0f, 0f, this.L(), this.M(), GameContext.vertexBufferManager);
        this.entityLayer.b(org.andengine.d.d.a.i);
        this.entityLayer.a(false);
        this.b(this.entityLayer);
        this.effectLayer = new a_2(0f, 0f, this.L(), this.M(), GameContext.vertexBufferManager);
        this.effectLayer.b(org.andengine.d.d.a.i);
        this.b(this.effectLayer);
        this.selectionCursor = new Cursor();
        this.selectionCursor.a(false);
        this.selectionCursor.o();
        this.effectLayer.b(this.selectionCursor);
        this.jewels = this.fillJewelMap();
        this.createJewels();
        this.createCursor();
    }

    /**
     * Builds the starting tiles: all of rows 7 and 8 (14 tiles) through randomizeForLevel, row 6
     * with randomized tiles at columns 2 and 3 and activated ones at 0, 1, 4, 5 and 6, and row 5
     * with activated tiles at columns 2 and 3, 23 tiles in all. The map is returned and callers
     * assign it to backgroundGrid.
     */
    public final HashMap<String, Tile> createTiles() {
        Tile tile;
        int rowIdx;
        HashMap<String, Tile> grid = new HashMap<>();
        for(rowIdx = 0; rowIdx < 2; ++rowIdx) {
            int colIdx = 0;
            while(colIdx < 7) {
                // rowIdx 0 and 1 give rows 8 and 7.
                Tile t = new Tile(8 - rowIdx, colIdx);
                t.setGridPosition(8 - rowIdx, colIdx);
                t.randomizeForLevel(this.gridLevel);
                grid.put(this.positionKey(8 - rowIdx, colIdx), t);
                ++colIdx;
            }
        }

        tile = new Tile(6, 0);
        tile.activate();
        grid.put(this.positionKey(6, 0), tile);
        tile = new Tile(6, 1);
        tile.activate();
        grid.put(this.positionKey(6, 1), tile);
        tile = new Tile(6, 2);
        tile.randomizeForLevel(this.gridLevel);
        grid.put(this.positionKey(6, 2), tile);
        tile = new Tile(6, 3);
        tile.randomizeForLevel(this.gridLevel);
        grid.put(this.positionKey(6, 3), tile);
        tile = new Tile(6, 4);
        tile.activate();
        grid.put(this.positionKey(6, 4), tile);
        tile = new Tile(6, 5);
        tile.activate();
        grid.put(this.positionKey(6, 5), tile);
        tile = new Tile(6, 6);
        tile.activate();
        grid.put(this.positionKey(6, 6), tile);
        tile = new Tile(5, 2);
        tile.activate();
        grid.put(this.positionKey(5, 2), tile);
        tile = new Tile(5, 3);
        tile.activate();
        grid.put(this.positionKey(5, 3), tile);
        return grid;
    }

    /**
     * Passes each tile to b and gives it cellListener; a null map does nothing. Tiles made later
     * by addBackgroundRows get the same two steps there.
     */
    private void attachCells(HashMap<String, Tile> bgGrid) {
        if (bgGrid != null) {
            Iterator iterator = bgGrid.values().iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                Tile grid = (Tile)iterator.next();
                this.b(((b_2)grid));
                grid.setListener(this.cellListener);
            }
        }
    }

    /**
     * Creates a jewel through createRandomJewel for each of the 63 cells (rows 0 to 8, columns 0
     * to 6) without a tile, so backgroundGrid must already hold the new tiles; with the 23 tiles
     * from createTiles that gives 40 jewels. Setting specialJewelCount to 0 restarts the count
     * toward the next special.
     */
    public final HashMap<String, GemSprite> fillJewelMap() {
        HashMap<String, GemSprite> map = new HashMap<>();
        for(int i = 0; i < 9; i++) {
            for(int j = 0; j < 7; j++) {
                Tile grid = this.backgroundGrid.get(this.positionKey(i, j));
                if(grid == null) {
                    GemSprite jewel = MineralGameSprite.createRandomJewel();
                    jewel.setGridPosition(i, j);
                    map.put(this.positionKey(i, j), jewel);
                }
            }
        }

        this.specialJewelCount = 0;
        return map;
    }

    /**
     * Passes every jewel in the map to entityLayer.b, in HashMap key order.
     */
    public final synchronized void createJewels() {
        GameLog.log("MineralGameSprite", "createJewels()");
        Iterator iterator = this.jewels.keySet().iterator();
        while(iterator.hasNext()) {
            this.entityLayer.b(this.jewels.get(iterator.next()));
        }
    }

    /**
     * Per-frame dispatch of the board state machine; paused stops everything. States without a
     * case, such as WAITING and GAME_PLAY_MOVE_ELIMINATE_LIGHTING, fall to default and wait until
     * a touch or a callback changes the state.
     */
    @Override
    public final void onUpdate() {
        if(this.paused) {
            return;
        }
        else {
            switch(this.getState()) {
            case MOVE_UP: {
                this.animateSwapUp();
                break;
            }
            case MOVE_DOWN: {
                this.animateSwapDown();
                break;
            }
            case MOVE_RIGHT: {
                this.animateSwapRight();
                break;
            }
            case MOVE_LEFT: {
                this.animateSwapLeft();
                break;
            }
            case CHECK_ELIMINATE: {
                this.findEliminations();
                break;
            }
            case JEWEL_ELIMINATING: {
                this.eliminateJewels();
                break;
            }
            case JEWEL_FALLING: {
                this.processSpecialJewels();
                break;
            }
            case PLAYING_ANIMATION: {
                this.startFallingIfIdle();
                break;
            }
            case GAME_STALEMATE: {
                // Called on every frame while the state stays GAME_STALEMATE, each time with a
                // null listener.
                this.showStartBanner(((ItemListener)null));
                break;
            }
            case GAME_MINING: {
                this.handleRefill();
                break;
            }
            default: {
                break;
            }
            }

            return;
        }
    }

    /**
     * Runs for MOVE_UP, which updateMoveState chooses when the first pick has the larger row
     * number. Each frame adds 11 to the sel jewel's second coordinate and subtracts 11 from the
     * swap jewel's, so after six frames they have traded places by 66; both keep the sel jewel's
     * w() as first coordinate because they share a column.
     */
    private synchronized void animateSwapUp() {
        String selKey = this.positionKey(this.selRow, this.selCol);
        String swapKey = this.positionKey(this.swapRow, this.swapCol);
        if(this.animProgress < 66f) {
            this.animProgress += 11f;
            float newX = this.jewels.get(selKey).w();
            float selY = this.jewels.get(selKey).x();
            float swapY = this.jewels.get(swapKey).x();
            this.jewels.get(selKey).a_(newX, selY + 11f);
            this.jewels.get(swapKey).a_(newX, swapY - 11f);
        }
        else {
            this.finishSwap();
        }
    }

    /**
     * Mirror of animateSwapUp for MOVE_DOWN, where the first pick has the smaller row: the sel
     * jewel's second coordinate falls by 11 per frame and the swap jewel's rises by 11.
     */
    private synchronized void animateSwapDown() {
        String selKey = this.positionKey(this.selRow, this.selCol);
        String swapKey = this.positionKey(this.swapRow, this.swapCol);
        if(this.animProgress < 66f) {
            this.animProgress += 11f;
            float newX = this.jewels.get(selKey).w();
            float selY = this.jewels.get(selKey).x();
            float swapY = this.jewels.get(swapKey).x();
            this.jewels.get(selKey).a_(newX, selY - 11f);
            this.jewels.get(swapKey).a_(newX, swapY + 11f);
        }
        else {
            this.finishSwap();
        }
    }

    /**
     * MOVE_RIGHT means the first pick has the smaller column: the sel jewel's first coordinate
     * drops by 11 per frame and the swap jewel's grows, and both keep the sel jewel's x() as
     * second coordinate because they share a row.
     */
    private synchronized void animateSwapRight() {
        String selKey = this.positionKey(this.selRow, this.selCol);
        String swapKey = this.positionKey(this.swapRow, this.swapCol);
        if(this.animProgress < 66f) {
            this.animProgress += 11f;
            float selY = this.jewels.get(selKey).x();
            float newX = this.jewels.get(selKey).w();
            float swapX = this.jewels.get(swapKey).w();
            this.jewels.get(selKey).a_(newX - 11f, selY);
            this.jewels.get(swapKey).a_(swapX + 11f, selY);
        }
        else {
            this.finishSwap();
        }
    }

    /**
     * MOVE_LEFT mirrors it: the first pick has the larger column, so the sel jewel moves by +11
     * and the swap jewel by -11 per frame.
     */
    private synchronized void animateSwapLeft() {
        String selKey = this.positionKey(this.selRow, this.selCol);
        String swapKey = this.positionKey(this.swapRow, this.swapCol);
        if(this.animProgress < 66f) {
            this.animProgress += 11f;
            float selY = this.jewels.get(selKey).x();
            float selX = this.jewels.get(selKey).w();
            float swapX = this.jewels.get(swapKey).w();
            this.jewels.get(selKey).a_(selX + 11f, selY);
            this.jewels.get(swapKey).a_(swapX - 11f, selY);
        }
        else {
            this.finishSwap();
        }
    }

    /**
     * Runs once animProgress has reached 66. On a forward swap it trades the two map entries, then
     * goes to CHECK_ELIMINATE when either moved jewel now lies in a line and otherwise lets
     * resolveSwap decide. On the replay after a failed swap, trading the entries again gives the
     * map back its layout from before the move.
     */
    private void finishSwap() {
        if(!this.swapRevert) {
            this.exchangeSelected();
            if(this.hasMatchAtSelection()) {
                this.setState(State.CHECK_ELIMINATE);
            }
            else {
                this.resolveSwap();
            }

            // Reset so the next animation, including the replay that resolveSwap may have just
            // requested, starts from 0.
            this.animProgress = 0f;
        }
        else {
            // Example for MOVE_UP with A at sel and B at swap: the first run moves A onto B's cell
            // and the exchange keys B at sel and A at swap; the replay moves B, now keyed at sel,
            // by +11 per frame back onto its own cell and A by -11 back onto its own; this
            // exchange keys A at sel and B at swap again, matching the screen.
            this.exchangeSelected();
            this.animProgress = 0f;
            this.swapRevert = false;
            this.swapCol = -2;
            this.swapRow = -2;
            // swapRevert is already false, so findEliminations runs its normal scan on the next
            // frame.
            this.setState(State.CHECK_ELIMINATE);
        }
    }

    /**
     * Only the two map entries trade places; nothing here calls a setter on either jewel, and the
     * animate methods have already moved the sprites.
     */
    private synchronized void exchangeSelected() {
        GemSprite selGem = this.jewels.get(this.positionKey(this.selRow, this.selCol));
        GemSprite swapGem = this.jewels.get(this.positionKey(this.swapRow, this.swapCol));
        this.jewels.remove(this.positionKey(this.swapRow, this.swapCol));
        this.jewels.put(this.positionKey(this.swapRow, this.swapCol), selGem);
        this.jewels.remove(this.positionKey(this.selRow, this.selCol));
        this.jewels.put(this.positionKey(this.selRow, this.selCol), swapGem);
    }

    /**
     * Handles a swap that made no line. A jewel with getMatchLength() 2 swapped with an ordinary
     * jewel (0) starts clearJewelsOfType on the partner's type, whichever of the two cells the 2
     * sits in. Every other pair plays moveFail and sets swapRevert, which replays the same MOVE_*
     * animation to undo the swap.
     */
    private synchronized void resolveSwap() {
        if(this.jewels.get(this.positionKey(this.selRow, this.selCol)).getMatchLength() == 2 && this.jewels.get(this.positionKey(this.swapRow, this.swapCol)).getMatchLength() == 0) {
            this.clearJewelsOfType(this.jewels.get(this.positionKey(this.swapRow, this.swapCol)).getType(), this.jewels.get(this.positionKey(this.selRow, this.selCol)));
            // onUpdate has no case for this state, so the board stays idle until the last
            // lightning strike of clearJewelsOfType sets JEWEL_FALLING.
            this.setState(State.GAME_PLAY_MOVE_ELIMINATE_LIGHTING);
            this.swapCol = -2;
            this.swapRow = -2;
            this.swapRevert = false;
        }
        else if(this.jewels.get(this.positionKey(this.swapRow, this.swapCol)).getMatchLength() == 2 && this.jewels.get(this.positionKey(this.selRow, this.selCol)).getMatchLength() == 0) {
            this.clearJewelsOfType(this.jewels.get(this.positionKey(this.selRow, this.selCol)).getType(), this.jewels.get(this.positionKey(this.swapRow, this.swapCol)));
            this.setState(State.GAME_PLAY_MOVE_ELIMINATE_LIGHTING);
            this.swapCol = -2;
            this.swapRow = -2;
            this.swapRevert = false;
        }
        else {
            AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.moveFail);
            this.swapRevert = true;
        }
    }

    /**
     * Builds the group a jewel belongs to: its rightward horizontal run, the downward vertical run
     * of each member of that, and every horizontal run of three or more through a vertical member.
     * A group of more than two gets state 2 on every member; a group of four turns one member into
     * matchLength 1, and five or more into matchLength 2.
     */
    private synchronized UniqueList<GemSprite> collectMatches(GemSprite gem) {
        int k = 0;
        UniqueList<GemSprite> matches = new UniqueList<>();
        UniqueList<GemSprite> horizontal = this.collectHorizontal(gem);
        matches = this.mergeInto(matches, horizontal);
        int i = 0;
        while(i < horizontal.size()) {
            UniqueList<GemSprite> vertical = this.collectVertical(horizontal.get(i));
            matches = this.mergeInto(matches, vertical);
            int j = 0;
            while(j < vertical.size()) {
                UniqueList<GemSprite> crossing = this.collectHorizontal(vertical.get(j));
                // collectHorizontal returns either its jewel alone or a run of three or more, so
                // this test keeps only real crossing runs.
                if(crossing.size() > 2) {
                    matches = this.mergeInto(matches, crossing);
                }

                ++j;
            }

            ++i;
        }

        // Example: a row of three plus two more below its first jewel gives 5 members, so one
        // becomes matchLength 2; a plain run of four gives 4, so one becomes matchLength 1; a run
        // of three changes no matchLength.
        if(matches.size() > 2) {
            int destIdx;
            if(matches.size() > 4) {
                // safeIdx starts at size - 2 and moves to the first member that is the jewel now
                // keyed at the sel or swap cell, so the special lands where the player moved when
                // that jewel is in the group. The member changed is always the one at safeIdx; if
                // it already has a non-zero matchLength, no member is upgraded.
                int safeIdx = matches.size() - 2;
                boolean foundSelected = false;
                int i2 = 0;
                while(i2 < matches.size()) {
                    if(matches.get(i2).equals(this.jewels.get(this.positionKey(this.selRow, this.selCol))) || matches.get(i2).equals(this.jewels.get(this.positionKey(this.swapRow, this.swapCol)))) {
                        safeIdx = i2;
                        foundSelected = true;
                        break;
                    }

                    ++i2;
                }

                if(matches.get(safeIdx).getMatchLength() == 0) {
                    if(foundSelected) {
                        destIdx = safeIdx;
                    }
                    else {
                        destIdx = matches.size() - 2;
                    }

                    matches.get(destIdx).setMatchLength(2);
                }
            }
            else {
                if(matches.size() == 4) {
                    int safeIdx = matches.size() - 2;
                    boolean foundSelected = false;
                    int i3 = 0;
                    while(i3 < matches.size()) {
                        if(matches.get(i3).equals(this.jewels.get(this.positionKey(this.selRow, this.selCol))) || matches.get(i3).equals(this.jewels.get(this.positionKey(this.swapRow, this.swapCol)))) {
                            safeIdx = i3;
                            foundSelected = true;
                            break;
                        }

                        ++i3;
                    }

                    if(matches.get(safeIdx).getMatchLength() == 0) {
                        if(foundSelected) {
                            destIdx = safeIdx;
                        }
                        else {
                            destIdx = matches.size() - 2;
                        }

                        matches.get(destIdx).setMatchLength(1);
                    }
                }
            }

            // startFallingIfIdle holds the board until no jewel reports state 2, and
            // findEliminations starts no new group from a jewel in that state.
            while(k < matches.size()) {
                matches.get(k).setState(2);
                ++k;
            }
        }
        return matches;
    }

    /**
     * Scans right from the jewel: same-type neighbours are added, a different type ends the scan,
     * and cells with no map entry (empty or tiled) are stepped over. Fewer than two finds are
     * dropped before the jewel itself is appended. Example from column 0: types 3,3,3,1 give three
     * members, and 3,3,1,3 give only the starting jewel.
     */
    private synchronized UniqueList<GemSprite> collectHorizontal(GemSprite gem) {
        UniqueList<GemSprite> result = new UniqueList<>();
        int col = gem.getColumn();
        int row = gem.getRow();
        int gemType = gem.getType();
        for(int c = col; c + 1 < 7; ++c) {
            GemSprite adjacent = this.jewels.get(this.positionKey(row, c + 1));
            if(adjacent != null) {
                if(gemType == adjacent.getType()) {
                    result.add(adjacent);
                }
                else {
                    // Setting c to 7 ends the loop after the increment, in place of a break.
                    c = 7;
                }
            }
        }
        if(result.size() < 2) {
            result.clear();
        }

        result.add(gem);
        return result;
    }

    /**
     * Same scan downward through row 8, but the jewel itself is never added, so the result is
     * empty or holds two or more jewels below it.
     */
    private synchronized UniqueList<GemSprite> collectVertical(GemSprite gem) {
        UniqueList<GemSprite> result = new UniqueList<>();
        int col = gem.getColumn();
        int row = gem.getRow();
        int gemType = gem.getType();
        for(int r = row; r + 1 < 9; ++r) {
            GemSprite nextJewel = this.jewels.get(this.positionKey(r + 1, col));
            if(nextJewel != null) {
                if(gemType == nextJewel.getType()) {
                    result.add(nextJewel);
                }
                else {
                    r = 9;
                }
            }
        }

        if(result.size() < 2) {
            result.clear();
        }
        return result;
    }

    /**
     * Appends source to dest in order and returns dest itself; what happens to repeated jewels is
     * decided by UniqueList.add.
     */
    private synchronized UniqueList<GemSprite> mergeInto(UniqueList<GemSprite> dest, UniqueList<GemSprite> source) {
        int i = 0;
        while(i < source.size()) {
            dest.add(source.get(i));
            ++i;
        }

        return dest;
    }

    /**
     * Runs on CHECK_ELIMINATE. Every cell is visited row by row, and each jewel in state 0 starts
     * collectMatches; since members of a found group get state 2, a group is collected from its
     * first cell in this order. Nothing runs while swapRevert is set.
     */
    private synchronized void findEliminations() {
        if(!this.swapRevert) {
            this.eliminatingGroups.clear();
            int row = 0;
            while(row < 9) {
                int col = 0;
                while(col < 7) {
                    GemSprite jewel = this.jewels.get(this.positionKey(row, col));
                    // null means an empty or tiled cell; jewels already placed in a group this
                    // pass have state 2 and are not used as starting points.
                    if(jewel != null && jewel.getState() == 0) {
                        UniqueList<GemSprite> group = this.collectMatches(jewel);
                        if(group.size() > 2) {
                            this.eliminatingGroups.add(group);
                        }
                    }

                    ++col;
                }

                ++row;
            }

            // The swap cell is cleared only now that collectMatches has looked for the swapped
            // jewels.
            this.swapCol = -2;
            this.swapRow = -2;
            if(this.eliminatingGroups.size() > 0) {
                this.setState(State.JEWEL_ELIMINATING);
            }
            else {
                // No group: onCreate chooses between stalemate, mining and waiting.
                this.onCreate();
            }
        }
    }

    /**
     * Fires each collected group, then moves to PLAYING_ANIMATION. Per jewel the action follows
     * getMatchLength(): 0 is a plain clear that also hits adjacent tiles; 1 and 2 fire their blast
     * (explodeSquare, clearSameType) when isExploding() is true, otherwise call explode() or
     * explodeSpecial() and eliminateJewel; 3 clears the row, 4 the column, 5 runs fireProjectile;
     * other values do nothing. Each group then plays jewelMatch and passes its size to showBonus,
     * on top of the 9 or 7 the blasts add.
     */
    private synchronized void eliminateJewels() {
        this.resetTimer();
        ++this.animStep;
        if(this.animStep > 12) {
            this.animStep = 12;
        }

        int groupIdx = 0;
        while(groupIdx < this.eliminatingGroups.size()) {
            int jewelIdx = 0;
            UniqueList<GemSprite> group = this.eliminatingGroups.get(groupIdx);
            while(jewelIdx < group.size()) {
                GemSprite jewel = group.get(jewelIdx);
                switch(jewel.getMatchLength()) {
                case 0: {
                    this.activateJewel(jewel);
                    this.damageNeighbors(jewel);
                    break;
                }
                case 1: {
                    if(jewel.isExploding()) {
                        this.explodeSquare(jewel);
                        this.showBonus(9);
                    }
                    else {
                        jewel.explode();
                        this.eliminateJewel(this.animStep, jewel);
                    }

                    break;
                }
                case 2: {
                    if(jewel.isExploding()) {
                        this.clearSameType(jewel);
                        this.showBonus(9);
                    }
                    else {
                        jewel.explodeSpecial();
                        this.eliminateJewel(this.animStep, jewel);
                    }

                    break;
                }
                case 3: {
                    this.explodeRow(jewel);
                    this.showBonus(9);
                    break;
                }
                case 4: {
                    this.explodeColumn(jewel);
                    this.showBonus(7);
                    break;
                }
                case 5: {
                    this.fireProjectile(jewel);
                    break;
                }
                default: {
                    break;
                }
                }

                ++jewelIdx;
            }

            AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.jewelMatch);
            this.showBonus(group.size());
            ++groupIdx;
        }

        this.setState(State.PLAYING_ANIMATION);
    }

    /**
     * Polls each frame in PLAYING_ANIMATION and moves to JEWEL_FALLING once no jewel reports state
     * 2. The loop ends early by setting col to 7 and row to 9; the trailing ++row makes it 10.
     */
    private synchronized void startFallingIfIdle() {
        boolean idle = true;
        int row = 0;
        while(row < 9) {
            int col = 0;
            while(col < 7) {
                if(this.jewels.get(this.positionKey(row, col)) != null && this.jewels.get(this.positionKey(row, col)).getState() == 2) {
                    idle = false;
                    col = 7;
                    row = 9;
                }
                else {
                    ++col;
                }
            }

            ++row;
        }

        if(idle) {
            this.setState(State.JEWEL_FALLING);
        }

    }

    /**
     * Runs each GAME_MINING frame. The first frame adds tile rows 9 and 10, starts moving every
     * tile and jewel two rows toward row 0 and shows a bonus sprite. Later frames only poll
     * isMoving(); once nothing moves, jewels whose x() fell below 0 are dropped, both maps are
     * rekeyed two rows lower to match the sprites, and the board returns to WAITING.
     */
    private synchronized void handleRefill() {
        if(this.needsSpawnAnim) {
            this.addBackgroundRows();
            for(Tile tile : this.backgroundGrid.values()) {
                if(tile != null) {
                    // Rows 9 and 10 become 7 and 8 after this shift.
                    tile.moveToRow(tile.getRow() - 2);
                }
            }

            // Only the sprites move here; jewels in rows 0 and 1 are sent to rows -2 and -1, and
            // the map keys change later, once movement has stopped.
            for(int i = 0; i < 9; i++) {
                for(int j = 0; j < 7; j++) {
                    String key = this.positionKey(i, j);
                    if(this.jewels.get(key) != null) {
                        this.jewels.get(key).dropToRow(this.jewels.get(key).getRow() - 2);
                    }
                }
            }

            final org.andengine.c.e.d cannon = new org.andengine.c.e.d(57f, 300f, GameResources.getInstance().textures.rewardTimeBonus, GameContext.vertexBufferManager);
            o sequence = new o(new n(0.4f, 1f, 1.5f),
                    new org.andengine.c.a.b(0.2f), new n(0.4f, 1.5f, 1f),
                    new org.andengine.c.a.b(1f));
            cannon.a(sequence);
            // The one-argument method reports 30 through callback.onScore; the method that also
            // takes the modifier passes the sprite to effectLayer.c on the UI thread.
            sequence.a(new org.andengine.d.h.g.a() {
                @Override
                public final void a(Object item) {
                    if(callback != null) {
                        callback.onScore(30);
                    }
                }

                @Override
                public final void a(org.andengine.d.h.g modifier, Object item) {
                    GameContext.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            effectLayer.c(cannon);
                        }
                    });
                }
            });
            this.effectLayer.b(cannon);
        }

        // Cleared on every frame, so the setup above runs only on the first GAME_MINING frame of a
        // mining step.
        this.needsSpawnAnim = false;
        int row = 0;
        boolean moving = false;
        while(row < 9) {
            int col = 0;
            while(col < 7) {
                if(this.jewels.get(this.positionKey(row, col)) != null && this.jewels.get(this.positionKey(row, col)).isMoving()) {
                    moving = true;
                    col = 7;
                    row = 9;
                }
                else {
                    ++col;
                }
            }

            ++row;
        }

        // removeFallenJewels and shiftBackgroundGrid rekey the maps to the rows the sprites now
        // show, and needsSpawnAnim is set again for the next mining step.
        if(!moving) {
            this.removeFallenJewels();
            this.shiftBackgroundGrid();
            this.needsSpawnAnim = true;
            this.setState(State.WAITING);
        }
    }

    /**
     * Raises gridLevel by 20 first, so the new rows are randomized at the higher level, then
     * builds 14 tiles at rows 9 and 10, wires each the way attachCells does and calls
     * callback.onRowsAdded. Rows 9 and 10 lie outside the 0 to 8 range most loops scan, until
     * shiftBackgroundGrid moves them to 7 and 8.
     */
    private synchronized void addBackgroundRows() {
        int rowCount = this.gridLevel;
        this.gridLevel = rowCount + 20;
        for(int i = 0; i < 2; i++) {
            for(int j = 0; j < 7; j++) {
                int row = i + 9;
                Tile tile = new Tile(row, j);
                tile.randomizeForLevel(this.gridLevel);
                this.backgroundGrid.put(this.positionKey(row, j), tile);
                this.b(((b_2)tile));
                tile.setListener(this.cellListener);
            }
        }

        if(this.callback != null) {
            this.callback.onRowsAdded();
        }
    }

    /**
     * First drops each jewel whose x() is below 0 from the map and queues its c and release on the
     * update thread, then moves each remaining jewel key from row i to row i - 2. Ascending order
     * moves row i out before row i + 2 is written into it, and rows 0 and 1 rely on the first loop
     * having taken their jewels out. Rows 7 and 8 end empty, matching the tiles shifted into them.
     */
    private synchronized void removeFallenJewels() {
        for(int i = 0; i < 9; i++) {
            for(int j = 0; j < 7; j++) {
                final GemSprite fallen = this.jewels.get(this.positionKey(i, j));
                if(fallen != null && fallen.x() < 0f) {
                    this.jewels.remove(this.positionKey(i, j));
                    GameContext.activity.runOnUpdateThread(new Runnable() {
                        @Override
                        public final void run() {
                            entityLayer.c(fallen);
                            EffectHelper.release(((b_2)fallen));
                        }
                    });
                }
            }
        }

        // Example: a jewel keyed at row 4 moves to row 2 after the jewel at row 2 has already
        // moved to row 0.
        for(int i = 2; i < 9; i++) {
            for(int j = 0; j < 7; j++) {
                if(this.jewels.get(this.positionKey(i, j)) != null) {
                    this.jewels.put(this.positionKey(i - 2, j), this.jewels.get(this.positionKey(i, j)));
                    this.jewels.remove(this.positionKey(i, j));
                }
            }
        }

    }

    /**
     * Moves tile keys from rows 3 to 10 two rows lower, so the new rows 9 and 10 land on 7 and 8;
     * ascending order moves each key out before the key two rows further down is written into it.
     */
    private synchronized void shiftBackgroundGrid() {
        for(int i = 3; i < 11; i++) {
            for(int j = 0; j < 7; j++) {
                if(this.backgroundGrid.get(this.positionKey(i, j)) != null) {
                    this.backgroundGrid.put(this.positionKey(i - 2, j), this.backgroundGrid.get(this.positionKey(i, j)));
                    this.backgroundGrid.remove(this.positionKey(i, j));
                }
            }
        }

    }

    /**
     * Runs on JEWEL_FALLING. Once per fall it refills: each empty cell without a tile gets a
     * placeholder jewel in state 3, every state-3 jewel bubbles up past the jewels above it, each
     * state-3 jewel is replaced by a new one started above its column, and every jewel animates to
     * its key row. After that it only polls isMoving() and returns to CHECK_ELIMINATE, with
     * refillPending rearmed, once every jewel has stopped.
     */
    private synchronized void processSpecialJewels() {
        if(this.refillPending) {
            for(int i = 0; i < 9; i++) {
                for(int j = 0; j < 7; j++) {
                    if(this.jewels.get(this.positionKey(i, j)) == null) {
                        Tile grid = this.backgroundGrid.get(this.positionKey(i, j));
                        if(grid == null) {
                            final GemSprite g = MineralGameSprite.createRandomJewel();
                            g.setState(3);
                            this.jewels.put(this.positionKey(i, j), g);
                        }
                    }
                }
            }

            // cleared jewels bubble up to the top of their column
            for(int i = 0; i < 9; i++) {
                for(int j = 0; j < 7; j++) {
                    String key = this.positionKey(i, j);
                    if(this.jewels.get(key) != null) {
                        if(this.jewels.get(key).getState() == 3) {
                            int col = j;
                            boolean shiftComplete = false;
                            // The jewel at (row, col) swaps with the one above while that exists
                            // and is not in state 3; an empty or tiled cell, another state-3 jewel
                            // or row 0 ends the climb. Example, top to bottom: A, B, placeholder
                            // becomes placeholder, A, B.
                            for(int row = i; !shiftComplete; row--) {
                                if(row - 1 < 0) {
                                    shiftComplete = true;
                                }
                                else if(this.jewels.get(this.positionKey(row - 1, j)) != null && this.jewels.get(this.positionKey(row - 1, j)).getState() != 3) {
                                    GemSprite swap = this.jewels.get(this.positionKey(row - 1, j));
                                    this.jewels.put(this.positionKey(row - 1, j), this.jewels.get(this.positionKey(row, col)));
                                    this.jewels.put(this.positionKey(row, col), swap);
                                }
                                else {
                                    shiftComplete = true;
                                }
                            }
                        }
                    }
                }
            }

            // fallCount is the number of state-3 jewels in the column, which sets how far above
            // the board its new jewels start.
            for(int col = 0; col < 7; col++) {
                int fallCount = 0;
                for(int s = 0; s < 9; s++) {
                    if(this.jewels.get(this.positionKey(s, col)) != null) {
                        if(this.jewels.get(this.positionKey(s, col)).getState() == 3) {
                            fallCount++;
                        }
                    }
                }

                for(int side = 0; side < 9; side++) {
                    GemSprite jw = this.jewels.get(this.positionKey(side, col));
                    if(jw != null) {
                        if(jw.getState() == 3) {
                            final GemSprite gr = jw;
                            GameContext.activity.runOnUpdateThread(new Runnable() {
                                @Override
                                public final void run() {
                                    entityLayer.c(gr);
                                    EffectHelper.release(((b_2)gr));
                                }
                            });
                            // Counted per replaced jewel, so with the count at 34 the next
                            // replacement is the 35th.
                            ++this.specialJewelCount;
                            GemSprite ngem = null;
                            // every 35th new jewel is a row or column special
                            if(this.specialJewelCount % 35 == 0) {
                                if(org.andengine.d.g.a.a(0, 6) < 3) {
                                    ngem = new GemSprite(org.andengine.d.g.a.a(1, 5), 3);
                                    ngem.animateMatchThree();
                                }
                                else {
                                    ngem = new GemSprite(org.andengine.d.g.a.a(1, 5), 4);
                                    ngem.animateMatchFour();
                                }
                            }
                            if(ngem == null) {
                                ngem = MineralGameSprite.createRandomJewel();
                            }
                            // A new jewel for key row side starts at row side - fallCount: with
                            // placeholders at rows 0 and 1 the new jewels start at rows -2 and -1
                            // and animateToRow brings each down two rows.
                            ngem.setGridPosition(side - fallCount, col);
                            this.entityLayer.b(ngem);
                            this.jewels.put(this.positionKey(side, col), ngem);
                        }
                    }
                }
            }

            for(int side = 0; side < 7; side++) {
                for(int row = 0; row < 9; row++) {
                    if(this.jewels.get(this.positionKey(row, side)) != null) {
                        this.jewels.get(this.positionKey(row, side)).animateToRow(row);
                    }
                }
            }

            AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.jewelFall);

        }

        // Cleared on every frame; only the branch below sets it again, so the refill runs once per
        // fall.
        this.refillPending = false;
        boolean pending = false;
        for(int j = 0; j < 9; j++) {
            for(int i = 0; i < 7; i++) {
                String jkey = this.positionKey(j, i);
                if(this.jewels.get(jkey) != null && this.jewels.get(jkey).isMoving()) {
                    i = 7;
                    j = 9;
                    pending = true;
                }
            }
        }

        if(!pending) {
            this.setState(State.CHECK_ELIMINATE);
            this.refillPending = true;
        }

    }

    /**
     * Skips null cells and jewels of type 7; otherwise plays the grow effect and passes the jewel
     * to eliminateJewel with the current animStep. Blasts call it for every cell in their reach,
     * so the null check covers empty and tiled cells.
     */
    private synchronized void activateJewel(GemSprite gem) {
        if(gem == null) return;
        if(gem.getType() == 7) return;
        gem.playGrowEffect();
        this.eliminateJewel(this.animStep, gem);
    }

    /**
     * Hits the tiles above, below, left and right of a cleared jewel through hitBackgroundCell;
     * null and type 7 are skipped as in activateJewel.
     */
    private synchronized void damageNeighbors(GemSprite gem) {
        if(gem == null) {
            return;
        }

        if(gem.getType() == 7) {
            return;
        }

        this.hitBackgroundCell(gem.getRow() + 1, gem.getColumn());
        this.hitBackgroundCell(gem.getRow() - 1, gem.getColumn());
        this.hitBackgroundCell(gem.getRow(), gem.getColumn() + 1);
        this.hitBackgroundCell(gem.getRow(), gem.getColumn() - 1);
    }

    /**
     * Clears the 3 by 3 block around a matchLength-1 jewel: each of the eight neighbours goes
     * through activateJewel and damageNeighbors, then the centre jewel through activateJewel, with
     * a burst sprite centred on it, the bomb sound and a board shake. The while loop runs the
     * eight-cell pass twice.
     */
    private synchronized void explodeSquare(GemSprite gem) {
        final org.andengine.c.e.a_2 burst = new org.andengine.c.e.a_2(0f, 0f, GameResources.getInstance().textures.effectBombJewel, GameContext.vertexBufferManager);
        burst.a_(gem.w() + (gem.L() - burst.L()) / 2f, gem.x() + (gem.M() - burst.M()) / 2f);
        this.effectLayer.b(burst);
        int row = gem.getRow();
        int col = gem.getColumn();
        int iter = 0;
        while(iter < 2) {
            GemSprite g1 = this.jewels.get(this.positionKey(row - 1, col - 1));
            this.activateJewel(g1);
            this.damageNeighbors(this.jewels.get(this.positionKey(gem.getRow() - 1, col - 1)));
            g1 = this.jewels.get(this.positionKey(row, col - 1));
            this.activateJewel(g1);
            this.damageNeighbors(this.jewels.get(this.positionKey(row, col - 1)));
            g1 = this.jewels.get(this.positionKey(row + 1, col - 1));
            this.activateJewel(g1);
            this.damageNeighbors(this.jewels.get(this.positionKey(row + 1, col - 1)));
            g1 = this.jewels.get(this.positionKey(row - 1, gem.getColumn()));
            this.activateJewel(g1);
            this.damageNeighbors(this.jewels.get(this.positionKey(row - 1, col)));
            g1 = this.jewels.get(this.positionKey(row + 1, col));
            this.activateJewel(g1);
            this.damageNeighbors(this.jewels.get(this.positionKey(row + 1, col)));
            g1 = this.jewels.get(this.positionKey(row - 1, col + 1));
            this.activateJewel(g1);
            this.damageNeighbors(this.jewels.get(this.positionKey(row - 1, col + 1)));
            g1 = this.jewels.get(this.positionKey(row, col + 1));
            this.activateJewel(g1);
            this.damageNeighbors(this.jewels.get(this.positionKey(row, col + 1)));
            g1 = this.jewels.get(this.positionKey(row + 1, col + 1));
            this.activateJewel(g1);
            this.damageNeighbors(this.jewels.get(this.positionKey(row + 1, col + 1)));
            ++iter;
        }

        this.activateJewel(gem);
        AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.bomb);
        // The a() callback queues effectLayer.c(burst) on the update thread; b() is empty.
        burst.a(50L, false, new org.andengine.c.e.a_2.a() {
            @Override
            public final void a() {
                GameContext.activity.runOnUpdateThread(new Runnable() {
                    @Override
                    public final void run() {
                        effectLayer.c(burst);
                    }
                });
            }

            @Override
            public final void b() {
            }
        });
        this.animateSprite();
    }

    /**
     * Clears the jewel's whole row with activateJewel and hits the tile in each column through
     * hitBackgroundCell; the burst's b() callback plays electric and its a() callback queues
     * effectLayer.c(burst).
     */
    private synchronized void explodeRow(GemSprite gem) {
        final org.andengine.c.e.a_2 burst = new org.andengine.c.e.a_2(0f, 0f, GameResources.getInstance().textures.effectEliminateRow, GameContext.vertexBufferManager);
        // 462 is 7 columns of 66, so (462 - burst.L()) / 2 centres the burst across the board's
        // width.
        burst.a_((462f - burst.L()) / 2f, gem.x() + (gem.M() - burst.M()) / 2f);
        this.effectLayer.b(burst);
        GemSprite g = null;
        int col = 0;
        while(col < 7) {
            g = this.jewels.get(this.positionKey(gem.getRow(), col));
            this.activateJewel(g);
            this.hitBackgroundCell(gem.getRow(), col);
            ++col;
        }

        burst.a(50L, false, new org.andengine.c.e.a_2.a() {
            @Override
            public final void a() {
                GameContext.activity.runOnUpdateThread(new Runnable() {
                    @Override
                    public final void run() {
                        effectLayer.c(burst);
                    }
                });
            }

            @Override
            public final void b() {
                AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.electric);
            }
        });
    }

    /**
     * Column version of explodeRow: 594 is 9 rows of 66 and centres the burst along the column.
     * Tiles are hit through crackBackgroundCell, and rows are walked from 0 upward, so if a tile
     * reaches state 0 here, the tile under it can be hit in the same pass.
     */
    private synchronized void explodeColumn(GemSprite gem) {
        final org.andengine.c.e.a_2 burst = new org.andengine.c.e.a_2(0f, 0f, GameResources.getInstance().textures.effectEliminateColumn, GameContext.vertexBufferManager);
        burst.a_(gem.w() + (gem.L() - burst.L()) / 2f, (594f - burst.M()) / 2f);
        this.effectLayer.b(burst);
        int row = 0;
        while(row < 9) {
            GemSprite g = this.jewels.get(this.positionKey(row, gem.getColumn()));
            this.activateJewel(g);
            this.crackBackgroundCell(row, gem.getColumn());
            ++row;
        }

        burst.a(50L, false, new org.andengine.c.e.a_2.a() {
            @Override
            public final void a() {
                GameContext.activity.runOnUpdateThread(new Runnable() {
                    @Override
                    public final void run() {
                        effectLayer.c(burst);
                    }
                });
            }

            @Override
            public final void b() {
                AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.electric);
            }
        });
    }

    /**
     * Damages the tile at (row, col) only when the cell one row lower has no tile, so only the top
     * tile of a stack takes hits from matches and row blasts; each hit plays mineralLand. Example:
     * with tiles at rows 6 and 7 of a column, a clear at row 5 hits row 6, and a hit aimed at row
     * 7 does nothing while row 6 stays keyed.
     */
    private synchronized void hitBackgroundCell(int row, int col) {
        Tile grid = this.backgroundGrid.get(this.positionKey(row, col));
        if(this.backgroundGrid.get(this.positionKey(row, col)) != null) {
            if(this.backgroundGrid.get(this.positionKey(row - 1, col)) == null) {
                grid.decrementState();
                AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.mineralLand);
            }
        }
    }

    /**
     * Column-blast variant: a tile one row lower counts as clear when its getState() is 0, the
     * state at which playCellBreakEffect queues its removal, so a tile waiting for removal no
     * longer shields the one beneath it. No sound is played here.
     */
    private synchronized void crackBackgroundCell(int row, int col) {
        Tile grid = this.backgroundGrid.get(this.positionKey(row, col));
        if(this.backgroundGrid.get(this.positionKey(row, col)) != null) {
            if(this.backgroundGrid.get(this.positionKey(row - 1, col)) == null || this.backgroundGrid.get(this.positionKey(row - 1, col)).getState() == 0) {
                grid.decrementState();
            }
        }
    }

    /**
     * Sends a SpinEffect built from the jewel toward the HUD collectTarget, at the target's centre
     * x minus half of spin.L() and its centre y minus 65 (5 + 60). The two-argument callback
     * releases the effect, passes it to c on the UI thread and reports 10 to comboListener; the
     * jewel itself only gets playGrowEffect here.
     */
    private synchronized void fireProjectile(GemSprite gem) {
        final SpinEffect spin = new SpinEffect(gem);
        spin.spinTo(GameContext.activity.gameScene.hud.collectTarget.getCenterX() - spin.L() / 2f, GameContext.activity.gameScene.hud.collectTarget.getCenterY() -
                5f - 60f, new org.andengine.c.a.h.a() {
            @Override
            public final void a(Object item) {
            }

            @Override
            public final void a(org.andengine.d.h.g modifier, Object item) {
                GameContext.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        EffectHelper.release(((b_2)spin));
                        MineralGameSprite.this.c(spin);
                    }
                });
                if(MineralGameSprite.this.comboListener != null) {
                    MineralGameSprite.this.comboListener.onComboChanged(10);
                }
            }
        });
        this.b(spin);
        gem.playGrowEffect();
    }

    /**
     * Blast of an armed matchLength-2 jewel: collects every other jewel of its type with
     * matchLength 0 that is not already in state 3, then runs one lightning FadeSprite per target,
     * delayed 0.15 s per list index. Each strike sets its target to state 3 in onStart and passes
     * it to eliminateJewel with step 1 in onAnimationStart. The board state is left alone, since
     * eliminateJewels sets PLAYING_ANIMATION right after.
     */
    private synchronized void clearSameType(final GemSprite gem) {
        List<GemSprite> list = new ArrayList<>();
        int row = 0;
        while(row < 9) {
            int col = 0;
            while(col < 7) {
                GemSprite jw = this.jewels.get(this.positionKey(row, col));
                if(jw != null && jw.getType() == gem.getType()) {
                    // The source jewel is excluded by position and jewels with a non-zero
                    // matchLength are never targeted, so other specials of the type are kept.
                    if(jw.getMatchLength() == 0 && (jw.getRow() != gem.getRow() || jw.getColumn() != gem.getColumn())) {
                        if(jw.getState() != 3) {
                            list.add(jw);
                        }
                    }
                }

                ++col;
            }

            ++row;
        }

        int iter = 0;
        while(iter < list.size()) {
            final int matchRow = list.get(iter).getRow();
            final int matchCol = list.get(iter).getColumn();
            final FadeSprite fade = new FadeSprite(GameResources.getInstance().textures.effectLightingEliminate, GameContext.vertexBufferManager);
            // For row 3, column 2 this gives 132 + (66 - fade.L()) / 2 and 264 - fade.M(), using
            // the same 66 cell size as the touch handler.
            fade.a_(matchCol * 66 + (66f - fade.L()) / 2f, matchRow * 66 + 66 - fade.M());
            this.effectLayer.b(fade);
            fade.a(false);
            if(this.jewels.get(this.positionKey(matchRow, matchCol)) != null || this.jewels.get(this.positionKey(matchRow, matchCol)).getType() == 7) {
                final int order = iter;
                fade.fadeOut(iter * 0.15f, new FadeSprite.FadeListener() {
                    @Override
                    public void onStart() {
                        jewels.get(positionKey(matchRow, matchCol)).setState(3);
                    }

                    @Override
                    public void onAnimationEnd() {
                        // order is the list index captured for this strike; the strike with the
                        // largest delay is the one that sets the source jewel to state 3.
                        if(order == list.size() - 1) {
                            gem.setState(3);
                        }

                        GameContext.activity.runOnUpdateThread(new Runnable() {
                            @Override
                            public final void run() {
                                effectLayer.c(fade);
                            }
                        });
                    }

                    @Override
                    public void onAnimationStart() {
                        fade.a(true);
                        AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.blitz);
                        if(jewels.get(positionKey(matchRow, matchCol)) != null) {
                            jewels.get(positionKey(matchRow, matchCol)).playGrowEffect();
                        }

                        eliminateJewel(1, jewels.get(positionKey(matchRow, matchCol)));
                        GemSprite g = jewels.get(positionKey(matchRow, matchCol));
                    }
                });
            }

            ++iter;
        }

        gem.playShrinkEffect();
        this.eliminateJewel(this.animStep, gem);
        this.animateSprite();
    }

    /**
     * Move-triggered version of the type clear. It takes the type to hit from the partner jewel,
     * staggers strikes 0.2 s apart, and moves to JEWEL_FALLING when the last strike's animation
     * ends.
     */
    private synchronized void clearJewelsOfType(final int type, final GemSprite gem) {
        List<GemSprite> list = new ArrayList<>();
        int row = 0;
        while(row < 9) {
            int col = 0;
            while(col < 7) {
                GemSprite jw = this.jewels.get(this.positionKey(row, col));
                if(jw != null && jw.getType() == type) {
                    // As in clearSameType, the jewel that triggered the clear and every jewel with
                    // a non-zero matchLength are left out.
                    if(jw.getMatchLength() == 0 && (jw.getRow() != gem.getRow() || jw.getColumn() != gem.getColumn())) {
                        if(jw.getState() != 3) {
                            list.add(jw);
                        }
                    }
                }

                ++col;
            }

            ++row;
        }

        int iter = 0;
        while(iter < list.size()) {
            final int row2 = list.get(iter).getRow();
            final int col2 = list.get(iter).getColumn();
            final FadeSprite fade = new FadeSprite(GameResources.getInstance().textures.effectLightingEliminate, GameContext.vertexBufferManager);
            fade.a_(col2 * 66 + (66f - fade.L()) / 2f, row2 * 66 + 66 - fade.M());
            this.effectLayer.b(fade);
            fade.a(false);
            if(this.jewels.get(this.positionKey(row2, col2)) != null || this.jewels.get(this.positionKey(row2, col2)).getType() != 7) {
                final int order = iter;
                fade.fadeOut(iter * 0.2f, new FadeSprite.FadeListener() {
                    @Override
                    public void onStart() {
                        jewels.get(positionKey(row2, col2)).setState(3);
                    }

                    @Override
                    public void onAnimationEnd() {
                        // onUpdate is idle in GAME_PLAY_MOVE_ELIMINATE_LIGHTING, so this call
                        // moves the board on; state 3 on the triggering jewel makes
                        // processSpecialJewels replace it as well.
                        if(order == list.size() - 1) {
                            gem.setState(3);
                            setState(State.JEWEL_FALLING);
                        }

                        GameContext.activity.runOnUpdateThread(new Runnable() {
                            @Override
                            public final void run() {
                                effectLayer.c(fade);
                            }
                        });
                    }

                    @Override
                    public void onAnimationStart() {
                        fade.a(true);
                        AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.blitz);
                        if(jewels.get(positionKey(row2, col2)) != null) {
                            jewels.get(positionKey(row2, col2)).playGrowEffect();
                        }

                        GemSprite g = jewels.get(positionKey(row2, col2));
                        eliminateJewel(1, jewels.get(positionKey(row2, col2)));
                    }
                });
            }

            ++iter;
        }

        // Unlike clearSameType, the triggering jewel is not passed to eliminateJewel; it leaves
        // the board through the state 3 set by the last strike.
        gem.playShrinkEffect();
        this.animateSprite();
    }

    /**
     * Shakes the whole board after square and type blasts. The listener's two-argument method puts
     * the board at 9, 65, midway between the 1 and 17 of the first list and the only value of the
     * second, then calls shakeListener.
     */
    private void animateSprite() {
        // short horizontal shake, then back to the resting position
        l shake = new l(new l.b(new float[]{1f, 9f, 17f, 9f, 1f, 9f, 17f, 9f, 1f, 9f, 17f, 9f,
                1f, 9f, 17f, 9f, 1f},
                new float[]{65f, 65f, 65f, 65f, 65f, 65f, 65f, 65f, 65f, 65f, 65f, 65f, 65f,
                65f, 65f, 65f, 65f}));
        shake.a(new org.andengine.d.h.g.a() {
            @Override
            public final void a(Object item) {
            }

            @Override
            public final void a(org.andengine.d.h.g modifier, Object item) {
                if(MineralGameSprite.this.shakeListener != null) {
                    MineralGameSprite.this.shakeListener.onItemAdded(MineralGameSprite.this);
                }

                MineralGameSprite.this.a_(9f, 65f);
            }
        });
        this.a(shake);
    }

    /**
     * After the map exchange, checks whether either moved jewel now lies in a line of three or
     * more, horizontal or vertical, and stops at the first true result.
     */
    private synchronized boolean hasMatchAtSelection() {
        return this.hasHorizontalRun(this.jewels.get(this.positionKey(this.selRow, this.selCol))) ? true : (this.hasHorizontalRun(this.jewels.get(this.positionKey(this.swapRow, this.swapCol)))) ?
                true : (this.hasVerticalRun(this.jewels.get(this.positionKey(this.selRow, this.selCol)))) ? true :
                    this.hasVerticalRun(this.jewels.get(this.positionKey(this.swapRow, this.swapCol)));
    }

    /**
     * Counts same-type jewels on both sides of the jewel in its row, each side ending at a
     * different type and stepping over cells with no jewel, and returns true when at least two are
     * found, a line of three with the jewel. Example: types 2,2,[2],5 in columns 0 to 3 count 2,
     * so true; 2,[2],5 count 1, so false. A null jewel gives false.
     */
    private boolean hasHorizontalRun(GemSprite gem) {
        boolean found = false;
        if(gem == null) {
            return found;
        }
        else {
            int row = gem.getRow();
            int col = gem.getColumn();
            int gemType = gem.getType();
            int run = 0;
            int c = col - 1;
            while(c >= 0) {
                if(this.jewels.get(this.positionKey(row, c)) != null) {
                    if(gemType == this.jewels.get(this.positionKey(row, c)).getType()) {
                        ++run;
                    }
                    else {
                        // c = 0 followed by --c leaves -1 and ends the loop.
                        c = 0;
                    }
                }

                --c;
            }

            for(int calc = gem.getColumn(); calc + 1 < 7; ++calc) {
                if(this.jewels.get(this.positionKey(row, calc + 1)) != null) {
                    if(gemType == this.jewels.get(this.positionKey(row, calc + 1)).getType()) {
                        ++run;
                    }
                    else {
                        calc = 7;
                    }
                }
            }

            if(run > 1) {
                found = true;
            }

            return found;
        }
    }

    /**
     * Same count along the jewel's column, rows 0 to 8.
     */
    private boolean hasVerticalRun(GemSprite gem) {
        boolean found = false;
        if(gem == null) {
            return found;
        }
        else {
            int row = gem.getRow();
            int col = gem.getColumn();
            int gemType = gem.getType();
            int run = 0;
            int r = row - 1;
            while(r >= 0) {
                if(this.jewels.get(this.positionKey(r, col)) != null) {
                    if(gemType == this.jewels.get(this.positionKey(r, col)).getType()) {
                        ++run;
                    }
                    else {
                        r = 0;
                    }
                }

                --r;
            }

            for(int calc = gem.getRow(); calc + 1 < 9; ++calc) {
                if(this.jewels.get(this.positionKey(calc + 1, col)) != null) {
                    if(gemType == this.jewels.get(this.positionKey(calc + 1, col)).getType()) {
                        ++run;
                    }
                    else {
                        calc = 9;
                    }
                }
            }

            if(run > 1) {
                found = true;
            }

            return found;
        }
    }

    /**
     * Takes touches only in WAITING and while not paused, and every path returns true. Only events
     * whose e() is 0 or 2 go on. The cell is (int)(touchY / 66), (int)(touchX / 66): x 140, y 200
     * gives row 3, column 2. A cell not next to the held pick becomes the new pick with the cursor
     * moved to it; a neighbour starts the swap through updateMoveState with animStep set to 0.
     */
    @Override
    public final boolean a(org.andengine.input.a.a_2 event, float touchX, float touchY) {
        if(this.getState() != State.WAITING) {
            return true;
        }
        else if(this.paused) {
            return true;
        }
        else {
            if(event.e() != 0) {
                if(event.e() != 2) {
                    return true;
                }
            }

            this.selRow = (int)(touchY / 66f);
            this.selCol = (int)(touchX / 66f);
            String key = this.positionKey(this.selRow, this.selCol);
            // selRow and selCol are already overwritten, even for a tiled cell; the held pick
            // lives in swapRow and swapCol, so such a tap leaves it in place.
            boolean isFree = this.backgroundGrid.get(key) == null ? true : false;
            if(isFree) {
                if(!this.isAdjacent()) {
                    this.swapRow = this.selRow;
                    this.swapCol = this.selCol;
                    this.selectionCursor.moveTo(this.selRow, this.selCol);
                }
                else {
                    this.selectionCursor.a(false);
                    this.updateMoveState();
                    this.animStep = 0;
                }
            }

            return true;
        }
    }

    /**
     * True only for orthogonal neighbours: same column with rows one apart, or same row with
     * columns one apart. Diagonals, the same cell and the -2 no-pick value give false. The nested
     * synchronized blocks lock the same object, which the holding thread can re-enter.
     */
    private boolean isAdjacent() {
        synchronized(this) {
            synchronized(this) {
                boolean adjacent = true;
                if(Math.abs(this.selRow - this.swapRow) != 1 || this.selCol != this.swapCol) {
                    adjacent = (Math.abs(this.selCol -
                            this.swapCol) != 1 || this.selRow != this.swapRow ? false : true);
                }
                return adjacent;
            }
        }
    }

    /**
     * Maps the pick pair to a MOVE_* state by where the first pick (swap) lies relative to the
     * second (sel): smaller row MOVE_DOWN, larger row MOVE_UP, smaller column MOVE_RIGHT, larger
     * column MOVE_LEFT. The starting MOVE_UP only remains when no branch matches, which isAdjacent
     * rules out before this runs.
     */
    private synchronized void updateMoveState() {
        State state = State.MOVE_UP;
        if(this.swapRow < this.selRow && this.swapCol == this.selCol) {
            state = State.MOVE_DOWN;
        }
        else if(this.swapRow > this.selRow && this.swapCol == this.selCol) {
            state = State.MOVE_UP;
        }
        else if(this.swapRow == this.selRow && this.swapCol < this.selCol) {
            state = State.MOVE_RIGHT;
        }
        else if(this.swapRow == this.selRow && this.swapCol > this.selCol) {
            state = State.MOVE_LEFT;
        }

        this.setState(state);
    }

    /**
     * Restarts the board: gridLevel back to 0 and tiles cleared, then the same rebuild as refresh
     * without new layers or cursor, ending in CHECK_ELIMINATE so any lines in the new fill are
     * cleared through the normal cascade. When jewels exist the rebuild waits for clearJewels to
     * call onItemAdded on the listener; otherwise it runs at once.
     */
    @Override
    public final void reset() {
        GameLog.log("MineralGameSprite", "restartGame()");
        super.reset();
        this.gridLevel = 0;
        this.backgroundGrid.clear();
        if(this.jewels.size() > 0) {
            this.clearJewels(new ItemListener() {
                @Override
                public void onItemAdded(b_2 item) {
                    if(backgroundGrid != null) {
                        backgroundGrid.clear();
                    }

                    backgroundGrid = createTiles();
                    attachCells(backgroundGrid);
                    jewels = fillJewelMap();
                    createJewels();
                    setState(State.CHECK_ELIMINATE);
                }

                @Override
                public void onItemRemoved(b_2 item) {
                }
            });
        }
        else {
            if(this.backgroundGrid != null) {
                this.backgroundGrid.clear();
            }

            this.backgroundGrid = this.createTiles();
            this.attachCells(this.backgroundGrid);
            this.jewels = this.fillJewelMap();
            this.createJewels();
            this.setState(State.CHECK_ELIMINATE);
        }

    }

    /**
     * paused is set after super.pause(); from then on onUpdate and the touch handler do nothing.
     */
    @Override
    public final void pause() {
        GameLog.log("MineralGameSprite", "pauseGame()");
        super.pause();
        this.paused = true;
    }

    /**
     * Clears paused after super.restartTimer(), so frames and touches are handled again.
     */
    @Override
    public final void restartTimer() {
        GameLog.log("MineralGameSprite", "resumeGame()");
        super.restartTimer();
        this.paused = false;
    }

    public final void setCallback(MineralGameCallback miningCallback) {
        this.callback = miningCallback;
    }

    /**
     * The type comes from org.andengine.d.g.a.a(1, 5) and the second argument is 0;
     * processSpecialJewels passes 3 or 4 there for its specials.
     */
    private static GemSprite createRandomJewel() {
        return new GemSprite(org.andengine.d.g.a.a(1, 5), 0);
    }

    /**
     * Map removal and detaching are deferred to the update thread, so they run in step with the
     * engine's own updates. The key is built from the tile's getRow() and getCol() values.
     */
    private synchronized void removeBackgroundCell(final Tile tile) {
        GameContext.activity.runOnUpdateThread(new Runnable() {
            @Override
            public final void run() {
                backgroundGrid.remove(positionKey(tile.getRow(), tile.getCol()));
                tile.a(false);
                c(((b_2)tile));
                EffectHelper.release(((b_2)tile));
            }
        });
    }

    /**
     * Walks rows 0 to 8 and, for each tiled cell, calls a(false) on the tile at once and queues c
     * on it and removal of its key on the UI thread; the runnable looks the tile up by key when it
     * runs.
     */
    @Override
    public final synchronized void onReset() {
        GameLog.log("MineralGameSprite", "eliminateBackgroundGridWhenGameOver()");
        int r = 0;
        while(r < 9) {
            int c = 0;
            while(c < 7) {
                final String key = this.positionKey(r, c);
                if(this.backgroundGrid.get(key) != null) {
                    this.backgroundGrid.get(key).a(false);
                    GameContext.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            c(((b_2)backgroundGrid.get(key)));
                            backgroundGrid.remove(key);
                        }
                    });
                }

                ++c;
            }

            ++r;
        }
    }

    /**
     * Runs through cellListener each time a tile reports onDecrement. A debris sprite starts at
     * the tile's w() and x() with mineralLand1Elimination when the tile's state is 1 or 2 and
     * mineralLand2Elimination otherwise, and a 0.6 j modifier offsets it by
     * org.andengine.d.g.a.a(-10, 10) on the first coordinate and 25 on the second. Its
     * two-argument method releases the sprite and passes it to c on the UI thread.
     */
    private synchronized void playCellBreakEffect(final Tile backgroundCell) {
        int bonus = backgroundCell.getBonusType();
        org.andengine.opengl.c.c.c tex;
        switch(backgroundCell.getState()) {
        case 1:
        case 2: {
            tex = GameResources.getInstance().textures.mineralLand1Elimination;
            break;
        }
        default: {
            tex = GameResources.getInstance().textures.mineralLand2Elimination;
            break;
        }
        }

        final org.andengine.c.e.a_2 dr = new org.andengine.c.e.a_2(backgroundCell.w(), backgroundCell.x(), tex, GameContext.vertexBufferManager);
        final float cx = dr.w();
        final float cy = dr.x();
        this.b(dr);
        j jm = new j(0.6f, cx, org.andengine.d.g.a.a(-10, 10) + cx, cy, 25f + cy, org.andengine.d.h.a.a.a());
        dr.a(jm);
        jm.a(new org.andengine.d.h.g.a() {
            @Override
            public final void a(Object item) {
                dr.a(100L, false);
                // The tile is removed only once its state is 0; until then it stays keyed and
                // still blocks hitBackgroundCell on the tile under it.
                if(backgroundCell.getState() == 0) {
                    removeBackgroundCell(backgroundCell);
                }
            }

            @Override
            public final void a(org.andengine.d.h.g modifier, Object item) {
                GameContext.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        EffectHelper.release(dr);
                        c(dr);
                    }
                });
            }
        });
        // A tile with a getBonusType() other than -1 also sends a mineralDiamond sprite from its
        // centre to 122, -10 over 1; the modifier's two-argument method reports the score to
        // scoreListener and 3 to callback, then releases the sprite.
        if(bonus != -1) {
            // Read now, when the tile breaks, rather than when the diamond's modifier finishes.
            final int score = backgroundCell.getBonusScore();
            final org.andengine.c.e.e decim = new org.andengine.c.e.e(0f, 0f, GameResources.getInstance().textures.mineralDiamond, GameContext.vertexBufferManager);
            decim.a_(backgroundCell.w() + (backgroundCell.L() - decim.L()) / 2f, backgroundCell.x() + (backgroundCell.M() - decim.M()) / 2f);
            decim.f(bonus);
            j du = new j(1f, decim.w(), 122f, decim.x(), -10f);
            this.effectLayer.b(decim);
            decim.a(du);
            du.a(new org.andengine.d.h.g.a() {
                @Override
                public final void a(Object item) {
                }

                @Override
                public final void a(org.andengine.d.h.g modifier, Object item) {
                    if(MineralGameSprite.this.scoreListener != null) {
                        MineralGameSprite.this.scoreListener.onScoreChanged(score);
                    }

                    if(callback != null) {
                        callback.onScore(3);
                    }

                    GameContext.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            EffectHelper.release(((b_2)decim));
                            effectLayer.c(decim);
                        }
                    });
                }
            });
        }
    }

    /**
     * Hooks for the mining mode: onRowsAdded follows each addBackgroundRows, and onScore receives
     * 30 from each mining step's bonus sprite and 3 from each diamond's modifier listener.
     */
    public interface MineralGameCallback {
        void onRowsAdded();
        void onScore(int score);
    }
}
