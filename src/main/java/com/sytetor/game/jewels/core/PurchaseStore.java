/*
 * Reads a stored purchase flag through a PreferenceStore; isPurchased returns false while the
 * "purchase" key has never been written, and nothing in this class writes it.
 */
package com.sytetor.game.jewels.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sytetor.game.jewels.storage.PreferenceStore;

public final class PurchaseStore
{

    PreferenceStore store;
    SharedPreferences preferences;

    public PurchaseStore(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        store = new PreferenceStore(context);
    }

    public final boolean isPurchased()
    {
        return store.getBoolean("purchase", Boolean.valueOf(false)).booleanValue();
    }
}
