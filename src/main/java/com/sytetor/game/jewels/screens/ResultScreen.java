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
		// Only places sprites the parent scene already built; their creation is not done here.
		headerSprite.a_(95, 80);
		panelSprite.a_(45, 188);
		scoreText.a_(236, 184);
		starsSprite.a_(65, 282);
		bestScoreText.a_(236, 278);
		homeButton.a_(33, 556);
		retryButton.a_(267, 556);
	}
	
	private b_2 firstStatText;
	private b_2 secondStatText;
	
	@Override
	public void buildScene() {
		super.buildScene();
		
		// Both stat rows share an x of 120 for the label and 236 for the value, sitting 90 pixels
		// apart.
		d score1 = new d(120, 375, GameResources.getInstance().textures.dialogBestDeep, GameContext.vertexBufferManager);
		attachChild(score1);
		firstStatText = new b_2(236, 371, GameResources.getInstance().textures.numberFont, "0000000000", GameContext.vertexBufferManager);
		attachChild(firstStatText);
		
		d score2 = new d(120, 465, GameResources.getInstance().textures.dialogYourDeep, GameContext.vertexBufferManager);
		attachChild(score2);
		secondStatText = new b_2(236, 461, GameResources.getInstance().textures.numberFont, "0000000000", GameContext.vertexBufferManager);
		attachChild(secondStatText);
	}
	
	/**
	 * The fourth argument goes into the first stat row and totalMoves into the second, not in
	 * parameter order.
	 */
	public void setStats(int totalScore, int bestScore, int totalMoves, int total) {
		setScores(totalScore, bestScore);
		firstStatText.a(String.valueOf(total));
		secondStatText.a(String.valueOf(totalMoves));
	}
}
