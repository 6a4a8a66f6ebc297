/*
 * Loads the game's assets off the UI thread and then signals the loading scene. doInBackground
 * fills the shared GameResources texture bank with plain textures, tiled textures and two fonts,
 * then loads level data through LevelLoader. AsyncTask runs onPostExecute on the UI thread after
 * doInBackground returns, and it calls the LoadingScene's listener. Scenes such as LevelScene read
 * these bank fields when built, so they should be created only after onLoaded fires. A failing
 * LevelLoader.load() is printed and swallowed, so onLoaded still fires.
 */
package com.sytetor.game.jewels;

import android.graphics.Color;
import android.os.AsyncTask;

import com.sytetor.game.jewels.gem.LevelLoader;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.resources.ResourceLoader;

import java.io.IOException;

final class ResourceLoadTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Its listener is read only in the callbacks, so it can be set after the task starts, as long
	 * as that happens before the task finishes.
	 */
	final LoadingScene loadingScene;

	@SuppressWarnings("synthetic-access")
	ResourceLoadTask(LoadingScene loadingScene) {
		this.loadingScene = loadingScene;
	}
	
	@Override
	protected final Void doInBackground(final Void... params) {
		// Only requests a collection before the large batch of allocations; the runtime may ignore
		// it.
		System.gc();
		// Every field below is written on the background thread; AsyncTask orders doInBackground
		// before onPostExecute, so code triggered from onLoaded sees the values.
		GameResources.TextureBank bank = GameResources.getInstance().textures;

		// The arcade and mineral backgrounds come from JPEG files, the others from PNG.
		bank.bgHome = ResourceLoader
				.loadTexture("bg_home.png");
		bank.bgLevel = ResourceLoader
				.loadTexture("bg_level.png");
		bank.bgArcade = ResourceLoader
				.loadTexture("bg_arcade.jpg");
		bank.bgMineral = ResourceLoader
				.loadTexture("bg_mineral.jpg");

		bank.buttonArcade = ResourceLoader.loadTexture("button_arcade.png");
		bank.buttonMineral = ResourceLoader.loadTexture("button_mineral.png");

		// Music and sound icons use tiled loads with counts 2 and 1, unlike the single-image icons
		// after them.
		bank.iconMusic = ResourceLoader.loadTiledTexture("icon_music.png",
				2, 1);
		bank.iconSound = ResourceLoader.loadTiledTexture("icon_sound.png",
				2, 1);
		bank.iconLeaderboard = ResourceLoader
				.loadTexture("icon_leaderboard.png");
		bank.iconRate = ResourceLoader.loadTexture("icon_rate.png");
		bank.iconHotapp = ResourceLoader.loadTexture("icon_hotapp.png");
		bank.iconShare = ResourceLoader.loadTexture("icon_share.png");

		bank.sharkingOnJewel = ResourceLoader
				.loadTexture("sharking_on_jewel.png");
		bank.sharkingOnTitle = ResourceLoader
				.loadTexture("sharking_on_title.png");

		// LevelScene's indicator sprites read page1 through page5, so all five must be set before
		// it builds its scene.
		bank.page1 = ResourceLoader.loadTiledTexture("page1.png", 2, 1);
		bank.page2 = ResourceLoader.loadTiledTexture("page2.png", 2, 1);
		bank.page3 = ResourceLoader.loadTiledTexture("page3.png", 2, 1);
		bank.page4 = ResourceLoader.loadTiledTexture("page4.png", 2, 1);
		bank.page5 = ResourceLoader.loadTiledTexture("page5.png", 2, 1);
		// Field and file names differ here: jewelFrames holds level_item_bg.png and jewelIcons
		// holds level_star.png.
		bank.jewelFrames = ResourceLoader.loadTiledTexture(
				"level_item_bg.png", 2, 1);
		bank.jewelIcons = ResourceLoader.loadTiledTexture("level_star.png",
				1, 3);

		bank.titleLevel = ResourceLoader.loadTexture("title_level.png");
		bank.titleDeep = ResourceLoader.loadTexture("title_deep.png");
		bank.titleScore = ResourceLoader.loadTexture("title_score.png");
		bank.titleBestScore = ResourceLoader
				.loadTexture("title_best_score.png");
		bank.titleSeparator = ResourceLoader.loadTexture("title_separator.png");
		bank.progressLeft = ResourceLoader.loadTexture("progress_left.png");
		bank.progressMiddle = ResourceLoader.loadTexture("progress_middle.png");
		bank.progressRight = ResourceLoader.loadTexture("progress_right.png");
		bank.progressBg = ResourceLoader.loadTexture("progress_bg.png");

		// Board textures: one plain image plus tiled grid backgrounds, selection border and
		// game-over stars.
		bank.gameChessboard = ResourceLoader.loadTexture("game_chessboard.png");
		bank.gameGridItemBg = ResourceLoader.loadTiledTexture(
				"game_grid_item_bg.png", 4, 1);
		bank.gameSelectionBorder = ResourceLoader.loadTiledTexture(
				"game_selection_border.png", 2, 1);
		bank.gameOverStar = ResourceLoader.loadTiledTexture(
				"game_over_star.png", 3, 2);

		bank.mineralDiamond = ResourceLoader.loadTiledTexture(
				"mineral_diamond.png", 3, 2);
		bank.mineralLand = ResourceLoader.loadTiledTexture(
				"mineral_land.png", 2, 2);
		bank.mineralLand1Elimination = ResourceLoader.loadTiledTexture(
				"mineral_land1_elimination.png", 3, 2);
		bank.mineralLand2Elimination = ResourceLoader.loadTiledTexture(
				"mineral_land2_elimination.png", 3, 2);

		bank.buttonPause = ResourceLoader.loadTiledTexture(
				"button_pause.png", 1, 2);

		bank.dialogTitleGameOver = ResourceLoader
				.loadTexture("dialog_title_game_over.png");
		bank.dialogTitlePause = ResourceLoader
				.loadTexture("dialog_title_pause.png");
		bank.buttonMenu = ResourceLoader
				.loadTexture("button_menu.png");
		bank.buttonResume = ResourceLoader.loadTexture("button_resume.png");
		bank.buttonContinue = ResourceLoader
				.loadTexture("button_continue.png");
		bank.buttonRestart = ResourceLoader.loadTexture("button_restart.png");
		bank.dialogStarGray = ResourceLoader
				.loadTexture("dialog_star_gray.png");
		bank.dialogStarLighting = ResourceLoader
				.loadTexture("dialog_star_lighting.png");
		bank.dialogYourScore = ResourceLoader
				.loadTexture("dialog_your_score.png");
		bank.dialogBestScore = ResourceLoader
				.loadTexture("dialog_best_score.png");
		bank.dialogYourDeep = ResourceLoader
				.loadTexture("dialog_your_deep.png");
		bank.dialogBestDeep = ResourceLoader
				.loadTexture("dialog_best_deep.png");
		bank.dialogTimeBonus = ResourceLoader
				.loadTexture("dialog_time_bonus.png");

		bank.rewardTimeBonus = ResourceLoader
				.loadTexture("reward_time_bonus.png");
		bank.rewardLevelComplete = ResourceLoader
				.loadTexture("reward_level_complete.png");
		bank.rewardNoMovableJewels = ResourceLoader
				.loadTexture("reward_no_movable_jewels.png");
		bank.rewardGood = ResourceLoader.loadTexture("reward_good.png");
		bank.rewardPerfect = ResourceLoader
				.loadTexture("reward_perfect.png");
		bank.rewardExcellent = ResourceLoader
				.loadTexture("reward_excellent.png");
		// glowRight holds reward_score.png and glowLeft holds reward_score_effect.png, so match
		// art by file rather than by field name.
		bank.glowRight = ResourceLoader.loadTiledTexture(
				"reward_score.png", 3, 5);
		bank.glowLeft = ResourceLoader.loadTiledTexture(
				"reward_score_effect.png", 3, 5);

		bank.effectTimerAdderJewel = ResourceLoader
				.loadTiledTexture("effect_timer_adder_jewel.png",
						4, 3);
		// The one plain texture in this effect group; spinStar holds effect_timer_adder_fly.png.
		bank.spinStar = ResourceLoader
				.loadTexture("effect_timer_adder_fly.png");
		// The row and column effects pass their counts in opposite order, 1 and 4 against 4 and 1.
		bank.effectEliminateRow = ResourceLoader
				.loadTiledTexture("effect_eliminate_row.png", 1,
						4);
		bank.effectEliminateColumn = ResourceLoader
				.loadTiledTexture("effect_eliminate_column.png", 4,
						1);
		bank.effectBombJewel = ResourceLoader
				.loadTiledTexture("effect_bomb_jewel.png", 3, 3);
		bank.effectLightingJewel = ResourceLoader
				.loadTiledTexture("effect_lighting_jewel.png", 3,
						2);
		bank.effectLightingEliminate = ResourceLoader
				.loadTiledTexture("effect_lighting_eliminate.png",
						4, 1);

		// Each of the six jewel kinds loads a sheet with counts 3 and 4 and an elimination sheet
		// with counts 3 and 2, so adding a kind needs a new field and file in both groups.
		bank.jewel1 = ResourceLoader.loadTiledTexture("jewel1.png", 3, 4);
		bank.jewel2 = ResourceLoader.loadTiledTexture("jewel2.png", 3, 4);
		bank.jewel3 = ResourceLoader.loadTiledTexture("jewel3.png", 3, 4);
		bank.jewel4 = ResourceLoader.loadTiledTexture("jewel4.png", 3, 4);
		bank.jewel5 = ResourceLoader.loadTiledTexture("jewel5.png", 3, 4);
		bank.jewel6 = ResourceLoader.loadTiledTexture("jewel6.png", 3, 4);

		bank.jewel1Eliminate = ResourceLoader
				.loadTiledTexture("jewel1_eliminate.png", 3, 2);
		bank.jewel2Eliminate = ResourceLoader
				.loadTiledTexture("jewel2_eliminate.png", 3, 2);
		bank.jewel3Eliminate = ResourceLoader
				.loadTiledTexture("jewel3_eliminate.png", 3, 2);
		bank.jewel4Eliminate = ResourceLoader
				.loadTiledTexture("jewel4_eliminate.png", 3, 2);
		bank.jewel5Eliminate = ResourceLoader
				.loadTiledTexture("jewel5_eliminate.png", 3, 2);
		bank.jewel6Eliminate = ResourceLoader
				.loadTiledTexture("jewel6_eliminate.png", 3, 2);

		bank.swapTips = ResourceLoader.loadTiledTexture("swap_tips.png", 2,
				2);

		// Both fonts use the same file and differ only in the second argument and the colour:
		// yellow for numbers, white for titles.
		bank.numberFont = ResourceLoader.loadFont(
				"bluehigh_font.ttf", 35, Color.YELLOW);
		bank.titleFont = ResourceLoader.loadFont(
				"bluehigh_font.ttf", 28, Color.WHITE);

		try {
			// An IOException is only printed; the task still returns normally and onPostExecute
			// still notifies the listener.
			LevelLoader.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(final Void result) {
		super.onPostExecute(result);
		if (loadingScene.listener != null) {
			loadingScene.listener.onLoaded();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (loadingScene.listener != null) {
			LoadingScene.LoadingListener listener = loadingScene.listener;
		}
	}
}
