/*
 * A map plant that grows through three stages over time and can be harvested again and again.
 * update advances progressTimer and derives progress from it: stage 0 draws the young sprite,
 * stage 1 the full tree, and stage 2 adds fruit. harvest sets stage 1 with the timer at its
 * midpoint and awards score. A short bar fills after planting or harvest.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class Plant extends Tile {
	/**
	 * Score per plant type, read in harvest as VALUE[type] and VALUE[type] + 10, so type 0 passes
	 * 20 and 30.
	 */
	protected static int[] VALUE = { 20, 60, 80, 90, 100, 110, 130, 140, 150,
			200, 200, 200, 200, 200, 200 };

	/**
	 * Vertical sprite offset per type, read in the constructor, so any type built here must be
	 * below 8.
	 */
	protected static float[] Y_OFFSET = { 15, 15, 15, 2, 8, 2, 2, 2 };

	private float buildT;

	public Plant(RenderGame renderGame, int type, int x, int y,
			boolean justPlanted) {
		this.renderGame = renderGame;
		assetLoader = renderGame.assets;
		this.type = type;
		spriteBatch = renderGame.batch;

		tileX = x;
		tileY = y;

		category = RenderGame.PLANT;
		secondsToComplete = RenderGame.PLANTS_TIME[type];

		// odd rows are shifted half a tile to the right
		posVector2.x = (tileY % 2 == 0) ? (x * 100 + 50) : (x * 100 + 100);
		// For tile (2, 3) of type 0, row 3 is odd, so x = 300 and y = 75 + 15 = 90.
		posVector2.y = y * 25 + Y_OFFSET[type];

		if (justPlanted) {
			startBuildBar();
		}
	}

	/**
	 * Formats seconds compactly and drops a zero trailing unit: 45 gives 45s, 90 gives 1m30s, 120
	 * gives 2m, and 3725 gives 1h2m because seconds are omitted once hours show; hours wrap at 24.
	 */
	private String getFormatedTime(int totalSecs) {
		String timerString;
		int secs = totalSecs % 60;
		int minutes = totalSecs / 60 % 60;
		int hours = totalSecs / 3600 % 24;

		timerString = String.valueOf(secs) + "s";
		if (totalSecs >= 60) {
			timerString = (hours > 0) ? ((minutes > 0) ? String.valueOf(hours)
					+ "h" + minutes + "m" : String.valueOf(hours) + "h")
					: ((secs > 0) ? String.valueOf(minutes) + "m" + secs + "s"
							: String.valueOf(minutes) + "m");
		}

		return timerString;
	}

	@Override
	public void activateTile(int toolType) {
	}

	@Override
	public void draw() {
		// Sprites are drawn at half size and shifted left by a quarter of their full width, which
		// centres them on posVector2.x.
		if (progress < 1)
			spriteBatch.draw(assetLoader.treeSmallR[type], posVector2.x
					- assetLoader.w(assetLoader.treeSmallR[type])
					/ 4, posVector2.y, assetLoader
					.w(assetLoader.treeSmallR[type]) * .5f,
					assetLoader.h(assetLoader.treeSmallR[type])
							* .5f);
		if (progress > 0)
			spriteBatch.draw(assetLoader.treeR[type], posVector2.x
					- assetLoader.w(assetLoader.treeR[type]) / 4,
					posVector2.y, assetLoader.w(assetLoader.treeR[type])
							* .5f, assetLoader.h(assetLoader.treeR[type])
							* .5f);
		// Fruit appears only at stage 2 and only for types 0 to 4, and each type has its own small
		// offset on the tree.
		if (progress > 1) {
			if (type == 0)
				spriteBatch.draw(assetLoader.treeFruitR[type], posVector2.x
						- assetLoader.w(assetLoader.treeFruitR[type])
						/ 4 - 3, posVector2.y + 40, assetLoader
						.w(assetLoader.treeFruitR[type]) * .5f,
						assetLoader.h(assetLoader.treeFruitR[type])
								* .5f);
			else if (type == 1)
				spriteBatch.draw(assetLoader.treeFruitR[type], posVector2.x
						- assetLoader.w(assetLoader.treeFruitR[type])
						/ 4 - 0, posVector2.y + 36, assetLoader
						.w(assetLoader.treeFruitR[type]) * .5f,
						assetLoader.h(assetLoader.treeFruitR[type])
								* .5f);
			else if (type == 2)
				spriteBatch.draw(assetLoader.treeFruitR[type], posVector2.x
						- assetLoader.w(assetLoader.treeFruitR[type])
						/ 4 - 2, posVector2.y + 40, assetLoader
						.w(assetLoader.treeFruitR[type]) * .5f,
						assetLoader.h(assetLoader.treeFruitR[type])
								* .5f);
			else if (type == 3)
				spriteBatch.draw(assetLoader.treeFruitR[type], posVector2.x
						- assetLoader.w(assetLoader.treeFruitR[type])
						/ 4 - 2, posVector2.y + 27, assetLoader
						.w(assetLoader.treeFruitR[type]) * .5f,
						assetLoader.h(assetLoader.treeFruitR[type])
								* .5f);
			else if (type == 4)
				spriteBatch.draw(assetLoader.treeFruitR[type], posVector2.x
						- assetLoader.w(assetLoader.treeFruitR[type])
						/ 4 - 2, posVector2.y + 27, assetLoader
						.w(assetLoader.treeFruitR[type]) * .5f,
						assetLoader.h(assetLoader.treeFruitR[type])
								* .5f);
		}

		// The background is drawn first, then the fill scaled by buildT, then the outline over
		// both.
		if (showBuildProgress) {
			spriteBatch.draw(assetLoader.progressBkR, posVector2.x - 18,
					posVector2.y + 19, assetLoader.w(assetLoader.progressBkR),
					assetLoader.h(assetLoader.progressBkR));
			spriteBatch.draw(assetLoader.progressBarR, posVector2.x - 18,
					posVector2.y + 19, assetLoader.w(assetLoader.progressBarR)
							* buildT, assetLoader
							.h(assetLoader.progressBarR));
			spriteBatch.draw(assetLoader.progressOutlineR, posVector2.x - 19,
					posVector2.y + 17, assetLoader
							.w(assetLoader.progressOutlineR),
					assetLoader.h(assetLoader.progressOutlineR));
		}

	}

	@Override
	public void drawTimer() {
		// The timer is hidden once the fruit is ripe, and the label shows the whole seconds left
		// until stage 2.
		if (progress < 2) {
			spriteBatch.draw(assetLoader.cropTimerR, posVector2.x - 32,
					posVector2.y - 5,
					assetLoader.w(assetLoader.cropTimerR) * .55f,
					assetLoader.h(assetLoader.cropTimerR) * .55f);
			assetLoader.font.setColor(.5f, .5f, .5f, 1);
			assetLoader.font.getData().setScale(.26f);
			assetLoader.font.draw(spriteBatch, getFormatedTime(MathUtils
					.floor(secondsToComplete - progressTimer)),
					posVector2.x - 14, posVector2.y + 13, 100, Align.left, true);
			assetLoader.font.setColor(1, 1, 1, 1);
		}
	}

	@Override
	public int getTimeRemaining() {
		// Returns whole minutes left, rounded up, so 61 seconds left gives 2.
		return MathUtils.ceil((secondsToComplete - progressTimer) / 60f);
	}

	@Override
	public void harvest() {
		progress = 1;

		assetLoader.harvestS.play();
		// Half of secondsToComplete is the start of stage 1, so regrowing fruit takes the second
		// half of the full time.
		progressTimer = secondsToComplete / 2f;
		startBuildBar();

		renderGame.addScore(VALUE[type], VALUE[type] + 10, posVector2.x,
				posVector2.y);
	}

	@Override
	public void plow() {

	}

	public void startBuildBar() {
		showBuildProgress = true;
		buildT = 0;
	}

	@Override
	public void update(float deltaTime) {
		if (showBuildProgress) {
			// The bar fills at twice the frame time, so it completes in half a second and then
			// hides.
			buildT += (deltaTime * 2);
			if (buildT > 1) {
				buildT = 1;
				showBuildProgress = false;
			}
		}

		if (progress < 2) {
			progressTimer += deltaTime;
			// The stage is twice the elapsed fraction, floored: with 60 seconds to complete, 45
			// seconds gives 1.5, which is stage 1, and at 60 seconds it reaches 2 and growth
			// stops.
			progress = MathUtils.floor(progressTimer / secondsToComplete * 2f);
			if (progress > 2) {
				progress = 2;
			}
		}
	}
}
