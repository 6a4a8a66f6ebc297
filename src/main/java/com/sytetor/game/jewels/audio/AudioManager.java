package com.sytetor.game.jewels.audio;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.core.SoundSettings;
import com.sytetor.game.jewels.resources.GameResources;

import org.andengine.a.b.a_2;

/**
 * Lazy singleton that holds the background music handle and two sound switches. Both switches are
 * read from SoundSettings when the instance is first built; the music one again on each play.
 */
public final class AudioManager {
    private static AudioManager instance;

    private a_2 music;
    private boolean musicEnabled;
    private boolean effectsEnabled = true;

    private final SoundSettings settings;

    /**
     * GameContext.activity and the loaded sound resources must exist before the first getInstance
     * call, because both are read here.
     */
    private AudioManager() {
        settings = SoundSettings.getInstance(GameContext.activity);
        effectsEnabled = settings.isEffectSoundOn();
        musicEnabled = settings.isBackgroundSoundOn();
        music = GameResources.getInstance().sounds.bgMusic;
    }

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    public final void playMusic() {
        if (settings != null) {
            musicEnabled = settings.isBackgroundSoundOn();
            if (musicEnabled && music != null) {
                try
                {
                    music.e();
                }
                catch (org.andengine.a.b.a.b ignored)
                {
                }
            }
        }
    }

    /**
     * Does nothing when effects are off or the effect is null. Engine playback exceptions of this
     * type are swallowed.
     */
    public final void playEffect(org.andengine.a.c.a_2 effect) {
        if (effectsEnabled && effect != null) {
            try
            {
                effect.e();
            }
            catch (org.andengine.a.c.a.b ignored)
            {
            }
        }
    }

    public final void setEffectsEnabled(boolean enabled) {
        effectsEnabled = enabled;
    }

    /**
     * Pauses music only when it is enabled and music.a() is false (it is playing). Any exception,
     * including one from a null music handle, ends the call quietly.
     */
    public final void pauseMusic() {
        try
        {
            if (settings == null)
            {
                return;
            }
            if (musicEnabled && !music.a())
            {
                music.f();
            }
            return;
        }
        catch (Exception ignored)
        {
            return;
        }
    }
}
