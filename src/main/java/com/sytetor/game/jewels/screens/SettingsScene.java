/*
 * Settings layer with music and effect-sound toggles and a share button. Every tap unregisters the
 * buttons, plays the tapped one's animation, then registers them again and acts on it: a toggle
 * flips the stored setting, brings AudioManager in line and calls f(1) on the button when turning
 * off or f(0) when turning on; share opens Android's chooser with a plain-text message. The toggle
 * state always comes from SoundSettings, not from the button.
 */
package com.sytetor.game.jewels.screens;

import android.content.Context;
import android.content.Intent;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.core.SoundSettings;
import com.sytetor.game.jewels.promo.RatingDialog;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.f.Animatable;
import com.sytetor.game.jewels.f.BounceButton;
import com.sytetor.game.jewels.f.BounceSprite;
import com.sytetor.game.jewels.f.TapListener;

import org.andengine.c.b_2;
import org.andengine.d.h.g;

public class SettingsScene extends FadeScene {
    protected BounceSprite shareButton;
    protected BounceButton effectButton, musicButton;
    protected BounceSprite rateButton;
    private final SoundSettings soundSettings;

    private final TapListener buttonListener = new TapListener() {
        @Override
        public final void onTapped(final b_2 tapped) {
            detachButtons();
            ((Animatable) tapped).animate(new g.a() {
                @Override
                public void a(Object pItem) {
                }

                @Override
                public void a(g pModifier, Object pItem) {
                    attachButtons();

                    // The branch reads the stored setting, so a tap flips whatever was saved even
                    // if the button showed something else.
                    if (tapped.equals(musicButton)) {
                        if (soundSettings.isBackgroundSoundOn()) {
                            // Music is paused before the setting is cleared; pauseMusic acts only
                            // while AudioManager's own musicEnabled is true, a value playMusic
                            // last refreshed from storage.
                            AudioManager.getInstance().pauseMusic();
                            soundSettings.disableBackgroundSound();
                            ((BounceButton) tapped).f(1);
                        } else {
                            // Here the order is reversed: the setting is saved first because
                            // playMusic rereads it and plays nothing while it is off.
                            soundSettings.enableBackgroundSound();
                            AudioManager.getInstance().playMusic();
                            ((BounceButton) tapped).f(0);
                        }
                    } else if (tapped.equals(effectButton)) {
                        if (soundSettings.isEffectSoundOn()) {
                            // Both steps are needed, since AudioManager reads the effect switch
                            // from storage only when it is first built, so saving alone would not
                            // change playback.
                            soundSettings.disableEffectSound();
                            AudioManager.getInstance().setEffectsEnabled(false);
                            ((BounceButton) tapped).f(1);
                        } else {
                            soundSettings.enableEffectSound();
                            AudioManager.getInstance().setEffectsEnabled(true);
                            ((BounceButton) tapped).f(0);
                        }
                    } else if (tapped.equals(rateButton)) {
                        RatingDialog rateDialog = new RatingDialog(GameContext.activity);
                        rateDialog.show();
                    } else if (tapped.equals(shareButton)) {
                        Context context = GameContext.activity;
                        // A SEND intent with a subject and text body; createChooser lets the user
                        // pick the app that receives it, started from the activity.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.SUBJECT", "A Fun game for you!");
                        intent.putExtra("android.intent.extra.TEXT",
                                "Hi, I am enjoying a amazing game named Jewels Star Saga so wonderful, you can't miss it! Here is the link https://play.google.com/store/apps/details?id=com.example.gemgame");
                        context.startActivity(Intent.createChooser(intent, "Share Game"));
                    }
                }

            });
        }
    };

    public SettingsScene(org.andengine.opengl.d.e vertexBufferManager) {
        super(vertexBufferManager);
        // The settings come from GameContext.activity, so GameContext.init must have run before
        // this layer is built.
        soundSettings = SoundSettings.getInstance(GameContext.activity);
    }

    /**
     * musicButton, effectButton and shareButton must be created here before fadeIn, attachButtons
     * or detachButtons run, since each uses them.
     */
    public void createButtons() {
        musicButton = new BounceButton(99, 564, GameResources.getInstance().textures.iconMusic, GameContext.vertexBufferManager);
        b(musicButton);
        musicButton.setTapListener(buttonListener);

        effectButton = new BounceButton(210, 564, GameResources.getInstance().textures.iconSound, GameContext.vertexBufferManager);
        b(effectButton);
        effectButton.setTapListener(buttonListener);

        shareButton = new BounceSprite(322, 564, GameResources.getInstance().textures.iconShare, GameContext.vertexBufferManager);
        b(shareButton);
        shareButton.setTapListener(buttonListener);

    }

    @Override
    public void detachButtons() {
        GameContext.activity.gameScene.b((org.andengine.c.c.d) musicButton);
        GameContext.activity.gameScene.b((org.andengine.c.c.d) effectButton);
        GameContext.activity.gameScene.b((org.andengine.c.c.d) shareButton);
    }

    @Override
    public void attachButtons() {
        GameContext.activity.gameScene.a((org.andengine.c.c.d) musicButton);
        GameContext.activity.gameScene.a((org.andengine.c.c.d) effectButton);
        GameContext.activity.gameScene.a((org.andengine.c.c.d) shareButton);
    }

    @Override
    public final void fadeIn(LayerListener listener) {
        // sync the toggle buttons with the stored sound settings
        if (soundSettings.isBackgroundSoundOn()) {
            musicButton.f(0);
        } else {
            musicButton.f(1);
        }
        if (soundSettings.isEffectSoundOn()) {
            effectButton.f(0);
        } else {
            effectButton.f(1);
        }
        super.fadeIn(listener);
    }
}
