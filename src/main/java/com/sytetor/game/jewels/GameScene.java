/*
 * Runs one play session: startGame builds the background, board, score panel, hud, pause button
 * and pause menu for the chosen mode, and the listeners made in the constructor feed board, hud
 * and menu events back into this scene. Points reach currentScore and the panel through the
 * board's ScoreListener, combos and mineral scores add hud time, and the hud reaching zero ends
 * the game. In mode 0 a settled board leads to the level results instead. The paused flag keeps
 * taps and the back key from opening the pause menu twice. startGame must run before any other
 * method, because all the others use fields it sets.
 */
package com.sytetor.game.jewels;

import android.view.KeyEvent;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.board.ClassicLevel;
import com.sytetor.game.jewels.board.JewelBoard;
import com.sytetor.game.jewels.board.BaseBoard;
import com.sytetor.game.jewels.board.MineralGameSprite;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.hud.Hud;
import com.sytetor.game.jewels.hud.HudFactory;
import com.sytetor.game.jewels.hud.CounterPanel;
import com.sytetor.game.jewels.hud.LevelPanel;
import com.sytetor.game.jewels.hud.ScorePanel;
import com.sytetor.game.jewels.hud.StatPanel;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.screens.MainMenuScreen;
import com.sytetor.game.jewels.screens.ResultScene;
import com.sytetor.game.jewels.screens.ResultScreen;
import com.sytetor.game.jewels.screens.SimpleMenuScene;
import com.sytetor.game.jewels.screens.StatsScreen;
import com.sytetor.game.jewels.f.BaseScene;
import com.sytetor.game.jewels.f.BounceSprite;
import com.sytetor.game.jewels.f.FullScreenLayer;
import com.sytetor.game.jewels.f.ItemListener;
import com.sytetor.game.jewels.f.ProgressBar;
import com.sytetor.game.jewels.f.TapListener;
import com.sytetor.game.jewels.util.EffectHelper;
import com.sytetor.game.jewels.util.GameLog;

import org.andengine.d.h.g;
import org.andengine.ui.activity.BaseGameActivity;

final public class GameScene extends BaseScene
{
	/**
	 * Taps are ignored while paused. Otherwise the tapped sprite plays its animation, and only
	 * when that ends does a tap on the pause button open the pause menu.
	 */
	private final TapListener buttonListener;
	private MineralGameSprite.MineralGameCallback mineralCallback;
	private ProgressBar.ValueListener hudListener;
	private JewelBoard.ComboListener comboListener;
	private MainMenuScreen.Listener pauseMenuListener;
	private ResultScene.ResultListener resultListener;
	/**
	 * Selects the board and panel: 0 uses ClassicLevel with LevelPanel, 1 uses MineralGameSprite
	 * with CounterPanel, and 2 uses MineralGameSprite with ScorePanel.
	 */
	private int mode;
	private int level;
	private final ClassicLevel.SettleListener boardListener;
	private StatsScreen.Listener levelListener;
	private JewelBoard.ScoreListener scoreListener;
	private int currentScore;

	/**
	 * Set only by pauseGame and cleared by resumeGame and restartGame.
	 */
	private boolean paused;

	public BaseBoard board;
	public Hud hud;

	private org.andengine.c.e.d backgroundSprite;
	private BounceSprite pauseButton;
	private org.andengine.c.e.d infoSprite;
	private MainMenuScreen pauseMenu;
	private StatPanel scoreBar;
	private ResultScene resultPanel;
	private StatsScreen levelCompleteScene;

