/*
 * Builds the start screen in build() and sends every tap through one TapListener. That listener
 * finds the tapped sprite by identity, records a selection code, and flips the stored sound
 * settings for the two toggles. Around the tap animation it locks input, unlocks again only for
 * the toggles and the rate link, and then reports the code to the registered listener. fadeIn and
 * fadeOut also set the lock and create or remove the sparkle timer, which runs SpawnTimerCallback
 * against the static spawn tables. updateToggles uses the toggle buttons, so it works only after
 * build.
 */
package com.sytetor.game.jewels;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.core.SoundSettings;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.f.Animatable;
import com.sytetor.game.jewels.f.BaseScene;
import com.sytetor.game.jewels.f.BounceButton;
import com.sytetor.game.jewels.f.BounceSprite;
import com.sytetor.game.jewels.f.TapListener;
import com.sytetor.game.jewels.util.EffectHelper;

import org.andengine.d.h.g;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Start screen with play, mining, sound toggles and a rate link, plus decorative sparkles on a
 * timer while shown.
 */
final public class HomeScene extends BaseScene
{
	private BounceSprite playButton;
	private BounceSprite miningButton;
	private org.andengine.c.e.d backgroundSprite = null;
	/**
	 * After a play or mining tap this stays true until the next fadeIn, so a second tap cannot
	 * start another game.
	 */
	private boolean inputLocked;
	private org.andengine.b.b.b.b spawnTimer;
	private OptionSelectedListener listener;
	private BounceButton backgroundSoundButton;
	private BounceButton effectSoundButton;
	private BounceSprite rateButton;
	private final SoundSettings soundSettings;
	private int selected;
	private final TapListener buttonListener;

	/**
	 * 15 x,y points where jewel sparkles are centred. SpawnTimerCallback picks them by random
	 * index.
	 */
	final static int[][] jewelSpawnPoints = { {
			82, 115 }, { 98, 139 }, { 64, 146 },

	{ 140, 184 }, { 110, 191 },

	{ 221, 231 },

	{ 255, 204 }, { 264, 223 }, { 289, 213 }, { 273, 229 },

	{ 334, 174 }, { 352, 201 }, { 325, 214 },

	{ 407, 112 }, { 370, 139 } };

	/**
	 * 12 x,y points for title sparkles. {192, 104} appears twice, so that point is drawn twice as
	 * often as the others.
	 */
	final static int[][] bonusSpawnPoints = { {
			114, 59 }, { 119, 22 },

	{ 233, 82 }, { 265, 130 },

	{ 316, 49 }, { 380, 79 },

	{ 192, 104 },

	{ 251, 49 }, { 347, 71 },

	{ 135, 35 }, { 192, 104 },

	{ 325, 70 } };

	public void setListener(OptionSelectedListener sListener)
	{
		this.listener = sListener;
	}

	public HomeScene(BaseGameActivity activity)
	{
		super(activity);

		this.buttonListener = new TapListener() {
			@Override
			public void onTapped(final org.andengine.c.b_2 component)
			{
				if (!inputLocked)
				{
					if (component.equals(playButton))
					{
						AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
						// Selection codes passed to the listener: 1 play, 2 mining, 4 music, 5
						// effects, 7 rate.
						selected = 1;
					}
					else if (component.equals(miningButton))
					{
						AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
						selected = 2;
					}
					else if (component.equals(backgroundSoundButton))
					{
						AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
						selected = 4;
						// The value passed to f is 1 for off and 0 for on, the same mapping that
						// updateToggles uses.
						if (soundSettings.isBackgroundSoundOn())
						{
							AudioManager.getInstance().pauseMusic();
							soundSettings.disableBackgroundSound();
							((BounceButton) component).f(1);
						}
						else
						{
							soundSettings.enableBackgroundSound();
							AudioManager.getInstance().playMusic();
							((BounceButton) component).f(0);
						}
					}
					else if (component.equals(effectSoundButton))
					{
						AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
						selected = 5;
						if (soundSettings.isEffectSoundOn())
						{
							soundSettings.disableEffectSound();
							AudioManager.getInstance().setEffectsEnabled(false);
							((BounceButton) component).f(1);
						}
						else
						{
							soundSettings.enableEffectSound();
							AudioManager.getInstance().setEffectsEnabled(true);
							((BounceButton) component).f(0);
						}

					}
					else if (component.equals(rateButton))
					{
						AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
						selected = 7;

						// If no app can open the market link, the exception is only logged.
						// selected stays 7 and the animation still runs and unlocks input.
						final Intent rateIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.example.jewels"));
						try
						{
							GameContext.activity.startActivity(rateIntent);
						}
						catch (Exception e)
						{
							Log.d("HomeScene", "no Google Play");
						}
					}

					((Animatable) component).animate(new g.a() {
						@Override
						public void a(Object pUserData)
						{
							inputLocked = true;
						}

						@Override
						public void a(g pModifier, Object pUserData)
						{
							// toggles and rating keep the home scene active
							if (selected == 4)
								inputLocked = false;
							else if (selected == 5)
								inputLocked = false;
							else if (selected == 7)
								inputLocked = false;
							// With no listener set the code is dropped, but the lock state above
							// still applies.
							if (listener != null) listener.onOptionSelected(selected);
						}
					});
				}
			}
		};

		Log.d("HomeScene", "HomeScene()");
		inputLocked = false;
		selected = 0;
		soundSettings = SoundSettings.getInstance(GameContext.activity);
		backgroundSprite = new org.andengine.c.e.d(0, 0, GameResources.getInstance().textures.bgHome,
				GameContext.vertexBufferManager);

	}

