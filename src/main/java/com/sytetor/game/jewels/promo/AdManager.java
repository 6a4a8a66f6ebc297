package com.sytetor.game.jewels.promo;

import android.content.Intent;

import com.sytetor.game.appads.DiggActivity;
import com.sytetor.game.jewels.MainActivity;
import com.sytetor.game.jewels.core.PurchaseStore;

/**
 * Shows the StartApp ad and the promo screen, neither once the game has been purchased.
 */
public final class AdManager {
    private static AdManager instance;
    private final MainActivity activity;

    private AdManager(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * One manager per activity: a new activity gets a new manager.
     */
    public static AdManager getInstance(MainActivity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new AdManager(activity);
        }
        return instance;
    }

    public final void showAd() {
        // A new PurchaseStore is made on every call, so no purchase state is kept here and a
        // purchase takes effect without a new manager.
        if (!new PurchaseStore(activity).isPurchased()) {
            activity.refreshAd();
        }
    }

    public final void show() {
        // Uses the same check as showAd, so a purchase hides the promo screen as well.
        if (!new PurchaseStore(activity).isPurchased()) {
            activity.startActivity(new Intent(activity, DiggActivity.class));
        }
    }
}
