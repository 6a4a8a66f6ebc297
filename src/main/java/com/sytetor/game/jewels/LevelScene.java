/*
 * Builds and drives a paged level-selection screen. createScene loads level states from
 * GameContext.database and lays them out as a grid of LevelItem objects inside one wide container,
 * levelBox, which spans pageCount bands of 480 units. It then adds five page-indicator sprites.
 * While a finger moves, the scene's a_ handler drags levelBox sideways. On release it uses a
 * VelocityTracker to fling to the neighbouring page or snap to the nearest one, then updates
 * currentPage and the indicators through showPage. Each item built from a stored level handles its
 * own tap and reports its level number to the LevelSelectListener given to setListener.
 */
package com.sytetor.game.jewels;

import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.List;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.gem.LevelItem;
import com.sytetor.game.jewels.gem.LevelState;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.f.BaseScene;
import com.sytetor.game.jewels.util.EffectHelper;

import org.andengine.b.b.b.b;
import org.andengine.c.a.h;
import org.andengine.c.a.j;
import org.andengine.c.a.n;
import org.andengine.c.a.o;
import org.andengine.c.c.c;
import org.andengine.c.e.d;
import org.andengine.d.h.g;
import org.andengine.ui.activity.BaseGameActivity;

public final class LevelScene extends BaseScene implements c {
	/**
	 * Filled by createScene from the database; grid slot i shows levels.get(i) while i is below
	 * its size.
	 */
	private List<LevelState> levels;

	private org.andengine.c.b.a_2 levelBox;
	/**
	 * Read when an item's selection completes, not when the item is built, so setListener may be
	 * called after createScene; when null, the selection is dropped.
	 */
	LevelSelectListener listener;

	private b overlay2;
	private d background;

	/**
	 * X of the previous event seen by a_; each move shifts levelBox by the difference from it and
	 * then overwrites it.
	 */
	private float lastTouchX;
	/**
	 * Obtained lazily on the first event and recycled and cleared on release, so each gesture
	 * measures velocity from its own samples.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Items drop their highlight once a press drifts more than 1.2 times this value.
	 */
	int touchSlop;

	/**
	 * 1-based index of the page shown, which drives both the fling target and the lit indicator.
	 */
	private int currentPage = 1;
	private org.andengine.c.e.a_2 pageDot1, pageDot2, pageDot3, pageDot4,
			pageDot5;

	/**
	 * Fixed at 5; it sets the container width, the drag limit, the wrap points and the outer
	 * layout loop.
	 */
	private final int pageCount;

	public LevelScene(final BaseGameActivity activity) {
		super(activity);
		
		pageCount = 5;
		
		// Reads textures.bgLevel at construction, so ResourceLoadTask must have filled the texture
		// bank before this scene is created.
		background = new d(0, 0,
				GameResources.getInstance().textures.bgLevel,
				GameContext.vertexBufferManager);
	}

