/*
 * Lazy singleton over a PreferenceStore holding the music and effect-sound switches, both reading
 * as on until first turned off. The Context given to the first getInstance call is the one kept;
 * later calls ignore theirs. Each enable or disable writes at once, but AudioManager keeps its own
 * copies of these switches, so callers must also update it.
 */
package com.sytetor.game.jewels.core;

import android.content.Context;

import com.sytetor.game.jewels.storage.PreferenceStore;

public final class SoundSettings {

    private final PreferenceStore store;
    private static SoundSettings instance;

    private SoundSettings(Context context) {
        store = new PreferenceStore(context);
    }

    public static SoundSettings getInstance(Context context) {
        if (instance == null) {
            instance = new SoundSettings(context);
        }
        return instance;
    }

    public final void enableBackgroundSound() {
        store.putBoolean("background_sound", true);
    }

    public final void disableBackgroundSound() {
        store.putBoolean("background_sound", false);
    }

    public final boolean isBackgroundSoundOn() {
        return store.getBoolean("background_sound", Boolean.valueOf(true)).booleanValue();
    }

    public final void enableEffectSound() {
        store.putBoolean("effect_sound", true);
    }

    public final void disableEffectSound() {
        store.putBoolean("effect_sound", false);
    }

    public final boolean isEffectSoundOn() {
        return store.getBoolean("effect_sound", Boolean.valueOf(true)).booleanValue();
    }
}
