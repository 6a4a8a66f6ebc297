/*
 * Shows a board cell's countdown tile and flips it through a sequence of two rotation modifiers,
 * each spin taking one off the countdown. Row and column fix its position at 66 units per cell, so
 * row 2, column 3 is placed at X 198, Y 132. A SpinListener set through setListener hears when a
 * spin leaves the countdown at exactly zero, and the spinning flag keeps overlapping spins from
 * starting.
 */
package com.sytetor.game.jewels.board;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;

import org.andengine.c.a.m;
import org.andengine.c.a.o;
import org.andengine.c.e.a_2;

public final class Spinner extends a_2 {

	/**
	 * Spin listener enables you be notified when a spinner stop spinning.
	 * 
	 */
	public interface SpinListener {
		void onSpinEnd(Spinner spinner);
	}

	private int row = 0;

	private int column = 0;

	private int countdown = 0;

	private SpinListener listener;

	private boolean spinning = false;

	private Spinner(float X, float Y, org.andengine.opengl.c.c.c tiledTextureRegion,
			org.andengine.opengl.d.e vbom) {
		super(X, Y, tiledTextureRegion, vbom);
	}

	/**
	 * Creates a spinner on the given board cell.
	 */
	public Spinner(int row, int column, int countdown) {
		this(column * 66, row
				* 66,
				GameResources.getInstance().textures.gameGridItemBg,
				GameContext.vertexBufferManager);
		// The stored countdown is one below the argument, so Spinner(r, c, 3) starts at 2.
		setCountdown(countdown - 1);
		this.row = row;
		this.column = column;
	}

	// Rotates around the x axis through the rotation centre.
	@Override
	protected final void a(org.andengine.opengl.util.c pGL) {
		if (A != 0) {
			pGL.a(B, C);
			pGL.a(A, 1, 0);
			pGL.a(-B, -C);
		}
	}

	public final int getColumn() {
		return column;
	}

	public final int getRow() {
		return row;
	}

	/**
	 * Set remaining spin count and show it as the current tile.
	 */
	public final void setCountdown(int countdown) {
		this.countdown = countdown;
		f(this.countdown);
	}

	/**
	 * Set spin listener
	 */
	public final void setListener(SpinListener listener) {
		this.listener = listener;
	}

	public final void setSpinning(boolean spinning) {
		this.spinning = spinning;
	}

	/**
	 * Start spinning the spinner.
	 */
	public final synchronized void spin() {
		// Calls made while spinning is true are ignored; setSpinning lets outside code set or
		// clear that flag directly.
		if (!spinning && T() != 0) {
			spinning = true;
			m rotation1 = new m(0.3f,
					0, 180);
			m rotation2 = new m(0.3f,
					180, 360);
			rotation1.a(new org.andengine.d.h.g.a() {

				@Override
				public void a(Object pItem) {

				}

				@Override
				public void a(org.andengine.d.h.g pModifier,
						Object pItem) {
					// Runs once per spin, so a spinner built with countdown 3 reaches 0 on its
					// second spin.
					setCountdown(countdown - 1);
				}
			});

			rotation2.a(new org.andengine.d.h.g.a() {

				@Override
				public void a(Object pItem) {

				}

				@Override
				public void a(org.andengine.d.h.g pModifier,
						Object pItem) {
					// spin() accepts a new call only after this point, and onSpinEnd fires only
					// when the countdown is 0 and a listener is set.
					spinning = false;
					if (countdown == 0 && listener != null) {
						listener.onSpinEnd(Spinner.this);
					}
				}
			});

			o sequence = new o(rotation1, rotation2);
			a(sequence);
		}
	}

}
