/*
 * Lazily creates a single process-wide holder for the game's assets. The holder has three groups:
 * textures, sounds, and a loader that fills them. TextureBank, SoundBank and AssetLoader are inner
 * (non-static) classes. Each one is bound to the GameResources that built it, which is why
 * AssetLoader can reach GameResources.this.sounds. The bank fields are public and non-final, so
 * they stay null until something assigns them. In this code, only AssetLoader.load assigns
 * anything, namely the sounds and loadingBackground.
 */
package com.sytetor.game.jewels.resources;

import org.andengine.a.b.a_2;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.c.c.c;

public class GameResources {
	// ===========================================================
	// Singleton
	// ===========================================================
	private static GameResources	instance;
	/**
	 * These references are final, but the fields inside each bank can be changed by any caller.
	 */
	public final TextureBank			textures;
	public final SoundBank				sounds;
	public final AssetLoader			loader;

	private GameResources() {
		textures = new TextureBank();
		sounds = new SoundBank();
		loader = new AssetLoader();
	}

	/**
	 * Because the method is synchronized, threads that call it at the same time still share one
	 * instance.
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
		/**
		 * Fonts have their own type, separate from the single-region b and tiled c fields below.
		 */
		public org.andengine.opengl.a.a_2 numberFont, titleFont;
		public b spinStar,
			bgHome, bgLevel, bgArcade, bgMineral, buttonArcade, buttonMineral,
			iconLeaderboard, iconRate, iconHotapp, iconShare, sharkingOnJewel,
			sharkingOnTitle, titleLevel, titleDeep, titleScore, titleBestScore,
			titleSeparator, progressLeft, progressMiddle, progressRight, progressBg,
			gameChessboard, dialogTitleGameOver, dialogTitlePause, buttonMenu,
			buttonResume, buttonContinue, buttonRestart, dialogStarGray,
			dialogStarLighting, dialogYourScore, dialogBestScore, dialogYourDeep,
			dialogBestDeep, dialogTimeBonus, rewardTimeBonus, rewardLevelComplete,
			rewardNoMovableJewels, rewardGood, rewardPerfect, rewardExcellent;
		/**
		 * These are the c-typed regions. LevelItem and GlowEffect pass jewelFrames, jewelIcons,
		 * glowLeft and glowRight to sprites and then call f(index) on those sprites.
		 */
		public c jewelFrames, jewelIcons, glowLeft, glowRight,
			iconMusic, iconSound, page1, page2, page3, page4, page5,
			gameGridItemBg, gameSelectionBorder, gameOverStar, mineralDiamond,
			mineralLand, mineralLand1Elimination, mineralLand2Elimination,
			buttonPause, effectTimerAdderJewel, effectEliminateRow,
			effectEliminateColumn, effectBombJewel, effectLightingJewel,
			effectLightingEliminate, jewel1, jewel2, jewel3, jewel4, jewel5, jewel6,
			jewel1Eliminate, jewel2Eliminate, jewel3Eliminate, jewel4Eliminate,
			jewel5Eliminate, jewel6Eliminate, swapTips;

	}

	public final class SoundBank {
		public a_2 bgMusic;
		/**
		 * These are the sound effects, kept apart from bgMusic, which uses a different type.
		 */
		public org.andengine.a.c.a_2 button, blitz, bomb, electric, jewelMatch, jewelFall, jewelCombo,
			moveFail, noMove, starDash, mineralLand, levelUp, gameOver;
	}

	public final class AssetLoader {
		public b loadingBackground;

		/**
		 * Each ResourceLoader call returns null on failure instead of throwing, so a missing file
		 * leaves its field null.
		 */
		public final void load() {
			// music
			SoundBank sounds = GameResources.this.sounds;
			sounds.bgMusic = ResourceLoader.loadMusic("bg_music.ogg");
			// This needs bg_music.ogg to have loaded, because a(true) is called directly on the
			// result of loadMusic.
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
