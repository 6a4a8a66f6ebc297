// Stand-in for the 2D engine's font factory: state only, no rendering.
package org.andengine.opengl.a;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class b {
    private b() {
    }

    /** A font from an asset; a missing asset throws UncheckedIOException. */
    public static a_2 a(c pFontManager, org.andengine.opengl.c.a_2 pTexture, AssetManager pAssets, String pPath,
            float pSize, int pColor) {
        try {
            pAssets.open(pPath).close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The colour is dropped here; the engine's font draws glyphs in it.
        return new a_2(pSize, pColor);
    }
}
