package com.sytetor.game.jewels.gem;

/**
 * Plain holder for one level's data. A new level starts covered; uncover() is the only way to clear
 * that flag, and nothing here sets it back.
 */
public final class LevelState {
	/**
	 * Every field except covered starts at 0 until it is set.
	 */
	private int row;
	private int value;
	private int score;
	/**
	 * Not range checked here; LevelItem clamps it to 0 to 2 when drawing.
	 */
	private int variant;
	private boolean covered = true;

	public final void setRow(int row) {
		this.row = row;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	public final void setVariant(int variant) {
		this.variant = variant;
	}

	public final int getVariant() {
		return variant;
	}

	public final void uncover() {
		this.covered = false;
	}

	public final boolean isCovered() {
		return covered;
	}

	public final void setScore(int score) {
		this.score = score;
	}
}