	/**
	 * Needs backgroundSprite from the constructor. It ends with updateToggles so the icons match
	 * the stored settings.
	 */
	public void build()
	{
		this.a(new org.andengine.c.c.a.b(backgroundSprite));

		playButton = new BounceSprite(153, 283, GameResources.getInstance().textures.buttonArcade, GameContext.vertexBufferManager);
		this.b((org.andengine.c.b_2) playButton);
		this.a((org.andengine.c.c.d) playButton);
		playButton.setTapListener(buttonListener);

		miningButton = new BounceSprite(153, 371, GameResources.getInstance().textures.buttonMineral, GameContext.vertexBufferManager);
		this.b((org.andengine.c.b_2) miningButton);
		this.a((org.andengine.c.c.d) miningButton);
		miningButton.setTapListener(buttonListener);

		// Options
		backgroundSoundButton = new BounceButton(102, 563, GameResources.getInstance().textures.iconMusic,
				GameContext.vertexBufferManager);
		this.b((org.andengine.c.b_2) backgroundSoundButton);
		this.a((org.andengine.c.c.d) backgroundSoundButton);
		backgroundSoundButton.setTapListener(buttonListener);

		effectSoundButton = new BounceButton(211, 563, GameResources.getInstance().textures.iconSound,
				GameContext.vertexBufferManager);
		this.b((org.andengine.c.b_2) effectSoundButton);
		this.a((org.andengine.c.c.d) effectSoundButton);
		effectSoundButton.setTapListener(buttonListener);

		rateButton = new BounceSprite(323, 563, GameResources.getInstance().textures.iconRate, GameContext.vertexBufferManager);
		this.b((org.andengine.c.b_2) rateButton);
		this.a((org.andengine.c.c.d) rateButton);
		rateButton.setTapListener(buttonListener);

		this.updateToggles();

		j();
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent)
	{
		// When h() is false the activity is finished, and any exception from finish is ignored.
		// The log and super call run either way.
		if (!h())
		{
			try
			{
				GameContext.activity.finish();
			}
			catch (Exception e)
			{
			}
		}

		Log.e("HomeScene", "HomeScene.onKeyDown()");
		return super.onKeyDown(pKeyCode, pEvent);
	}

	public void release()
	{
		EffectHelper.release((org.andengine.c.b_2) playButton);
		EffectHelper.release((org.andengine.c.b_2) miningButton);
		EffectHelper.release((org.andengine.c.b_2) backgroundSoundButton);
		EffectHelper.release((org.andengine.c.b_2) effectSoundButton);
		EffectHelper.release((org.andengine.c.b_2) rateButton);
		EffectHelper.release((org.andengine.c.b_2) backgroundSprite);
	}

	public void updateToggles()
	{
		if (soundSettings.isBackgroundSoundOn()) backgroundSoundButton.f(0);
		else backgroundSoundButton.f(1);
		if (soundSettings.isEffectSoundOn()) effectSoundButton.f(0);
		else effectSoundButton.f(1);
	}

	@Override
	public void fadeOut(BaseScene.SceneListener listener)
	{
		super.fadeOut(listener);

		// Locking input and removing the timer stops taps and sparkles while the scene is covered.
		inputLocked = true;
		if (spawnTimer != null)
		{
			this.b(spawnTimer);
		}
	}

	@Override
	public void fadeIn(BaseScene.SceneListener listener)
	{
		super.fadeIn(listener);

		// Cleared on each reveal, which is what re-enables taps after play or mining left input
		// locked.
		inputLocked = false;
		// A new timer is made on every reveal, and fadeOut removes the last one, so timers do not
		// pile up.
		spawnTimer = new org.andengine.b.b.b.b(new SpawnTimerCallback(this));
		this.a(spawnTimer);
	}

	public interface OptionSelectedListener
	{
		public void onOptionSelected(int option);
	}
}
