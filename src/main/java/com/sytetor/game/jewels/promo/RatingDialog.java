/*
 * Prompts the player to rate the game, using counters kept in RunStats. Each show counts a run
 * first. Once the player has rated, it returns without a dialog; otherwise it counts a prompt and
 * then builds the dialog.
 */
package com.sytetor.game.jewels.promo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sytetor.game.jewels.MainActivity;
import com.sytetor.game.jewels.core.RunStats;
import com.sytetor.game.jewelstar.R;

/**
 * Asks the player to rate the game; counts runs and prompts, and stops asking once the player has
 * gone to the store.
 */
public final class RatingDialog {
    private final MainActivity activity;
    private final RunStats runStats;

    public RatingDialog(MainActivity activity) {
        this.activity = activity;
        runStats = new RunStats(activity);
    }

    public final void show() {
        // Runs are counted even when no prompt follows.
        runStats.incrementRunTimes();
        if (runStats.hasRated()) {
            return;
        }
        runStats.incrementRecommendShows();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marked before the intent is started, so a device where the start fails
                        // is never prompted again.
                        runStats.markRated();
                        final Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.jewels"));
                        try {
                            activity.startActivity(rateIntent);
                        } catch (Exception e) {
                            Log.d("RatingDialog", "no Google Play");
                        }
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