	public final void createScene() {
		Log.d("LevelScene", "createScene()");

		Log.d("LevelScene", "createBackground()");
		a(new org.andengine.c.c.a.b(background));

		Log.d("LevelScene", "createLevels()");
		touchSlop = ViewConfiguration.get(GameContext.activity)
				.getScaledTouchSlop();
		levels = GameContext.database.loadLevels();

		Log.d("LevelScene", "createLevelBox()");
		// Width is 480 × pageCount = 2400, so each page's items, offset by page × 480, get their
		// own band.
		levelBox = new org.andengine.c.b.a_2(0, 0, 480 * pageCount,
				800, GameContext.vertexBufferManager);
		levelBox.b(org.andengine.d.d.a.i);

		// Counts every cell placed, equal to page × 20 + row × 4 + col, and indexes levels.
		int slot = 0;
		LevelItem levelItem;
		for (int page = 0; page < pageCount; page++) {
			for (int row = 0; row < 5; row++) {
				for (int col = 0; col < 4; col++) {
					// For example page 1, row 2, col 3 gives x = 30 + 480 + 330 = 840 and y = 148
					// + 220 = 368, slot 31.
					float x = 30 + page * 480 + col * 110;
					float y = 148 + row * 110;
					// Same as slot < levels.size(); with an empty list every cell becomes a
					// placeholder.
					if (slot <= levels.size() - 1) {
						levelItem = new LevelItem(levels.get(slot), x, y) {

							@Override
							public final boolean a(
									final org.andengine.input.a.a_2 pSceneTouchEvent,
									final float pTouchAreaLocalX,
									final float pTouchAreaLocalY) {
								// The X where the press began is kept in the inherited scale field
								// and compared with later X values.
								float touchX = pSceneTouchEvent.b();
								if (pSceneTouchEvent.f()) {
									scale = touchX;
									highlighted = true;
								} else if (pSceneTouchEvent.h()) {
									// With touchSlop 16 the limit is 19.2, so a drift of 20 clears
									// the highlight; the event still goes to super.
									if (Math.abs(scale - touchX) > touchSlop * 1.2) {
										highlighted = false;
										return super.a(
												pSceneTouchEvent,
												pTouchAreaLocalX,
												pTouchAreaLocalY);
									}
								} else if (pSceneTouchEvent.g()) {
									if (highlighted) {
										// Captured now so the callback reports this item's level,
										// not a value read later.
										final int value = getState().getValue();
										// One callback plays the button sound through
										// AudioManager; the other reports value to the scene's
										// listener.
										h.a modifierListener = new h.a() {

											@Override
											public void a(Object pItem) {
												AudioManager.getInstance()
														.playEffect(
																GameResources
																		.getInstance().sounds.button);
											}

											@Override
											public void a(g pModifier,
													Object pItem) {
												if (LevelScene.this.listener != null) {
													LevelScene.this.listener.onLevelSelected(value);
												}
											}
										};
										a(

												new o(modifierListener,
														new n(
																0.1f, 1, 1.2f),
														new n(
																0.1f, 1.2f, 1)));
									}
									// Cleared after every g() event, so a later g() without a new
									// f() cannot select.
									highlighted = false;
								}
								return super.a(pSceneTouchEvent,
										pTouchAreaLocalX, pTouchAreaLocalY);
							}

						};
						a(levelItem);
						levelItem.build();
					} else {
						// Cells past the end of levels get a fresh LevelState numbered by slot,
						// are not passed to a(), and keep LevelItem's own touch handling.
						LevelState state = new LevelState();
						state.setValue(slot);
						levelItem = new LevelItem(state, x, y);
						levelItem.build();
					}

					levelBox.b(levelItem);

					// stop after 100 items by pushing every loop past its bound
					if (++slot >= 100) {
						// Five pages of 20 cells hold exactly 100, so this cap only changes the
						// layout if pageCount grows.
						col = 4;
						row = 5;
						page = pageCount;
					}
				}
			}
		}

		Log.d("LevelScene", "createLevelBox() 2");
		b(levelBox);
		j();
		a((org.andengine.c.c.c) this);

		Log.d("LevelScene", "createPageNum()");
		pageDot1 = new org.andengine.c.e.a_2(0, 0,
				GameResources.getInstance().textures.page1,
				GameContext.vertexBufferManager);
		pageDot2 = new org.andengine.c.e.a_2(0, 0,
				GameResources.getInstance().textures.page2,
				GameContext.vertexBufferManager);
		pageDot3 = new org.andengine.c.e.a_2(0, 0,
				GameResources.getInstance().textures.page3,
				GameContext.vertexBufferManager);
		pageDot4 = new org.andengine.c.e.a_2(0, 0,
				GameResources.getInstance().textures.page4,
				GameContext.vertexBufferManager);
		pageDot5 = new org.andengine.c.e.a_2(0, 0,
				GameResources.getInstance().textures.page5,
				GameContext.vertexBufferManager);

		b(pageDot1);
		b(pageDot2);
		b(pageDot3);
		b(pageDot4);
		b(pageDot5);

		// Dots sit 39 units apart on y = 695, page 1 at x = 153 through page 5 at x = 309.
		pageDot5.a_(309, 695);
		pageDot4.a_(270, 695);
		pageDot3.a_(231, 695);
		pageDot2.a_(192, 695);
		pageDot1.a_(153, 695);

		// Must follow the dot creation above, since showFirstPage dereferences all five dots.
		showFirstPage();
	}

	/**
	 * Passes 0 to f() on the given page's dot and 1 on the other four; any value other than 2 to 5
	 * falls back to showFirstPage.
	 */
	private void showPage(int page) {
		switch (page) {
		case 1:
			showFirstPage();
			break;
		case 2:
			pageDot1.f(1);
			pageDot2.f(0);
			pageDot3.f(1);
			pageDot4.f(1);
			pageDot5.f(1);
			break;
		case 3:
			pageDot1.f(1);
			pageDot2.f(1);
			pageDot3.f(0);
			pageDot4.f(1);
			pageDot5.f(1);
			break;
		case 4:
			pageDot1.f(1);
			pageDot2.f(1);
			pageDot3.f(1);
			pageDot4.f(0);
			pageDot5.f(1);
			break;
		case 5:
			pageDot1.f(1);
			pageDot2.f(1);
			pageDot3.f(1);
			pageDot4.f(1);
			pageDot5.f(0);
			break;
		default:
			showFirstPage();
			break;
		}
	}

