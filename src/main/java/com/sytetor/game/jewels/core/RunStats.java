/*
 * Keeps two counters in shared preferences, app runs and rating-dialog shows, plus a flag for
 * whether the user has rated. Each counter reads as 0 while its key is missing, and each increment
 * is a read followed by a write of the value plus one, so the first call stores 1.
 */
package com.sytetor.game.jewels.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sytetor.game.jewels.storage.PreferenceStore;

public final class RunStats
{

    PreferenceStore store;
    SharedPreferences preferences;

    public RunStats(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        store = new PreferenceStore(context);
    }

    public final void incrementRunTimes()
    {
        int runs = getRunTimes();
        // Pre-increment stores the new count, e.g. 4 read becomes 5 written.
        store.putInt("app_run_times", ++runs);
    }

    public final int getRunTimes()
    {
        return store.getInt("app_run_times");
    }

    public final void incrementRecommendShows()
    {
        int runs = getRecommendShows();
        store.putInt("recommend_dialog_showed_times", ++runs);
    }

    public final int getRecommendShows()
    {
        return store.getInt("recommend_dialog_showed_times");
    }

    public final boolean hasRated()
    {
        return store.getBoolean("has_rating", Boolean.valueOf(false)).booleanValue();
    }

    public final void markRated()
    {
        store.putBoolean("has_rating", true);
    }
}
