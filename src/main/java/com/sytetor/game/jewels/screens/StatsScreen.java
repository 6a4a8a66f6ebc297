/*
 * Shows a level-complete dialog with three score rows, three gray jewel slots and two buttons, and
 * reports the tapped button as an int code. buildLayout must run before setStats or animateJewels,
 * because it creates every field they use. animateJewels attaches lit jewel sprites one after
 * another, each starting its modifier only from the previous one's two-argument callback, and
 * plays a sound for each. Taps follow the same detach, sound, animate and fade chain as the main
 * menu, but onEnd always reattaches the buttons before notifying.
 */
package com.sytetor.game.jewels.screens;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.f.Animatable;
import com.sytetor.game.jewels.f.BounceSprite;
import com.sytetor.game.jewels.f.FullScreenLayer;
import com.sytetor.game.jewels.f.TapListener;
import com.sytetor.game.jewels.resources.GameResources;

import org.andengine.c.a.j;
import org.andengine.c.a.k;
import org.andengine.c.a.n;
import org.andengine.c.e.d;
import org.andengine.c.f.b_2;

public final class StatsScreen extends FadeScene {

	/**
	 * replayButton sends 0 and menuButton sends 2; no other code is sent from this class.
	 */
	public interface Listener {
		void onSelected(int action);
	}

	private final class AnimationClickHandler implements TapListener {
		@Override
		public void onTapped(final org.andengine.c.b_2 tapped) {
			detachButtons();
			AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
			((Animatable) tapped).animate(new org.andengine.d.h.g.a() {
				@Override
				public void a(final Object pItem) {}

				@Override
				public void a(final org.andengine.d.h.g pModifier, final Object pManager) {
					StatsScreen.this.fadeOut(new FullScreenLayer.LayerListener() {
						
						@Override
						public void onStart() {}
						
						@Override
						public void onEnd() {
							// Unlike the main menu, this reattaches without checking whether the
							// dialog is shown.
							attachButtons();
							if(listener != null) {
								if(tapped.equals(replayButton)) {
									listener.onSelected(0);
								} else if(tapped.equals(menuButton)) {
									listener.onSelected(2);
								}
							}
						}
					});
				}
			});
		}
	}
	
	public StatsScreen(org.andengine.opengl.d.e vertexBufferManager) {
		super(vertexBufferManager);
	}
	
	private final TapListener clickHandler = new AnimationClickHandler();
	
	BounceSprite replayButton;
	BounceSprite menuButton;
	
	/**
	 * Gray placeholders whose w() and x() values are passed into the j modifiers that
	 * animateJewels builds.
	 */
	private d slot1;
	d slot2;
	d slot3;
	
	private b_2 bestScoreText;
	private b_2 timeBonusText;
	private b_2 scoreText;
	
	public void buildLayout() {
		final GameResources res = GameResources.getInstance();
		// title
		attachChild(new d(92, 55, res.textures.rewardLevelComplete, GameContext.vertexBufferManager));
		
		// total score
		attachChild(new d(46, 200, res.textures.dialogBestScore, GameContext.vertexBufferManager));
		// Starts with twelve zeros where the other two rows start with ten.
		bestScoreText = new b_2(236, 196, res.textures.numberFont, "000000000000", GameContext.vertexBufferManager);
		attachChild(bestScoreText);

		attachChild(new d(103, 274, res.textures.dialogTimeBonus, GameContext.vertexBufferManager));
		timeBonusText = new b_2(236, 270, res.textures.numberFont, "0000000000", GameContext.vertexBufferManager);
		attachChild(timeBonusText);

		attachChild(new d(113, 353, res.textures.dialogYourScore, GameContext.vertexBufferManager));
		scoreText = new b_2(236, 349, res.textures.numberFont, "0000000000", GameContext.vertexBufferManager);
		attachChild(scoreText);

		slot1 = new d(92, 410, res.textures.dialogStarGray, GameContext.vertexBufferManager);
		slot2 = new d(195, 410, res.textures.dialogStarGray, GameContext.vertexBufferManager);
		slot3 = new d(298, 410, res.textures.dialogStarGray, GameContext.vertexBufferManager);
		
		attachChild(slot1);
		attachChild(slot2);
		attachChild(slot3);
		
		replayButton = new BounceSprite(152, 530, res.textures.buttonContinue, GameContext.vertexBufferManager);
		replayButton.setTapListener(clickHandler);
		attachChild(replayButton);
		
		menuButton = new BounceSprite(152, 620, res.textures.buttonMenu, GameContext.vertexBufferManager);
		menuButton.setTapListener(clickHandler);
		attachChild(menuButton);
		
		// Runs after every child is attached.
		a(false);
	}
	
