/*
 * Runs an abstract 9-row by 7-column jewel board: gems live in a map keyed by positionKey(row,
 * column), and concrete subclasses supply onCreate, onUpdate, onReset and refresh. A repeating
 * timer counts its callbacks in timerTicks and, on every eleventh one while the state is WAITING,
 * lets showHint aim the cursor at a swap that would line up three gems. isStalemate tests the same
 * sixteen patterns to tell whether any such swap remains. State access and the hint, stalemate and
 * clear scans all lock the board's own monitor. createCursor must run before pause, resetTimer,
 * reset or a hint, since each dereferences cursor.
 */
package com.sytetor.game.jewels.board;

import java.util.HashMap;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.effect.GlowEffect;
import com.sytetor.game.jewels.effect.ScalePopEffect;
import com.sytetor.game.jewels.util.EffectHelper;
import com.sytetor.game.jewels.f.ItemListener;
import com.sytetor.game.jewels.piece.Cursor;
import com.sytetor.game.jewels.piece.GemSprite;
import com.sytetor.game.jewels.resources.GameResources;

import org.andengine.c.a.j;
import org.andengine.c.a.k;
import org.andengine.c.a.n;
import org.andengine.c.a.o;
import org.andengine.c.b.a_2;
import org.andengine.c.b_2;

