package com.sytetor.game.jewels;

import android.util.Log;
import android.view.KeyEvent;

import com.google.analytics.tracking.android.EasyTracker;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.f.BaseScene;
import com.sytetor.game.jewels.util.EffectHelper;
import com.sytetor.game.jewels.promo.RatingDialog;
import com.sytetor.game.jewelstar.R;

import org.andengine.c.c.e;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

public class MainActivity extends SimpleLayoutGameActivity {
  
  /**
   * The engine holding the current scene; engine.i() is compared against scenes to tell which one
   * is shown.
   */
  public e engine;
  
  /** Loading Scene */
  LoadingScene loadingScene;
  
  /** Home Screen */
  HomeScene homeScene;
  
  /** Level Selection Screen */
  public LevelScene levelScene;
  
  /** Main Game Scene */
  public GameScene gameScene;

  /** Start App */
  private StartAppAd startAppAd;
  
  /**
   * Level selection event listener 
   */
  private final LevelScene.LevelSelectListener levelSelectListener =
      new LevelScene.LevelSelectListener() {
    // Plays the level screen's transition: in onFadeEnd the game scene becomes current, and
    // onFadeStart builds a fresh GameScene for the chosen level in mode 0.
    @Override
    public final void onLevelSelected(final int level) {
      final MainActivity activity = MainActivity.this;
      activity.levelScene.fadeOut(new BaseScene.SceneListener() {
        @Override
        public final void onFadeEnd() {
          // Releasing the level scene is posted through a(...) rather than done inline, while the
          // transition is still running.
          activity.a(new Runnable() {
            @Override
            public final void run() {
              activity.levelScene.disposeScene();
              EffectHelper.release(activity.levelScene);
            }
          });
          activity.engine.a(activity.gameScene);
          activity.gameScene.fadeIn(new BaseScene.SceneListener() {
            @Override
            public final void onFadeEnd() {
              activity.gameScene.startBoard();
            }

            @Override
            public final void onFadeStart() {
            }
          });
        }

        @Override
        public final void onFadeStart() {
          activity.gameScene = new GameScene(activity);
          activity.gameScene.startGame(0, level);
        }
      });
    }
  };
  /**
   * Menu option listener
   */
  final HomeScene.OptionSelectedListener menuListener =
      new HomeScene.OptionSelectedListener() {
        @Override
        public final void onOptionSelected(final int option) {
          // Option 1 opens level selection, option 2 starts the mining game; other values are
          // ignored.
          switch (option) {
            case 1:
              {
                showLevelScene();
              }
              break;
            case 2:
              {
                startMiningGame();
              }
              break;
            default:
              break;
          }
        }
      };
  /** Loading Listener 
   * Used for activate again after game loaded into the game. */
  private final LoadingScene.LoadingListener loadingListener = new LoadingScene.LoadingListener() {

    @Override
    public final void onLoaded() {
      // The loading callback may come off the UI thread, so the scene transition is posted to it.
      runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          loadingScene.fadeOut(new BaseScene.SceneListener() {
            @Override
            public final void onFadeEnd() {
              engine.a(homeScene);
              homeScene.setListener(menuListener);
              homeScene.fadeIn(null);

              a(new Runnable() {
                @Override
                public final void run() {
                  loadingScene.disposeScene();
                  EffectHelper.release(loadingScene);
                }
              });
            }

            @Override
            public final void onFadeStart() {
              // The home scene is created only in onFadeStart, as the loading transition starts;
              // until then homeScene is null.
              homeScene = new HomeScene(
                 MainActivity.this);
              homeScene.build();
            }
          });
        }
      });
      
      // Music starts as soon as loading ends, before the posted transition runs.
      AudioManager.getInstance().playMusic();
    }
  };

  
  // ====================================
  // Override Methods from SimpleLayoutGameActivity
  // ====================================
  
  @Override
  public final org.andengine.b.c.b a() {
    org.andengine.b.a.a_2 res = new org.andengine.b.a.a_2();
    org.andengine.b.c.b en =
        new org.andengine.b.c.b(org.andengine.b.c.e.PORTRAIT_FIXED, new org.andengine.b.c.a.b(), res);
    en.d().e();
    en.d().c();
    res.e();
    return en;
  }
  
  @Override
  protected final void b() {
    GameContext.init(this);
    GameResources.getInstance().loader.load();
    // The loading scene exists before c() runs, which shows it and attaches its listener.
    loadingScene = new LoadingScene(this);
  }
  
  @Override
  protected final e c() {
    engine = new e();
    loadingScene.createScene();
    engine.a(loadingScene);
    
    runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        ResourceLoadTask dataLoaderTask = new ResourceLoadTask(loadingScene);
        // The loading task starts on the UI thread; its completion comes back through
        // loadingListener.
        dataLoaderTask.execute(new Void[0]);
      }
    });
    
    runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        RatingDialog ratingDialog = new RatingDialog(MainActivity.this);
        ratingDialog.show();
      }
    });
    
    // The listener is set only after the task is queued on the UI thread; the task runs later, so
    // it is in place before onLoaded.
    loadingScene.setListener(loadingListener);
    
    return engine;
  }
  
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    
    try {
      AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
    } catch (Exception e) {
      
    }
    
    // Back on any scene other than the menu goes to that scene's own handler; on the menu it
    // closes the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK && engine != null) {
      if (!engine.i().equals(homeScene)) {
        return ((BaseScene) engine.i()).onKeyDown(keyCode, event);
      } else {
        finish(); // exit app only on First scene
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Layout for Andgine
   */
  @Override
  protected final void d() {
    // Placeholder app id passed to the ad SDK.
    StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
    startAppAd = new StartAppAd(this);
    setContentView(R.layout.activity_main);
    // to bind view
    e_3 = (RenderSurfaceView) findViewById(R.id.rendersurfaceview);
    e_3.a(d, this);
  }
  
  /**
   * Shows the current ad, then loads the next one.
   */
  public final void refreshAd() {
    startAppAd.showAd();
    startAppAd.loadAd();
  }
  
  @Override
  protected void onStart() {
    EasyTracker.getInstance(this).activityStart(this);
    super.onStart();
  }
  
  @Override
  protected void onStop() {
    EasyTracker.getInstance(this).activityStop(this);
    super.onStop();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    
    if (GameContext.activity == null) {
      GameContext.init(this);
    }
    
    AudioManager.getInstance().pauseMusic();
    // Opens the pause menu only while a game is shown that is neither fading nor already paused.
    if (gameScene != null && engine.i().equals(gameScene) && !gameScene.isFading()
        && !gameScene.isPaused()) {
      // pause game
      gameScene.showPauseMenu();
    } 
    startAppAd.onPause();
  }
  
  @Override
  protected synchronized void onResume() {
    super.onResume();
    // Resume background music once the home screen exists and is not fading
    if (homeScene != null && !homeScene.isFading()) {
      if (GameContext.activity == null) {
        GameContext.init(this);
      }
      
      AudioManager.getInstance().playMusic();
    }
    startAppAd.onResume();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes the shared database on shutdown, so GameContext.database must be set by then.
    GameContext.database.closeConnection();
    Log.d("MainActivity", "onDestroy()");
  }

  @Override
  public final synchronized void f() {
    super.f();
    
    // Scene teardown is posted through a(...); a scene the player never opened is still null and
    // is skipped.
    a(new Runnable() {
      @Override
      public final void run() {
        if (gameScene != null)
          gameScene.releaseEntities();
        if (levelScene != null)
          levelScene.disposeScene();
        if (homeScene != null)
          homeScene.release();
        loadingScene.disposeScene();
        
        EffectHelper.release(gameScene);
        EffectHelper.release(levelScene);
        EffectHelper.release(homeScene);
        EffectHelper.release(loadingScene);
        EffectHelper.release(engine);
      }
    });
    // force GC to release memory
    System.gc();
  }

  /**
   * * ==================================== 
   * Main logic
   * =====================================.
   */

  /**
   * Opens level selection
   */
  public final void showLevelScene() {
    homeScene.fadeOut(new BaseScene.SceneListener() {

      @Override
      public final void onFadeEnd() {
        engine.a((org.andengine.c.c.e) levelScene);
        levelScene.fadeIn(null);
      }

      @Override
      public final void onFadeStart() {
        // load
        levelScene = new LevelScene(MainActivity.this);
        levelScene.createScene();
        levelScene.setListener(levelSelectListener);
      }
    });
  }

  /**
   * Starts the mining game from the home screen
   */
  public final void startMiningGame() {
    // Mode 1, level 1: the game screen is built in onFadeStart, as the menu transition starts.
    homeScene.fadeOut(new BaseScene.SceneListener() {

      private final int mode = 1;
      private final int level = 1;

      @Override
      public final void onFadeEnd() {
        engine.a(gameScene);
        gameScene.fadeIn(new BaseScene.SceneListener() {
          @Override
          public final void onFadeEnd() {
            gameScene.startBoard();
          }

          @Override
          public final void onFadeStart() {}
        });
      }

      @Override
      public final void onFadeStart() {
        // load
        gameScene = new GameScene(MainActivity.this);
        gameScene.startGame(mode, level);
      }
    });
  }

  /**
   * Back from level selection to the menu
   */
  public final void returnToHomeScene() {
    levelScene.fadeOut(new HomeReturnListener(this));
  }

  /**
   * Back from a game to the home screen
   */
  public final void returnHomeFromGame() {
    // Returns to the menu from a game; the game scene's entities are released through a posted
    // task.
    gameScene.fadeOut(new BaseScene.SceneListener() {
      @Override
      public final void onFadeEnd() {
        engine.a(homeScene);
        homeScene.fadeIn(null);

        a(new Runnable() {
          @Override
          public final void run() {
            gameScene.releaseEntities();
            EffectHelper.release(gameScene);
          }
        });
      }

      @Override
      public final void onFadeStart() {

        homeScene.updateToggles();
      }
    });
  }
}
