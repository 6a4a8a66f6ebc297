/*
 * Forwards a tag and a message to Android's log at debug level.
 */
package com.sytetor.game.jewels.util;

import android.util.Log;

/**
 * Debug logging.
 */
public final class GameLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
