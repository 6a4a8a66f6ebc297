/*
 * Runs one numbered level of the jewel board: spinners come from that level's row of strings,
 * extra gems appear at intervals of removed gems, and once no spinners remain onCreate drops a
 * type-7 gem into the top row. The refilling flag links the steps of onCreate. The first pass with
 * an empty spinner map launches the gem and returns. Later passes scan row 8 for a type-7 gem and
 * call the settle listener if they find one. Stalemate and reset clear the flag.
 */
package com.sytetor.game.jewels.board;

import java.util.HashMap;

import org.andengine.c.a.j;
import org.andengine.c.a.k;
import org.andengine.c.a.n;
import org.andengine.c.a.o;
import org.andengine.c.b_2;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.f.ItemListener;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.util.EffectHelper;
import com.sytetor.game.jewels.piece.GemSprite;

public final class ClassicLevel extends JewelBoard {
	/**
	 * True from the onCreate pass that finds the spinner map empty until a stalemate or reset;
	 * while true, onCreate only watches row 8.
	 */
	private boolean refilling;
	private int levelIndex;
	private SettleListener settleListener;

	public ClassicLevel(final int levelIndex) {
		this.levelIndex = levelIndex;
		refilling = false;
	}

	@Override
	public void onCreate() {
		if (refilling) {
			boolean gameStart = false;
			for (int j = 0; j < 7; ++j) {
				// Row 8 is scanned across columns 0 to 6; finding a gem whose type is 7 there
				// notifies the settle listener.
				final String jewelKey = positionKey(8, j);
				if (jewels.get(jewelKey) != null
						&& jewels.get(jewelKey).getType() == 7) {
					gameStart = true;
					break;
				}
			}

			if (gameStart) {
				if (settleListener != null) {
					settleListener.onSettled();
				}
			}
		} else {
			refilling = (mSpinners.size() == 0);
			if (refilling) {
				int col = org.andengine.d.g.a.a(0, 6);
				// When the random column's top gem has a nonzero match length, the search moves right first
				// and then left to the nearest top-row gem whose match length is 0; if there is none, the
				// random column is kept.
				if (jewels.get(positionKey(0, col)).getMatchLength() != 0) {
					for (int i = col; i < 7; ++i) {
						if (jewels.get(positionKey(0, i + 1)) != null
								&& jewels.get(positionKey(0, i + 1)).getMatchLength() == 0) {
							col = i + 1;
							break;
						}
					}

					for (int i = col; i >= 0; --i) {
						if (jewels.get(positionKey(0, i - 1)) != null
								&& jewels.get(positionKey(0, i - 1)).getMatchLength() == 0) {
							col = i - 1;
							break;
						}
					}
				}

				// a new gem appears in the middle of the board and moves into the top row of the chosen column
				this.selectedJewel = new GemSprite(7, 0);
				// Added to effectLayer, not entityLayer, so it stays outside the jewels map until
				// it lands.
				this.effectLayer.b(this.selectedJewel);
				// Centers the gem in a 462 by 594 area, using its own width and height.
				this.selectedJewel.a_((462f - selectedJewel.L()) / 2f,
						(594f - selectedJewel.M()) / 2f);
				this.selectedJewel.f(8f);
				if (selectedJewel.getType() == 7) {
					selectedJewel.a(100L, true);
				}
				final float size = 8f;
				final n scaleToBig = new n(0.7f, size,
						1f);
				// The target x is col * 66 and y is 5, matching the spinner grid in
				// createSpinners, so column 3 ends at (198, 5).
				final j move = new j(0.5f, selectedJewel.w(),
						col * 66f + 0f, selectedJewel.x(),
						5f);
				final k group = new k(scaleToBig, move);
				final o sequence = new o(new org.andengine.c.a.b(0.2f),
						group);
				selectedJewel.a(sequence);
				// A final copy is needed because col is reassigned above and the callback must
				// capture it.
				final int targetColumn = col;
				sequence.a(new org.andengine.d.h.g.a() {

					@Override
					public void a(Object pItem) {
					}

					@Override
					public void a(final org.andengine.d.h.g pLoopEntityModifier,
							final Object pItem) {
						final String key = positionKey(0, targetColumn);
						AudioManager.getInstance().playEffect(
								GameResources.getInstance().sounds.starDash);
						// Swapping the gem into the map is deferred to the UI thread. The old
						// top-row gem is detached from entityLayer before its map entry is
						// overwritten.
						GameContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								entityLayer.c(jewels.get(key));
								jewels.remove(key);
								jewels.put(key, selectedJewel);

								playShakeAnimation(new ItemListener() {
									@Override
									public void onItemAdded(b_2 item) {
										setState(State.WAITING);
									}

									@Override
									public void onItemRemoved(b_2 item) {
									}
								});
							}
						});
					}
				});
				// The board takes no input until the gem lands; the shake's end sets WAITING.
				setState(State.NO_ELIMINATE);
				return;
			}
		}

		setState(State.WAITING);
		// Reached on normal passes and after each row 8 scan. A stalemate also clears refilling,
		// so a later pass can launch the gem again.
		if (this.isStalemate()) {
			setState(State.GAME_STALEMATE);
			refilling = false;
		}
	}

	@Override
	public void onReset() {
		for (int i = 0; i < 9; ++i) {
			for (int j = 0; j < 7; ++j) {
				final String key = positionKey(i, j);
				// The spinner stops at once, but its detach, release and map removal run later on
				// the UI thread. The key is final so the Runnable can capture it.
				if (mSpinners.get(key) != null) {
					mSpinners.get(key).setSpinning(false);
					GameContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							overlayLayer.c(mSpinners.get(key));
							EffectHelper.release(mSpinners.get(key));
							mSpinners.remove(key);
						}

					});
				}
			}
		}
	}

	@Override
	public HashMap<String, Spinner> createSpinners() {
		String[] items = GameContext.stringRows.get(this.levelIndex);
		HashMap<String, Spinner> res = new HashMap<String, Spinner>();
		// Items are laid out row-major, 7 per row, and "-1" means no spinner. Index 16 gives row
		// 2, column 2, a spin count of Integer.parseInt(items[16]), and the position (132, 137).
		for (int i = 0; i < items.length; ++i) {
			if (!items[i].equals("-1")) {
				int row = i / 7;
				int column = i % 7;
				int spins = Integer.parseInt(items[i]);
				Spinner spinner = new Spinner(row, column, spins);
				spinner.a_(0f + column * 66,
						5f + row * 66);
				res.put(positionKey(row, column), spinner);
			}
		}

		return res;
	}

	public void setLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
	}

	@Override
	public GemSprite obtainJewel() {
		GemSprite jewel = null;
		// A special gem is made only when removedGems is a multiple of 30 + 2 * levelIndex, so
		// level 5 uses 40; at all other times this returns null.
		if (removedGems % (30 + 2 * levelIndex) == 0) {
			int chance = org.andengine.d.g.a.a(0, 5);
			// A chance below 2 gives a gem with second argument 3, a chance of 2 or 3 gives 4, and
			// any other value gives 5.
			if (chance < 2) {
				jewel = new GemSprite(org.andengine.d.g.a.a(1, 6), 3);
				jewel.animateMatchThree();
			} else {
				if (chance < 4) {
					jewel = new GemSprite(org.andengine.d.g.a.a(1, 6), 4);
					jewel.animateMatchFour();
				} else {
					jewel = new GemSprite(org.andengine.d.g.a.a(1, 6), 5);
					// Only the value-5 gem gets the looping timer-adder effect as a child.
					if (jewel.getMatchLength() == 5) {
						org.andengine.c.e.a_2 effect = new org.andengine.c.e.a_2(
								0,
								0,
								GameResources.getInstance().textures.effectTimerAdderJewel,
								GameContext.vertexBufferManager);
						effect.a(350L, true);
						jewel.b(effect);
					}
				}
			}
		}

		return jewel;
	}

	@Override
	public void reset() {
		// The flag is cleared and the dropped gem is detached here, so a new game's onCreate can
		// launch it again.
		super.reset();
		refilling = false;

		effectLayer.c(this.selectedJewel);
	}

	public interface SettleListener {
		public void onSettled();
	}

	public void setSettleListener(SettleListener listener) {
		this.settleListener = listener;
	}
}
