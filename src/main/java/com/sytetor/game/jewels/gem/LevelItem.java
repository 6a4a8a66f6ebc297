/*
 * Builds the tile for one level from a LevelState. The constructor only sets the fixed 90 by 90
 * size and keeps the state, so build() must be called before the tile has any children. A covered
 * level gets frame index 1 and nothing else. An uncovered level gets frame 0, a number label and
 * an icon.
 */
package com.sytetor.game.jewels.gem;

import org.andengine.c.b.a_2;
import org.andengine.c.e.e;
import org.andengine.c.f.b_2;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;

public class LevelItem extends a_2 {
	private final LevelState				state;
	private org.andengine.c.e.a_2	frame;
	private e						icon;
	private b_2					label;
	protected float						scale;
	protected boolean					highlighted;

	public LevelItem(LevelState state, float x, float y) {
		// The 90 here is the width that build() uses to centre the label.
		super(x, y, 90, 90, GameContext.vertexBufferManager);
		b(org.andengine.d.d.a.i);
		this.state = state;
	}

	public final void build() {
		// setup frame
		frame = new org.andengine.c.e.a_2(0, 0, GameResources.getInstance().textures.jewelFrames, O());
		frame.a_(1, 0);
		b(frame);
		// image
		if (state.isCovered()) {
			frame.f(1);
		} else {
			frame.f(0);
		}
		// number
		int value = state.getValue();
		// label
		if (!state.isCovered()) {
			// The label starts with a four-character "0000" text, and the real value is set on the
			// next line.
			label = new b_2(0, 0, GameResources.getInstance().textures.numberFont, "0000", GameContext.vertexBufferManager);
			label.a(String.valueOf(value));
			// For example, if the label's L() is 40, it is placed at (90 − 40) / 2 = 25.
			label.a_((90 - label.L())/2, 18);
			label.b(org.andengine.d.d.a.d);
			b(label);
		}
		if (!state.isCovered()) {
			// image
			icon = new e(0, 0, GameResources.getInstance().textures.jewelIcons, O());
			icon.a_(15, 55);
			b(icon);
			int variant = state.getVariant();
			// Keeps the variant between 0 and 2, so −1 becomes 0 and 5 becomes 2.
			if (variant < 0) {
				variant = 0;
			} else if (variant > 2) {
				variant = 2;
			}
			if (state.isCovered()) {
				icon.f(0);
			} else {
				icon.f(variant);
			}
		}
	}

	public final LevelState getState() {
		return state;
	}

}
