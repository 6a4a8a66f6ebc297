// Stand-in for the 2D engine's sound factory: state only, no sound.
package org.andengine.a.c;

import android.content.Context;

import java.io.IOException;

public final class b {
    private b() {
    }

    /** Sound from an asset; a missing asset throws IOException. */
    public static a_2 a(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
        pContext.getAssets().open(pAssetPath).close();
        return new a_2();
    }
}
