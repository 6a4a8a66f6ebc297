/*
 * Static helpers that turn a file name into music, sound, texture or font objects. Each one joins
 * a folder prefix to the name, for example "sound/" + "bg_music.ogg". Each reads GameContext's
 * static activity, assets, vertexBufferManager or fontManager at call time. The music, texture and
 * sound loaders print any exception they catch and return null. loadFont has no try block, so its
 * exceptions reach the caller.
 */
package com.sytetor.game.jewels.resources;

import java.io.IOException;

import org.andengine.a.b.a_2;
import org.andengine.opengl.c.c.d;
import org.andengine.opengl.c.c.e;
import org.andengine.opengl.c.f;
import com.sytetor.game.jewels.core.GameContext;

public final class ResourceLoader {
	/**
	 * These prefixes are joined by plain concatenation, so file names are given relative to them.
	 */
	private static String	soundDir	= "sound/";
	private static String	fontDir		= "font/";
	private static String	gfxDir		= "gfx/";

	/**
	 * Loads a music track from the sound folder
	 * 
	 * @return the music, or null if loading failed
	 */
	public static a_2 loadMusic(String file) {
		a_2 music = null;
		try {
			// Music and sound use different managers from GameContext.activity.n(): j() here and
			// i() in loadSound.
			music = org.andengine.a.b.b.a(GameContext.activity.n().j(),
				GameContext.activity, soundDir + file);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return music;
	}

	/**
	 * Loads a texture region from the assets
	 * 
	 * @return the texture region, or null if loading failed
	 */
	public static org.andengine.opengl.c.c.b loadTexture(String file) {
		d textureRegion = null;
		try {
			final org.andengine.opengl.c.a_2 bitmapAtlas =
				new org.andengine.opengl.c.b.a(
					GameContext.vertexBufferManager,
					new org.andengine.d.a.a.a.a(
						GameContext.assets, gfxDir + file),
					f.b);
			// f() is called on the atlas before any region is cut from it. The same order is used
			// in loadTiledTexture and loadFont.
			bitmapAtlas.f();
			// The region starts at 0, 0 and uses the atlas's a() and b() as its extent.
			textureRegion = new d(bitmapAtlas,
				0, 0, bitmapAtlas.a(),
				bitmapAtlas.b());
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return textureRegion;
	}

	/**
	 * Loads a tiled texture region from the assets
	 * 
	 * @return the tiled texture region, or null if loading failed
	 */
	public static e loadTiledTexture(String file, int rows, int cols) {
		e tiledTextureRegion = null;
		try {
			final org.andengine.opengl.c.a_2 bitmapAtlas =
				new org.andengine.opengl.c.b.a(
					GameContext.vertexBufferManager,
					new org.andengine.d.a.a.a.a(
						GameContext.assets, gfxDir + file),
					f.b);
			bitmapAtlas.f();
			// The rows and cols arguments are passed straight to e.a, together with the same a()
			// and b() extents used in loadTexture.
			tiledTextureRegion = e.a(
				bitmapAtlas,
				bitmapAtlas.a(),
				bitmapAtlas.b(),
				rows, cols);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return tiledTextureRegion;
	}

	/**
	 * Only IOException is caught here, so any other failure is thrown to the caller.
	 */
	public static org.andengine.a.c.a_2 loadSound(String file) {
		org.andengine.a.c.a_2 sound = null;
		try {
			sound = org.andengine.a.c.b.a(
				GameContext.activity.n().i(), GameContext.activity,
				soundDir + file);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return sound;
	}

	public static org.andengine.opengl.a.a_2 loadFont(String file, int size, int color) {
		final org.andengine.opengl.c.a_2 bitmapAtlas =
			new org.andengine.opengl.c.a.a.a_2(GameContext.vertexBufferManager, f.b);
		final org.andengine.opengl.a.a_2 font = org.andengine.opengl.a.b.a(
			GameContext.fontManager, bitmapAtlas,
			GameContext.assets, fontDir + file, size, color);
		bitmapAtlas.f();
		// font.b() is called only after the atlas's f(), and then the font is returned.
		font.b();
		return font;
	}

}
