// Stand-in for the 2D engine's music factory: state only, no sound.
package org.andengine.a.b;

import android.content.Context;

import java.io.IOException;

public final class b {
    private b() {
    }

    /** Music from an asset; a missing asset throws IOException. */
    public static a_2 a(MusicManager pMusicManager, Context pContext, String pAssetPath) throws IOException {
        pContext.getAssets().open(pAssetPath).close();
        return new a_2();
    }
}
