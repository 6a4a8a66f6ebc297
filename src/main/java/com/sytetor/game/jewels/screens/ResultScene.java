/*
 * Dialog layer that buildScene fills with a header, best and current score labels with their
 * number texts, and home and retry buttons at fixed positions, then leaves hidden while asking the
 * ad manager to show. A tap on either button unregisters both, plays the button sound, runs the
 * button's own animation and then fades the layer out; only when the fade ends are the buttons
 * registered again and the ResultListener told which was tapped. setScores fills the two numbers,
 * and subclasses add buttons in createButtons.
 */
package com.sytetor.game.jewels.screens;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.f.Animatable;
import com.sytetor.game.jewels.f.BounceSprite;
import com.sytetor.game.jewels.f.TapListener;

import org.andengine.c.e.d;
import org.andengine.c.f.b_2;
import org.andengine.d.h.g;

public abstract class ResultScene extends FadeScene {

    protected d headerSprite;
    protected d bestScoreLabel;
    protected b_2 scoreText;
    protected b_2 bestScoreText;

    protected d scoreLabel;

    protected BounceSprite retryButton;
    protected BounceSprite homeButton;

    ResultListener sceneListener;

    public interface ResultListener {
        void onRetry();

        void onHome();
    }

    /**
     * One listener serves both buttons and tells them apart by comparing the tapped object with
     * homeButton and retryButton, so any other object using it would finish the fade with no
     * callback.
     */
    private final TapListener buttonListener = new TapListener() {
        @Override
        public void onTapped(final org.andengine.c.b_2 tapped) {
            // Unregistering both buttons first keeps a second tap from starting another animation
            // and fade while this one runs.
            detachButtons();
            AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.button);
            ((Animatable) tapped).animate(new g.a() {
                @Override
                public void a(Object pItem) {
                }

                @Override
                public void a(g pModifier, Object pItem) {
                    fadeOut(new LayerListener() {

                        @Override
                        public final void onStart() {
                        }

                        @Override
                        public final void onEnd() {
                            attachButtons();
                            // sceneListener may be null, in which case the fade ends and no one is
                            // notified.
                            if(sceneListener != null) {
                                if (tapped.equals(homeButton)) {
                                    sceneListener.onHome();
                                } else if (tapped.equals(retryButton)) {
                                    sceneListener.onRetry();
                                }
                            }
                        }
                    });
                }

            });
        }
    };

    public ResultScene(org.andengine.opengl.d.e vertexBufferManager) {
        super(vertexBufferManager);
    }

    public void buildScene() {
        headerSprite = new d(95, 115, GameResources.getInstance().textures.dialogTitleGameOver, GameContext.vertexBufferManager);
        b(headerSprite);

        bestScoreLabel = new d(46, 252, GameResources.getInstance().textures.dialogBestScore, GameContext.vertexBufferManager);
        b(bestScoreLabel);

        bestScoreText = new b_2(236, 248, GameResources.getInstance().textures.numberFont, "000000000000", GameContext.vertexBufferManager);
        b(bestScoreText);
        scoreLabel = new d(113, 345, GameResources.getInstance().textures.dialogYourScore, GameContext.vertexBufferManager);
        b(scoreLabel);

        scoreText = new b_2(236, 341, GameResources.getInstance().textures.numberFont, "0000000000", GameContext.vertexBufferManager);
        b(scoreText);

        homeButton = new BounceSprite(25, 487, GameResources.getInstance().textures.buttonMenu, GameContext.vertexBufferManager);
        homeButton.setTapListener(buttonListener);
        b(homeButton);

        retryButton = new BounceSprite(260, 487, GameResources.getInstance().textures.buttonRestart, GameContext.vertexBufferManager);
        retryButton.setTapListener(buttonListener);
        b(retryButton);

        // createButtons runs after homeButton and retryButton exist, so a subclass may refer to
        // them there.
        createButtons();
        // Stays invisible until fadeIn fades it in.
        a(false);

        // The ad request goes through Android's runOnUiThread to run on the main thread;
        // GameContext.init must already have set adManager.
        GameContext.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameContext.adManager.show();
            }
        });
    }

    @Override
    public final void detachButtons() {
        // Both button methods act on the activity's gameScene, so it must exist before the layer
        // is faded or tapped.
        GameContext.activity.gameScene.b((org.andengine.c.c.d) homeButton);
        GameContext.activity.gameScene.b((org.andengine.c.c.d) retryButton);
    }

    @Override
    public final void attachButtons() {
        GameContext.activity.gameScene.a((org.andengine.c.c.d) homeButton);
        GameContext.activity.gameScene.a((org.andengine.c.c.d) retryButton);
    }

    public abstract void createButtons();

    public final void setScores(int score, int bestScore) {
        // Each score is written as plain decimal, e.g. 1234 shows as "1234".
        scoreText.a(String.valueOf(score));
        bestScoreText.a(String.valueOf(bestScore));
    }

    public final void setResultListener(ResultListener listener) {
        this.sceneListener = listener;
    }
}