	@Override
	public final void detachButtons() {
		GameContext.activity.gameScene.b((org.andengine.c.c.d) replayButton);
		GameContext.activity.gameScene.b((org.andengine.c.c.d) menuButton);
	}
	
	@Override
	public final void attachButtons() {
		GameContext.activity.gameScene.a((org.andengine.c.c.d) replayButton);
		GameContext.activity.gameScene.a((org.andengine.c.c.d) menuButton);
	}
	
	Listener listener;
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void animateJewels(int jewels) {
		// Zero returns before detachButtons, so the buttons stay as they were and no ad is shown.
		if(jewels == 0) return;
		
		detachButtons();
		// Each sprite starts at (210, 600), the same pair passed as the start arguments of every j
		// modifier below.
		final d [] st = new d[jewels];
		for(int i = 0; i < st.length; i++) {
			st[i] = new d(210, 600, GameResources.getInstance().textures.dialogStarLighting, GameContext.vertexBufferManager);
		}
		
		// The first jewel's scale; the second and third get their own copies from scale.c(), so a
		// finished modifier is never reused.
		final n scale = new n(0.3f, 3.0f, 1);
		// The first two moves take 0.3 and the third 0.4, so the last jewel lands a little more
		// slowly.
		k v = new k(scale, new j(0.3f, 210, slot1.w(), 600, slot1.x()));
		st[0].a(v);
		attachChild(st[0]);

		// each jewel flies into its slot after the previous one has arrived
		v.a(new org.andengine.d.h.g.a() {
			@Override
			public void a(Object pItem) {
				// adManager.show runs on the Android UI thread through runOnUiThread, not on the
				// thread that invoked this callback.
				GameContext.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						GameContext.adManager.show();
					}
				});
			}

			@Override
			public void a(org.andengine.d.h.g pModifier, Object pManager) {
				AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.starDash);
				// The length checks guard st[1] and st[2]: with 1 jewel the chain stops after one
				// sound, with 2 after two, and with 3 all three slots get a jewel.
				if(st.length > 1) {
					k v2 = new k(scale.c(), new j(0.3f, 210, slot2.w(), 600, slot2.x()));

					st[1].a(v2);
					attachChild(st[1]);
					v2.a(new org.andengine.d.h.g.a() {
						@Override
						public void a(Object pItem) {
						}

						@Override
						public void a(org.andengine.d.h.g pModifier, Object pManager) {
							AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.starDash);
							if(st.length > 2) {
								j pm = new j(0.4f, 210, slot3.w(), 600, slot3.x());
								k v3 = new k(scale.c(), pm);
								st[2].a(v3);
								attachChild(st[2]);
								v3.a(new org.andengine.d.h.g.a() {
									@Override
									public void a(Object pItem) {
									}

									@Override
									public void a(org.andengine.d.h.g pModifier, Object pManager) {
										AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.starDash);
									}
								});
							}
						}
					});

				}
				// Runs in the first jewel's callback right after the second jewel is queued, so
				// with 2 or 3 jewels the buttons come back while later jewels may still be moving.
				attachButtons();
			}
		});
	}
	
	/**
	 * The arguments fill the rows from top to bottom (y 196, 270, 349), as decimal strings with no
	 * padding.
	 */
	public void setStats(int bestScore, int timeBonus, int score) {
		bestScoreText.a(String.valueOf(bestScore));
		timeBonusText.a(String.valueOf(timeBonus));
		scoreText.a(String.valueOf(score));
	}
}
