package com.sytetor.game.jewels.resources;

import org.andengine.a.b.a_2;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.c.c.c;

public class GameResources {
	// ===========================================================
	// Singleton
	// ===========================================================
	private static GameResources	instance;
	public final TextureBank			textures;
	public final SoundBank				sounds;
	public final AssetLoader			loader;

	private GameResources() {
		textures = new TextureBank();
		sounds = new SoundBank();
		loader = new AssetLoader();
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized GameResources getInstance() {
		if (instance == null) {
			instance = new GameResources();
		}
		return instance;
	}

	// ===========================================================
	// Sub-classes
	// ===========================================================
	public final class TextureBank {
		public org.andengine.opengl.a.a_2 numberFont, titleFont;
		public b spinStar,
			region1, region2, region3, region4, region5, region6, region7,
			region8, region9, region10, region11, region12, region13, region14,
			region15, region16, region17, region18, region19, region20, region21,
			region22, region23, region24, region25, region26, region27, region28,
			region29, region30, region31, region32, region33, region34, region35,
			region36, region37, region38, region39, region40, region41;
		public c jewelFrames, jewelIcons, glowLeft, glowRight,
			tiledRegion1, tiledRegion2, tiledRegion3, tiledRegion4, tiledRegion5,
			tiledRegion6, tiledRegion7, tiledRegion8, tiledRegion9, tiledRegion10,
			tiledRegion11, tiledRegion12, tiledRegion13, tiledRegion14, tiledRegion15,
			tiledRegion16, tiledRegion17, tiledRegion18, tiledRegion19, tiledRegion20,
			tiledRegion21, tiledRegion22, tiledRegion23, tiledRegion24, tiledRegion25,
			tiledRegion26, tiledRegion27, tiledRegion28, tiledRegion29, tiledRegion30,
			tiledRegion31, tiledRegion32, tiledRegion33, tiledRegion34;

	}

	public final class SoundBank {
		public a_2 bgMusic;
		public org.andengine.a.c.a_2 button, blitz, bomb, electric, jewelMatch, jewelFall, jewelCombo,
			moveFail, noMove, starDash, mineralLand, levelUp, gameOver;
	}

	public final class AssetLoader {
		public b loadingBackground;

		/**
		 * Fills the sound bank and the loading background. Any sound that fails to load stays null
		 * in its field.
		 */
		public final void load() {
			// music
			SoundBank sounds = GameResources.this.sounds;
			sounds.bgMusic = ResourceLoader.loadMusic("bg_music.ogg");
			// Calls a(true) on the music with no null check, so a failed music load throws here
			// and the remaining loads are skipped.
			sounds.bgMusic.a(true);
			// sounds
			sounds.button = ResourceLoader.loadSound("button.ogg");
			sounds.blitz = ResourceLoader.loadSound("blitz.ogg");
			sounds.bomb = ResourceLoader.loadSound("bomb.ogg");
			sounds.electric = ResourceLoader.loadSound("electric.ogg");
			sounds.jewelMatch = ResourceLoader.loadSound("jewel_match3.ogg");
			sounds.jewelFall = ResourceLoader.loadSound("jewel_fall.ogg");
			sounds.jewelCombo = ResourceLoader.loadSound("jewel_combo.ogg");
			sounds.moveFail = ResourceLoader.loadSound("move_fail.ogg");
			sounds.noMove = ResourceLoader.loadSound("nomove.ogg");
			sounds.starDash = ResourceLoader.loadSound("star_dash.ogg");
			sounds.mineralLand = ResourceLoader.loadSound("mineral_land.ogg");
			sounds.levelUp = ResourceLoader.loadSound("levelup.ogg");
			sounds.gameOver = ResourceLoader.loadSound("gameover.ogg");

			// loading screen background
			loadingBackground = ResourceLoader.loadTexture("bg_loading_sytetor.jpg");
		}
	}
}
