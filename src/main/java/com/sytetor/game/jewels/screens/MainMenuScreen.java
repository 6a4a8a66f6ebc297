/*
 * Shows a menu with a logo and three animated buttons, and reports which button was tapped to a
 * Listener. createButtons builds the sprites and ends with the buttons detached from gameScene, so
 * attachButtons has to run before they are part of it again. A tap runs a fixed chain: detach the
 * buttons, play the button sound, animate the tapped sprite, fade the menu out, then in onEnd
 * reattach the buttons only if isShown() and call one listener method. The single shared handler
 * tells the buttons apart by comparing the tapped object with the three button fields.
 */
package com.sytetor.game.jewels.screens;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.f.Animatable;
import com.sytetor.game.jewels.f.BounceSprite;
import com.sytetor.game.jewels.f.FullScreenLayer;
import com.sytetor.game.jewels.f.TapListener;
import com.sytetor.game.jewels.resources.GameResources;

import org.andengine.c.b_2;
import org.andengine.c.e.d;

public final class MainMenuScreen extends SettingsScene {
	/**
	 * At most one of these methods is called per tap, and only after the fade-out has ended.
	 */
	public interface Listener {
		void onQuit();
		void onResume();
		void onNewGame();
	}
	
	public MainMenuScreen(org.andengine.opengl.d.e vertexBufferManager) {
		super(vertexBufferManager);
	}
	
	private final class AnimationClickHandler implements TapListener {
		@Override
		public void onTapped(final b_2 tapped) {
			// The buttons go before the sound and the animation start, and the only place this
			// chain brings them back is onEnd.
			detachButtons();
			AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
			((Animatable) tapped).animate(new org.andengine.d.h.g.a() {
				@Override
				public void a(final Object pItem) {}

				@Override
				public void a(final org.andengine.d.h.g pModifier, final Object pManager) {
					MainMenuScreen.this.fadeOut(new FullScreenLayer.LayerListener() {
						
						@Override
						public void onStart() {}
						
						@Override
						public void onEnd() {
							// The faded-out menu keeps its buttons unhooked, so they take no taps on
							// the next screen; only a menu shown again meanwhile hooks them back.
							if (isShown())
								attachButtons();
							if(listener != null) {
								// The tapped object is matched by equals against each field in
								// turn, so an object that matches none of them calls no listener
								// method.
								if(tapped.equals(newGameButton)) {
									listener.onNewGame();
								} else if(tapped.equals(resumeButton)) {
									listener.onResume();
								} else if(tapped.equals(quitButton)) {
									listener.onQuit();
								}
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * All three buttons share this one instance, so per-button state cannot be kept here; the
	 * tapped argument tells them apart.
	 */
	private final TapListener clickHandler = new AnimationClickHandler();
	
	BounceSprite newGameButton;
	BounceSprite quitButton;
	
	BounceSprite resumeButton;
	
	@Override
	public void createButtons() {
		super.createButtons();
		d logo = new d(0, 0, GameResources.getInstance().textures.dialogTitlePause, GameContext.vertexBufferManager);
		attachChild(logo);
		logo.a_((480-logo.L())/2, 97);
		
		newGameButton = new BounceSprite(152, 220, GameResources.getInstance().textures.buttonRestart, GameContext.vertexBufferManager);
		attachChild(newGameButton);
		newGameButton.setTapListener(clickHandler);
		
		resumeButton = new BounceSprite(152, 323, GameResources.getInstance().textures.buttonResume, GameContext.vertexBufferManager);
		attachChild(resumeButton);
		resumeButton.setTapListener(clickHandler);
		
		quitButton = new BounceSprite(152, 424, GameResources.getInstance().textures.buttonMenu, GameContext.vertexBufferManager);
		attachChild(quitButton);
		quitButton.setTapListener(clickHandler);
		
		// Runs last so that the buttons just created begin outside gameScene, like the menu after
		// a finished tap.
		detachButtons();
	}
	
	@Override
	public final void detachButtons() {
		// The base class's buttons are detached first, then these three; attachButtons uses the
		// same order.
		super.detachButtons();
		GameContext.activity.gameScene.b((org.andengine.c.c.d) quitButton);
		GameContext.activity.gameScene.b((org.andengine.c.c.d) newGameButton);
		GameContext.activity.gameScene.b((org.andengine.c.c.d) resumeButton);
	}
	
	@Override
	public final void attachButtons() {
		super.attachButtons();
		GameContext.activity.gameScene.a((org.andengine.c.c.d) quitButton);
		GameContext.activity.gameScene.a((org.andengine.c.c.d) newGameButton);
		GameContext.activity.gameScene.a((org.andengine.c.c.d) resumeButton);
	}
	
	/**
	 * May stay null, and then taps still animate and fade the menu but report nothing.
	 */
	Listener listener;
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