	private void showFirstPage() {
		Log.d("LevelScene", "showPage1()");

		pageDot1.f(0);
		pageDot2.f(1);
		pageDot3.f(1);
		pageDot4.f(1);
		pageDot5.f(1);
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// When the scene is not fading, it returns to the home scene. The key is still passed to
		// super either way.
		if (!isFading()) {
			GameContext.activity.returnToHomeScene();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean a_(final org.andengine.input.a.a_2 event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// event.i() supplies the MotionEvent fed to the tracker, so every event, the release
		// included, adds a sample.
		velocityTracker.addMovement(event.i());
		final float touchX = event.b();
		if (event.f()) {
			lastTouchX = touchX;
		} else if (event.h()) {
			// Adds the finger's movement since the last event to levelBox.w() and clamps to 0 ..
			// -(pageCount - 1) × 480 = -1920; for example w() = -100 and a 150 move right gives
			// 50, clamped to 0.
			float moveX = levelBox.w() + touchX - lastTouchX;
			if (moveX >= 0) {
				moveX = 0;
			} else if (moveX <= -(pageCount - 1) * 480) {
				moveX = -(pageCount - 1) * 480;
			}
			levelBox.d(moveX);
			lastTouchX = touchX;
		} else if (event.g()) {
			VelocityTracker velocityTracker = this.velocityTracker;
			// computeCurrentVelocity(1000) yields pixels per second, so the ±600 thresholds below
			// are in px/s.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A fast rightward release steps back a page, wrapping from 1 to pageCount; the target
			// is (1 - page) × 480, so page 5 targets -1920.
			if (velocityX > 600) {
				currentPage--;
				if (currentPage <= 0) {
					currentPage = pageCount;
				}

				j animation = new j(0.3f,
						levelBox.w(), (1 - currentPage) * 480, 0, 0);

				levelBox.a(animation);

				showPage(currentPage);
				Log.d("LevelScene", "toNext() velocityX = " + velocityX);
			} else if (velocityX < -600) {
				// A fast leftward release steps forward, wrapping from pageCount to 1; page 3
				// targets -960.
				currentPage++;
				if (currentPage > pageCount) {
					currentPage = 1;
				}
				j animation = new j(0.3f,
						levelBox.w(), (1 - currentPage) * 480, 0, 0);

				levelBox.a(animation);

				showPage(currentPage);
				Log.d("LevelScene", "toPre() velocityX = " + velocityX);
			} else {
				float boxX = levelBox.w();
				// A slow release snaps to the nearest page edge. For example, boxX = -700 gives
				// rint(-1.458) = -1, so the box moves to -480, page 2.
				j animation = new j(0.3f,
						boxX, (float) (Math.rint(boxX / 480) * 480), 0, 0);

				levelBox.a(animation);
				// Uses the same rounding as the target, so the indicator matches it; boxX = -1000
				// gives rint(-2.08) = -2, page 3, target -960.
				currentPage = 1 - (int) Math.rint(boxX / 480);
				showPage(currentPage);
			}
			// Recycling here makes the next gesture obtain a fresh tracker at its first event.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
		}
		return true;
	}

	public final void setListener(final LevelSelectListener listener) {
		this.listener = listener;
	}

	public final void disposeScene() {
		EffectHelper.release(levelBox);
		EffectHelper.release(pageDot1);
		EffectHelper.release(pageDot2);
		EffectHelper.release(pageDot3);
		EffectHelper.release(pageDot4);
		EffectHelper.release(pageDot5);

		background.A();
		EffectHelper.release(background);
	}

	@Override
	public final void fadeOut(final SceneListener listener) {
		super.fadeOut(listener);
		b(overlay2);
	}

	@Override
	public final void fadeIn(final SceneListener listener) {
		super.fadeIn(listener);
	}

	/**
	 * Receives getValue() of the LevelState behind the selected item.
	 */
	public interface LevelSelectListener {
		void onLevelSelected(final int level);
	}
}