public abstract class BaseBoard extends a_2 implements
		Refreshable {

	/**
	 * The only caller of onUpdate here; it is passed to BaseBoard.this.a only inside
	 * slideBoardOff's callback, so subclass updates start only after that slide.
	 */
	private final org.andengine.b.b.c updateHandler = new org.andengine.b.b.c() {
		@Override
		public final void a(float pSecondsElapsed) {
			onUpdate();
		}
	};

	private final org.andengine.b.b.b.b eliminateTimer = new org.andengine.b.b.b.b(
			new org.andengine.b.b.b.a() {
				@Override
				public final void a() {
					// timerTicks climbs 0 to 10 over ten callbacks, and the eleventh resets it and
					// calls showHint; the count restarts even when showHint does nothing because
					// the state is not WAITING.
					if (timerTicks == 10) {
						timerTicks = 0;
						showHint();
					} else {
						timerTicks++;
					}
				}
			});

	/**
	 * Only WAITING, CHECK_ELIMINATE and PLAYING_ANIMATION are set in this class, by reset,
	 * slideBoardOff and showStartBanner respectively.
	 */
	public static enum State {
		WAITING, MOVE_UP, MOVE_DOWN, MOVE_RIGHT, MOVE_LEFT, CHECK_ELIMINATE, JEWEL_ELIMINATING, JEWEL_FALLING, NO_ELIMINATE, GAME_OVER, PLAYING_ANIMATION, CHECK_GAME_STATE, GAME_STALEMATE, GAME_PLAY_MOVE_ELIMINATE_LIGHTING, GAME_MINING
	}

	/**
	 * An absent key or a null value means an empty cell, which sameType treats as a non-match.
	 */
	protected HashMap<String, GemSprite> jewels = new HashMap<String, GemSprite>();

	protected final float fallSpeed = 11.0f;

	/**
	 * Guarded by the board's monitor: besides getState and setState, only showHint reads it, and
	 * it does so inside its own synchronized body.
	 */
	private State state = State.WAITING;

	protected int score = 0;

	/**
	 * Cleared while the start banner runs, so a second showStartBanner call is ignored until the
	 * banner's callback sets it back.
	 */
	boolean inputEnabled = true;

	public a_2 effectLayer;

	protected a_2 overlayLayer;

	protected a_2 entityLayer;

	private int timerTicks = 0;

	protected GemSprite selectedJewel;

	protected Cursor selectionCursor;

	public Cursor cursor;

	protected ScoreListener scoreListener;

	protected ComboListener comboListener;

	private BaseBoard(org.andengine.opengl.d.e vbom) {
		super(9, 65, 462, 594, vbom);
		b(org.andengine.d.d.a.i);
	}

	public BaseBoard() {
		this(GameContext.vertexBufferManager);
	}

	/**
	 * Null on either side gives false, so probes off the board or into empty cells never match and
	 * never dereference a missing gem.
	 */
	private static boolean sameType(GemSprite a, GemSprite b) {
		return (a != null && b != null) && (a.getType() == b.getType());
	}

	// Looks for a jewel that completes a line of three after one swap and
	// points the cursor at the edge to swap across.
	private synchronized void showHint() {
		if (state == State.WAITING) {
			float x = -1, y = -1;
			boolean v = false;
			// Scans row by row from (0, 0); each matching branch sets i = 9 and j = 7 to end both
			// loops, so only the first match is hinted. Branches 1-4 look for a pair the gem would
			// complete by moving to column j - 1, branches 5-8 to column j + 1, 9-12 to row i - 1
			// and 13-16 to row i + 1; v marks the row-move cases.
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 7; j++) {
					GemSprite jewel = jewels.get(positionKey(i, j));
					// For example, with same-type gems at (2, 0) and (2, 1), a gem of that type at
					// (2, 3) takes this first branch: moving it to (2, 2) gives three in row 2.
					if (sameType(jewel, jewels.get(positionKey(i, j - 2)))
							&& sameType(jewel, jewels.get(positionKey(i, j - 3)))) {
						y = jewel.x() + (jewel.M() - cursor.M()) / 2;
						x = jewel.w() - cursor.L() / 2;
						i = 9;
						j = 7;
					} else if (sameType(jewel,
							jewels.get(positionKey(i - 1, j - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i - 2, j - 1)))) {
						y = jewel.x() + (jewel.M() - cursor.M()) / 2;
						x = jewel.w() - cursor.L() / 2;
						i = 9;
						j = 7;
					} else if (sameType(jewel,
							jewels.get(positionKey(i + 1, j - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i + 2, j - 1)))) {
						y = jewel.x() + (jewel.M() - cursor.M()) / 2;
						x = jewel.w() - cursor.L() / 2;
						i = 9;
						j = 7;
					} else if (sameType(jewel,
							jewels.get(positionKey(i - 1, j - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i + 1, j - 1)))) {
						y = jewel.x() + (jewel.M() - cursor.M()) / 2;
						x = jewel.w() - cursor.L() / 2;
						i = 9;
						j = 7;
					} else if (sameType(jewel, jewels.get(positionKey(i, j + 2)))
							&& sameType(jewel,
									jewels.get(positionKey(i, j + 3)))) {
						y = jewel.x() + (jewel.M() - cursor.M()) / 2;
						x = jewel.w() + jewel.L() - cursor.L() / 2;
						i = 9;
						j = 7;
					} else if (sameType(jewel,
							jewels.get(positionKey(i - 1, j + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i - 2, j + 1)))) {
						y = jewel.x() + (jewel.M() - cursor.M()) / 2;
						x = jewel.w() + jewel.L() - cursor.L() / 2;
						i = 9;
						j = 7;
					} else if (sameType(jewel,
							jewels.get(positionKey(i + 1, j + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i + 2, j + 1)))) {
						y = jewel.x() + (jewel.M() - cursor.M()) / 2;
						x = jewel.w() + jewel.L() - cursor.L() / 2;
						i = 9;
						j = 7;
					} else if (sameType(jewel,
							jewels.get(positionKey(i - 1, j + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i + 1, j + 1)))) {
						y = jewel.x() + (jewel.M() - cursor.M()) / 2;
						x = jewel.w() + jewel.L() - cursor.L() / 2;
						i = 9;
						j = 7;
					} else if (sameType(jewel, jewels.get(positionKey(i - 2, j)))
							&& sameType(jewel,
									jewels.get(positionKey(i - 3, j)))) {
						y = jewel.x()
								- cursor.M()
								/ 2;
						x = jewel.w() + (jewel.L() - cursor.L()) / 2;
						i = 9;
						j = 7;
						v = true;
					} else if (sameType(jewel,
							jewels.get(positionKey(i - 1, j - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i - 1, j - 2)))) {
						y = jewel.x()
								- cursor.M()
								/ 2;
						x = jewel.w() + (jewel.L() - cursor.L()) / 2;
						i = 9;
						j = 7;
						v = true;
					} else if (sameType(jewel,
							jewels.get(positionKey(i - 1, j + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i - 1, j + 2)))) {
						y = jewel.x()
								- cursor.M()
								/ 2;
						x = jewel.w() + (jewel.L() - cursor.L()) / 2;
						i = 9;
						j = 7;
						v = true;
					} else if (sameType(jewel,
							jewels.get(positionKey(i - 1, j + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i - 1, j - 1)))) {
						y = jewel.x()
								- cursor.M()
								/ 2;
						x = jewel.w() + (jewel.L() - cursor.L()) / 2;
						i = 9;
						j = 7;
						v = true;
					} else if (sameType(jewel, jewels.get(positionKey(i + 2, j)))
							&& sameType(jewel,
									jewels.get(positionKey(i + 3, j)))) {
						y = jewel.x() + jewel.M()
								- cursor.M()
								/ 2;
						x = jewel.w() + (jewel.L() - cursor.L()) / 2;
						i = 9;
						j = 7;
						v = true;
					} else if (sameType(jewel,
							jewels.get(positionKey(i + 1, j + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i + 1, j + 2)))) {
						y = jewel.x() + jewel.M()
								- cursor.M()
								/ 2;
						x = jewel.w() + (jewel.L() - cursor.L()) / 2;
						i = 9;
						j = 7;
						v = true;
					} else if (sameType(jewel,
							jewels.get(positionKey(i + 1, j - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i + 1, j - 2)))) {
						y = jewel.x() + jewel.M()
								- cursor.M()
								/ 2;
						x = jewel.w() + (jewel.L() - cursor.L()) / 2;
						i = 9;
						j = 7;
						v = true;
					} else if (sameType(jewel,
							jewels.get(positionKey(i + 1, j + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(i + 1, j - 1)))) {
						y = jewel.x() + jewel.M()
								- cursor.M()
								/ 2;
						x = jewel.w() + (jewel.L() - cursor.L()) / 2;
						i = 9;
						j = 7;
						v = true;
					}
				}
			}
			if (x != -1) {
				// Frames 2-3 mark a swap between rows, frames 0-1 a swap
				// between columns.
				if (v) {
					cursor.a_(x, y);
					cursor.a(true);
					cursor.a(new long[] { 100, 100 }, new int[] { 2, 3 });
				} else {
					cursor.a_(x, y);
					cursor.a(true);
					cursor.a(new long[] { 100, 100 }, new int[] { 0, 1 });
				}

			}
		}

	}

	public final synchronized void setState(State state) {
		this.state = state;
	}

	public abstract void onCreate();

	protected abstract void onUpdate();

	public void pause() {
		// Removes the hint timer and clears any hint on pause, without restarting the timer.
		b(eliminateTimer);
		cursor.stopAnimation();
	}

	public abstract void onReset();

	/**
	 * Unlike restartTimer, also zeroes timerTicks and stops the cursor animation, so a shown hint
	 * disappears and the eleven-callback wait starts from scratch.
	 */
	public final void resetTimer() {
		eliminateTimer.a();
		b(eliminateTimer);
		timerTicks = 0;
		cursor.stopAnimation();
		a(eliminateTimer);
	}

	/**
	 * score is zeroed only after onReset, so a subclass reading score inside onReset still sees
	 * the previous value.
	 */
	public void reset() {
		resetTimer();
		setState(State.WAITING);
		AudioManager.getInstance().playEffect(
				GameResources.getInstance().sounds.noMove);
		restartTimer();
		onReset();
		score = 0;
	}

	/**
	 * Leaves timerTicks and the cursor untouched, so the count toward the next hint carries on
	 * from where it was.
	 */
	public void restartTimer() {
		eliminateTimer.a();
		b(eliminateTimer);
		a(eliminateTimer);
	}

	public final void setScoreListener(ScoreListener scoreListener) {
		this.scoreListener = scoreListener;
	}

	public final void setComboListener(ComboListener comboListener) {
		this.comboListener = comboListener;
	}

	/**
	 * Must run before pause, resetTimer, reset or showHint reach cursor.
	 */
	public final void createCursor() {
		cursor = new Cursor();
		cursor.a(false);
		b(cursor);
	}

	// Map key of a board cell: row digits followed by column digits.
	public static String positionKey(int i, int j) {
		// For example (3, 5) gives "35"; single-digit rows 0-8 and columns 0-6 keep keys distinct,
		// while off-board probes such as (0, -2) just look up strings like "0-2".
		return String.valueOf(i) + String.valueOf(j);
	}

	/**
	 * The listener gets a delta of combo * 10, so a combo of 4 reports 40, and only when a
	 * ScoreListener is set; effectLayer must already be assigned, since effectLayer.b is called
	 * without a null check.
	 */
	public final void eliminateJewel(final int combo, final GemSprite jewel) {
		GlowEffect glowEffect = new GlowEffect(combo, jewel, effectLayer,
				GameContext.vertexBufferManager);
		if (scoreListener != null)
			scoreListener.onScoreChanged(combo * 10);
		effectLayer.b(glowEffect);
		glowEffect.playAnimation();
	}

	/**
	 * Combo 3 shows nothing, 4 picks rewardGood, 5 rewardExcellent, and every other value
	 * rewardPerfect.
	 */
	public final void showBonus(int combo) {
		if (3 == combo)
			return;
		org.andengine.opengl.c.c.b tr = null;
		if (4 == combo) {
			tr = GameResources.getInstance().textures.rewardGood;
		} else if (5 == combo) {
			tr = GameResources.getInstance().textures.rewardExcellent;
		} else {
			tr = GameResources.getInstance().textures.rewardPerfect;
		}
		ScalePopEffect scalePopEffect = new ScalePopEffect(tr, this,
				GameContext.vertexBufferManager);
		// Centres against the same 462 and 594 passed to the superclass constructor, then adds 7
		// to the first coordinate and subtracts 30 from the second; a texture 200 wide and 100
		// high lands at (138, 217).
		scalePopEffect.a_((462f - scalePopEffect.getWidth()) / 2 + 7,
				(594f - scalePopEffect.getHeight()) / 2 - 30);
		b(scalePopEffect);
		scalePopEffect.animate();
	}

	public final void showStartBanner(final ItemListener listener) {
		// A second call made before the two-argument callback below has run adds no banner.
		if (inputEnabled) {
			inputEnabled = false;
			final org.andengine.c.e.d banner = new org.andengine.c.e.d(0,
					0, GameResources.getInstance().textures.rewardNoMovableJewels,
					GameContext.vertexBufferManager);
			banner.a_((L() - banner.L()) / 2, (M() - banner.M()) / 2);

			k alphaM1 = new k(
					new n(org.andengine.d.h.a.b.a()),
					new org.andengine.c.a.a(org.andengine.d.h.a.b.a()));
			k scaleS1 = new k(
					new org.andengine.c.a.a(0.4f, 1.0f, 0),
					new n(
							0.4f, 1.0f, 0));
			o seq = new o(alphaM1, new org.andengine.c.a.b(
					0.8f), scaleS1);
			banner.a(seq);
			// The one-argument callback plays the noMove sound and reports onItemRemoved; the
			// two-argument one reports onItemAdded, switches every present gem to state 2 with a
			// grow effect and moves the board to PLAYING_ANIMATION.
			seq.a(new org.andengine.d.h.g.a() {
				@Override
				public final void a(Object pItem) {
					AudioManager.getInstance().playEffect(
							GameResources.getInstance().sounds.noMove);
					if (listener != null)
						listener.onItemRemoved(banner);
				}

				@Override
				public final void a(org.andengine.d.h.g pModifier, final Object pItem) {
					if (listener != null)
						listener.onItemAdded(banner);
					GameContext.runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							BaseBoard.this.c(banner);
							EffectHelper.release(banner);
						}
					});
					for (int i = 0; i < 9; i++) {
						for (int j = 0; j < 7; j++) {
							if (jewels.get(positionKey(i, j)) != null) {
								jewels.get(positionKey(i, j)).playGrowEffect();
								jewels.get(positionKey(i, j)).setState(2);
							}
						}
					}
					// Input is re-enabled only here, so if this callback never runs, later
					// showStartBanner calls stay no-ops.
					inputEnabled = true;
					setState(State.PLAYING_ANIMATION);
				}
			});
			b(banner);
		}
	}

	public final void slideBoardOff(final ItemListener listener) {
		j moveMod = new j(
				0.8f,
				0,
				0,
				-M(), 0,
				org.andengine.d.h.a.b.a());
		moveMod.a(new org.andengine.d.h.g.a() {
			@Override
			public final void a(Object pItem) {
				entityLayer.a(true);
			}

			@Override
			public final void a(org.andengine.d.h.g pModifier, Object pItem) {
				b_2 itemBoard = (b_2) pItem;
				// CHECK_ELIMINATE is set before updateHandler is passed on, so the first onUpdate
				// after the slide already sees that state.
				setState(State.CHECK_ELIMINATE);
				BaseBoard.this.a(updateHandler);
				resumeTimer();
				if (listener != null)
					listener.onItemAdded(itemBoard);
			}
		});
		entityLayer.a(moveMod);
	}

	/**
	 * Skips the eliminateTimer.a() and b(eliminateTimer) steps restartTimer takes first, and
	 * leaves timerTicks alone.
	 */
	public final void resumeTimer() {
		a(eliminateTimer);
	}

	public final synchronized State getState() {
		return state;
	}

	/**
	 * Returns false at the first gem fitting any of the sixteen patterns showHint tests and true
	 * when none does, including on an empty map; it ignores the board state. Neighbours are probed
	 * from the gem's own getRow() and getColumn(), not the loop's i and j, so those must match the
	 * key the gem is stored under.
	 */
	public final synchronized boolean isStalemate() {
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 7; j++) {
				GemSprite jewel = jewels.get(positionKey(i, j));
				if (jewel != null) {
					int x = jewel.getRow();
					int y = jewel.getColumn();
					if (sameType(jewel, jewels.get(positionKey(x, y - 2)))
							&& sameType(jewel, jewels.get(positionKey(x, y - 3)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x, y + 2)))
							&& sameType(jewel, jewels.get(positionKey(x, y + 3)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x - 1, y - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x - 2, y - 1)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x - 1, y - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x + 1, y - 1)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x - 1, y + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x - 2, y + 1)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x - 1, y + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x + 1, y + 1)))) {
						return false;
					} else if (sameType(jewel, jewels.get(positionKey(x - 2, y)))
							&& sameType(jewel,
									jewels.get(positionKey(x - 3, y)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x - 1, y - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x - 1, y - 2)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x - 1, y + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x - 1, y + 2)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x - 1, y + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x - 1, y - 1)))) {
						return false;
					} else if (sameType(jewel, jewels.get(positionKey(x + 2, y)))
							&& sameType(jewel,
									jewels.get(positionKey(x + 3, y)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x + 1, y + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x + 2, y + 1)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x + 1, y - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x + 2, y - 1)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x + 1, y + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x + 1, y + 2)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x + 1, y - 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x + 1, y - 2)))) {
						return false;
					} else if (sameType(jewel,
							jewels.get(positionKey(x + 1, y + 1)))
							&& sameType(jewel,
									jewels.get(positionKey(x + 1, y - 1)))) {
						return false;
					}
				}
			}
		}

		return true;
	}

	public final void hideJewels() {
		selectionCursor.a(false);
	}

	/**
	 * Receives the points added by one elimination, not a running total.
	 */
	public interface ScoreListener {
		void onScoreChanged(int score);
	}

	public interface ComboListener {
		void onComboChanged(int combo);
	}

	public final synchronized void clearJewels(final ItemListener listener) {
		// Entries are removed inside the loops without a ConcurrentModificationException because
		// the keys are computed, not taken from an iterator over the map.
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 7; j++) {
				if (jewels.get(positionKey(i, j)) != null) {
					jewels.get(positionKey(i, j)).setState(2);
					// Only the first jewel reports to the caller's listener.
					if (i == 0 && j == 0) {
						// If cell (0, 0) is empty, the caller's listener is never called.
						jewels.get(positionKey(i, j)).moveWithCallback(new ItemListener() {
							@Override
							public final void onItemAdded(final b_2 pItem) {
								if (listener != null)
									listener.onItemAdded(pItem);
								GameContext.runOnUiThread(new Runnable() {
									@Override
									public final void run() {
										entityLayer.c(pItem);
										EffectHelper.release(pItem);
									}
								});
							}

							@Override
							public final void onItemRemoved(b_2 pItem) {
								if (listener != null)
									listener.onItemRemoved(pItem);
							}
						});
					} else {
						jewels.get(positionKey(i, j)).moveWithCallback(new ItemListener() {
							@Override
							public final void onItemAdded(final b_2 pItem) {
								GameContext.runOnUiThread(new Runnable() {
									@Override
									public final void run() {
										entityLayer.c(pItem);
										EffectHelper.release(pItem);
									}
								});
							}

							@Override
							public final void onItemRemoved(b_2 pItem) {
							}
						});
					}
					// The key is dropped right after moveWithCallback returns, so later hint,
					// stalemate and clear scans treat the cell as empty.
					jewels.remove(positionKey(i, j));
				}
			}
		}
	}
}
