/*
 * Lays out a result dialog: createButtons moves the widgets inherited from ResultScene to fixed
 * coordinates, and buildScene adds two more label-and-number rows for depth. setStats hands the
 * two scores to setScores and writes the two depth numbers as decimal strings.
 */
package com.sytetor.game.jewels.screens;

import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.resources.GameResources;

import org.andengine.c.e.d;
import org.andengine.c.f.b_2;

public final class ResultScreen extends ResultScene {
	public ResultScreen(org.andengine.opengl.d.e engineP) {
		super(engineP);
	}
	
	@Override
	public void createButtons() {
		// These are fixed coordinates with no scaling, so moving a row means editing its numbers
		// here.
		headerSprite.a_(95, 80);
		bestScoreLabel.a_(45, 188);
		bestScoreText.a_(236, 184);
		scoreLabel.a_(65, 282);
		scoreText.a_(236, 278);
		homeButton.a_(33, 556);
		retryButton.a_(267, 556);
	}
	
	private b_2 bestDepthText;
	private b_2 depthText;
	
	@Override
	public void buildScene() {
		super.buildScene();
		
		d bestDepthLabel = new d(120, 375, GameResources.getInstance().textures.dialogBestDeep, GameContext.vertexBufferManager);
		attachChild(bestDepthLabel);
		// Holds ten zeros as its starting text until setStats replaces it.
		bestDepthText = new b_2(236, 371, GameResources.getInstance().textures.numberFont, "0000000000", GameContext.vertexBufferManager);
		attachChild(bestDepthText);
		
		d depthLabel = new d(120, 465, GameResources.getInstance().textures.dialogYourDeep, GameContext.vertexBufferManager);
		attachChild(depthLabel);
		depthText = new b_2(236, 461, GameResources.getInstance().textures.numberFont, "0000000000", GameContext.vertexBufferManager);
		attachChild(depthText);
	}
	
	/**
	 * The best depth goes into the first stat row and the depth into the second.
	 */
	public void setStats(int score, int bestScore, int depth, int bestDepth) {
		setScores(score, bestScore);
		// Needs buildScene to have run first; before that bestDepthText is null and this throws
		// NullPointerException.
		bestDepthText.a(String.valueOf(bestDepth));
		depthText.a(String.valueOf(depth));
	}
}
