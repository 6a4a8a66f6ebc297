/*
 * Thin wrapper over the app's default SharedPreferences. Integers read as 0 when missing, booleans
 * take the caller's default, and each put uses commit, which writes synchronously before
 * returning.
 */
package com.sytetor.game.jewels.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceStore {

    SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final Boolean getBoolean(String key, Boolean value) {
        // A null default would fail when unboxed.
        return preferences.getBoolean(key, value);
    }

    public final int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public final void putBoolean(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public final void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
