/*
 * Static holder for objects the rest of the game reaches without passing them around: the
 * activity, three engine managers taken from it, its asset manager, the database helper and the ad
 * manager. init fills every field except stringRows from one activity and must run before any of
 * them, or runOnUiThread, is used, since they stay null until then.
 */
package com.sytetor.game.jewels.core;

import android.content.res.AssetManager;

import com.sytetor.game.jewels.MainActivity;
import com.sytetor.game.jewels.promo.AdManager;
import com.sytetor.game.jewels.storage.GameDatabase;

import java.util.ArrayList;

import org.andengine.opengl.c.e;

public final class GameContext {
    public static MainActivity activity;
    public static org.andengine.opengl.a.c fontManager;
    public static org.andengine.opengl.d.e vertexBufferManager;
    public static e textureManager;
    public static ArrayList<String[]> stringRows = new ArrayList<String[]>(100);
    public static AssetManager assets;
    public static AdManager adManager;

    public static GameDatabase database;

    public static void init(MainActivity activity) {
        GameContext.activity = activity;
        GameContext.vertexBufferManager = activity.o();
        GameContext.textureManager = activity.p();
        GameContext.assets = activity.getAssets();
        GameContext.fontManager = activity.q();

        GameContext.database = GameDatabase.getInstance(activity);
        GameContext.adManager = AdManager.getInstance(activity);
    }

    public static void runOnUiThread(Runnable runnable) {
        activity.a(runnable);
    }


}