	public GameScene(BaseGameActivity sActivity)
	{
		super(sActivity);

		this.paused = false;
		this.mode = 0;
		this.level = 1;
		this.buttonListener = new TapListener() {
			@Override
			public void onTapped(final org.andengine.c.b_2 component)
			{
				if (!paused)
				{
					final BounceSprite slf = (BounceSprite) component;
					slf.animate(new g.a()
					{
						@Override
						public void a(Object pUserData)
						{
						}

						@Override
						public void a(g pModifier, Object pUserData)
						{
							if (component.equals(pauseButton))
								showPauseMenu();
						}
					});
				}
			}
		};

		this.hudListener = new ProgressBar.ValueListener() {
			@Override
			public void onValueChanged(int value)
			{
				// This is the game-over trigger in every mode. Reaching zero is the only case
				// handled; other values are ignored.
				if (value == 0)
					onGameOver();
			}
		};

		this.comboListener = new JewelBoard.ComboListener() {
			@Override
			public void onComboChanged(int value)
			{
				// The combo value is added directly as hud time, so bigger combos extend the clock
				// more.
				hud.addTime(value);
			}
		};

		this.mineralCallback = new MineralGameSprite.MineralGameCallback() {
			@Override
			public void onRowsAdded()
			{
				scoreBar.addRow();
			}

			@Override
			public void onScore(int value)
			{
				hud.addTime(value);
			}
		};

		this.pauseMenuListener = new MainMenuScreen.Listener() {

			@Override
			public void onQuit()
			{
				GameContext.activity.returnHomeFromGame();
			}

			@Override
			public void onNewGame()
			{
				restartGame();
			}

			@Override
			public void onResume()
			{
				resumeGame();
			}
		};

		this.resultListener = new ResultScene.ResultListener() {
			@Override
			public void onHome()
			{
				GameContext.activity.returnHomeFromGame();
				GameContext.activity.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						GameContext.adManager.showAd();
					}
				});
			}

			@Override
			public void onRetry()
			{
				restartGame();
			}
		};

		this.boardListener = new ClassicLevel.SettleListener() {
			@Override
			public void onSettled()
			{
				board.clearJewels(new ItemListener() {
					@Override
					public void onItemAdded(org.andengine.c.b_2 item)
					{
						// Each remaining hud unit is worth 70 points. For example, 40 units left
						// gives 2800, and with currentScore 13000 the total is 15800. That beats
						// 15000 but not 20000, so it earns 2 stars. The comparisons are strict, so
						// exactly 20000 also gets 2 stars.
						int levelScore = hud.getTimeLeft() * 70;
						int score = levelScore + currentScore;
						int bestScore = scoreBar.getBest();
						// star rating from the total score
						int stars = 1;
						if (score > 20000)
							stars = 3;
						else if (score > 15000)
							stars = 2;
						showResults(bestScore, levelScore, score, stars);
					}

					@Override
					public void onItemRemoved(org.andengine.c.b_2 item)
					{
						AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.levelUp);
					}
				});
			}
		};

		this.levelListener = new StatsScreen.Listener() {

			@Override
			public void onSelected(int index)
			{
				switch (index)
				{
				case 0: // Next Level
					// The level is raised and passed to the board before restartGame, so the new
					// index is already set when restartGame calls board.reset.
					level++;
					((ClassicLevel) board).setLevelIndex(level);
					restartGame();
					((LevelPanel) scoreBar).setLevel(level);
					scoreBar.setScore(0);
					scoreBar.setBest(GameContext.database.getBestScore());
					break;
				// Index 1 and any other index fall through with no action.
				case 2:// Main Menu
					GameContext.activity.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							GameContext.adManager.showAd();
						}
					});
					GameContext.activity.returnHomeFromGame();
					break;
				}
			}
		};

		this.scoreListener = new JewelBoard.ScoreListener() {
			@Override
			public void onScoreChanged(int value)
			{
				// currentScore is the running total for the current attempt and is cleared by
				// restartGame.
				currentScore += value;
				scoreBar.setScore(currentScore);
			}
		};
	}

	/**
	 * Mode 0 picks the arcade background and ClassicLevel. Every other value picks the mineral
	 * background and MineralGameSprite.
	 */
	public void startGame(int gameMode, int startLevel)
	{

		this.mode = gameMode;
		this.level = startLevel;

		// Background
		if (this.mode == 0)
			this.backgroundSprite = new org.andengine.c.e.d(0, 0, GameResources.getInstance().textures.bgArcade,
					GameContext.vertexBufferManager);
		else
			this.backgroundSprite = new org.andengine.c.e.d(0, 0, GameResources.getInstance().textures.bgMineral,
					GameContext.vertexBufferManager);

		this.backgroundSprite.b(new org.andengine.c.e.d(9, 70, GameResources.getInstance().textures.gameChessboard,
				GameContext.vertexBufferManager));

		this.a(new org.andengine.c.c.a.b(backgroundSprite));

		// Board
		if (this.mode == 0)
		{
			// Only the ClassicLevel board gets boardListener, so the level-complete path exists
			// only in mode 0. The mineral board reports through mineralCallback instead.
			this.board = new ClassicLevel(level);
			((ClassicLevel) this.board).setSettleListener(boardListener);
		}
		else
		{
			this.board = new MineralGameSprite();
			((MineralGameSprite) this.board).setCallback(mineralCallback);
		}

		board.refresh();

		this.a((org.andengine.c.c.d) board);
		this.b((org.andengine.c.b_2) board);

		// The score and combo listeners go on whichever board was made, so scoring works the same
		// in all modes.
		board.setScoreListener(this.scoreListener);
		board.setComboListener(this.comboListener);

		// Score panel for the game mode
		switch (this.mode)
		{
		case 0:
			scoreBar = new LevelPanel();
			break;
		case 1:
			scoreBar = new CounterPanel();
			break;
		case 2:
			scoreBar = new ScorePanel();
			break;
		default:
			scoreBar = null;
			break;
		}

		scoreBar.create();

		// Mode 0 shows the level and the level best. Modes 1 and 2 reset depth and first read the
		// mineral best, and then mode 2 replaces it with the timer best.
		int score = 0;
		if (this.mode == 0)
		{
			scoreBar.setLevel(this.level);
			score = GameContext.database.getBestScore();
		}
		else
		{
			scoreBar.resetDepth();
			score = GameContext.database.getBestMineralScore();
			if (this.mode == 2)
				score = GameContext.database.getBestTimerScore();
		}
		scoreBar.setScore(0);
		scoreBar.setBest(score);
		this.b((org.andengine.c.b_2) scoreBar);

		this.infoSprite = new org.andengine.c.e.d(0, 62, GameResources.getInstance().textures.titleSeparator,
				GameContext.vertexBufferManager);
		this.b((org.andengine.c.b_2) infoSprite);

		// The hud is built for the start level; restartGame only resets it and never rebuilds it.
		this.hud = HudFactory.getInstance().create(this.level);
		hud.setValueListener(hudListener);
		this.b((org.andengine.c.b_2) hud);

		// Pause button
		this.pauseButton = new BounceSprite(422, 8, GameResources.getInstance().textures.buttonPause, GameContext.vertexBufferManager);
		pauseButton.setTapListener(buttonListener);
		this.a((org.andengine.c.c.d) pauseButton);
		this.b((org.andengine.c.b_2) pauseButton);

		// Pause menu
		pauseMenu = new MainMenuScreen(GameContext.vertexBufferManager);
		this.b((org.andengine.c.b_2) pauseMenu);

		pauseMenu.createButtons();
		pauseMenu.setListener(pauseMenuListener);
		pauseMenu.a(false);

	}

	// Slides the board in and starts the hud once it is in place.
	public void startBoard()
	{
		this.board.slideBoardOff(new ItemListener() {
			@Override
			public void onItemAdded(org.andengine.c.b_2 item)
			{
				hud.start();
			}

			@Override
			public void onItemRemoved(org.andengine.c.b_2 item)
			{
			}
		});
	}

	/**
	 * Every step here is undone in reverse by resumeGame, or by restartGame when a game starts
	 * over.
	 */
	private void pauseGame()
	{
		GameLog.log("GameScene", "pauseGame()");
		this.paused = true;
		this.board.pause();
		this.b((org.andengine.c.c.d) board);
		hud.pause();
		this.b((org.andengine.c.c.d) pauseButton);
	}

	/**
	 * The pause menu's new game, the result retry and the next-level choice all come here. It
	 * resets the board, hud, panel score and currentScore. It shows an ad on the UI thread each
	 * time, because the game code runs off that thread.
	 */
	public void restartGame()
	{
		this.board.reset();
		this.a((org.andengine.c.c.d) pauseButton);

		if (this.pauseMenu.isShown())
			this.pauseMenu.fadeOut(null);

		int score = 0;
		// Each mode reads its own best score, as startGame does.
		if (this.mode == 0)
			score = GameContext.database.getBestScore();
		else if (this.mode == 1)
			score = GameContext.database.getBestMineralScore();
		else if (this.mode == 2)
			score = GameContext.database.getBestTimerScore();

		scoreBar.setBest(score);

		hud.reset();
		scoreBar.setScore(0);
		// Depth is reset only outside mode 0, matching startGame, which never resets depth for the
		// level panel.
		if (this.mode != 0)
			scoreBar.resetDepth();
		currentScore = 0;

		this.a((org.andengine.c.c.d) board);
		this.paused = false;

		GameContext.activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				GameContext.adManager.showAd();
			}
		});
	}

	/**
	 * Mirrors pauseGame, and also restarts the board timer before input comes back.
	 */
	public void resumeGame()
	{
		this.paused = false;
		board.restartTimer();
		this.a((org.andengine.c.c.d) pauseButton);
		hud.resume();
		this.a((org.andengine.c.c.d) board);

		if (this.pauseMenu.isShown())
			this.pauseMenu.fadeOut(null);
	}

	/**
	 * hud.pause runs here and again inside pauseGame. The jewels are then hidden and cleared, and
	 * the result panel is built only in the onItemAdded callback of the clear.
	 */
	public void onGameOver()
	{
		GameLog.log("GameScene", "onGameOver()");

		hud.pause();
		this.pauseGame();
		this.board.hideJewels();
		this.board.clearJewels(new ItemListener() {
			@Override
			public void onItemAdded(org.andengine.c.b_2 item)
			{

				// Mode 1 needs ResultScreen for its depth stats, and other modes use
				// SimpleMenuScene. Only mode 0 plays the game-over sound.
				if (mode == 1)
					resultPanel = new ResultScreen(GameContext.vertexBufferManager);
				else
					resultPanel = new SimpleMenuScene(GameContext.vertexBufferManager);

				if (mode == 0)
					AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.gameOver);
				resultPanel.buildScene();
				resultPanel.fadeIn(null);

				board.onReset();
				if (mode == 1)
				{
					// For example, a stored best depth of 5 and a reached depth of 8 shows 8 and
					// saves it. A stored best of 10 shows 10 and saves nothing.
					final int bestDepth = GameContext.database.getBestDepth();
					final int depth = scoreBar.getDepth();
					if (bestDepth < depth)
					{
						((ResultScreen) resultPanel).setStats(
								currentScore,
								scoreBar.getBest() > currentScore ? scoreBar.getBest() : currentScore,
								scoreBar.getDepth(),
								depth);
						GameContext.database.saveBestDepth(depth);
					}
					else
					{
						((ResultScreen) resultPanel).setStats(
								currentScore,
								scoreBar.getBest() > currentScore ? scoreBar.getBest() : currentScore,
								scoreBar.getDepth(),
								bestDepth);
					}

				}
				else
				{
					// The best shown is the larger of the stored best and this run. For example, a
					// stored best of 900 and a score of 1200 shows 1200.
					resultPanel.setScores(currentScore, scoreBar.getBest() > currentScore ? scoreBar.getBest()
							: currentScore);
				}

				resultPanel.setResultListener(resultListener);
				GameScene.this.b((org.andengine.c.b_2) resultPanel);
			}

			@Override
			public void onItemRemoved(org.andengine.c.b_2 item)
			{
				// New best scores are saved when clearing starts, before scoreBar.getBest is read
				// again in onItemAdded; mode 0 saves per level in showResults instead.
				if ((currentScore > scoreBar.getBest()) && (mode != 0))
				{
					if (mode == 1)
						GameContext.database.saveBestMineralScore(currentScore);
					else if (mode == 2)
						GameContext.database.saveBestTimerScore(currentScore);
				}
			}
		});
	}

	/**
	 * The level result is saved when the fade starts, with stars reduced by one, so ratings 1 to 3
	 * are stored as 0 to 2. The star animation waits until the fade ends.
	 */
	public void showResults(final int bestScore, final int levelScore, final int score, final int stars)
	{
		this.pauseGame();

		levelCompleteScene = new StatsScreen(GameContext.vertexBufferManager);
		levelCompleteScene.buildLayout();
		levelCompleteScene.setStats(bestScore, levelScore, score);
		levelCompleteScene.fadeIn(new FullScreenLayer.LayerListener() {
			@Override
			public void onStart()
			{
				GameContext.database.saveLevelResult(level, score, stars - 1);
			}

			@Override
			public void onEnd()
			{
				levelCompleteScene.animateJewels(stars);
			}
		});
		this.b((org.andengine.c.b_2) levelCompleteScene);
		levelCompleteScene.setListener(levelListener);
	}

	public boolean isPaused()
	{
		return paused;
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent)
	{
		// The back key opens the pause menu only when h() is false and the game is not paused. The
		// event always goes on to super.
		if (!h())
		{
			if (!paused)
				showPauseMenu();
		}

		return super.onKeyDown(pKeyCode, pEvent);
	}

	/**
	 * pauseGame runs even when the menu is already showing; only the fade-in is guarded.
	 */
	public void showPauseMenu()
	{
		this.pauseGame();
		if (!pauseMenu.isShown())
			pauseMenu.fadeIn(null);
	}

	/**
	 * Releases what startGame created plus the two result layers, with the board last.
	 */
	public void releaseEntities()
	{
		EffectHelper.release((org.andengine.c.b_2) scoreBar);
		EffectHelper.release((org.andengine.c.b_2) infoSprite);
		EffectHelper.release((org.andengine.c.b_2) hud);
		EffectHelper.release((org.andengine.c.b_2) pauseMenu);
		EffectHelper.release((org.andengine.c.b_2) pauseButton);
		EffectHelper.release((org.andengine.c.b_2) resultPanel);
		EffectHelper.release((org.andengine.c.b_2) levelCompleteScene);

		backgroundSprite.A();
		EffectHelper.release((org.andengine.c.b_2) backgroundSprite);

		EffectHelper.release((org.andengine.c.b_2) board);
	}
}
