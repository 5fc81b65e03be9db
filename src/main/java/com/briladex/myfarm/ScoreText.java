/*
 * A floating score number with a coin or experience icon that rises and fades after a harvest.
 * update moves it and lowers alpha, and draw renders it at that alpha.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ScoreText {
	RenderGame renderGame;
	AssetLoader assetLoader;
	SpriteBatch batch;

	private float x, y;
	public float alpha;
	private int value;
	private int type;

	float[] activeColor = new float[3];

	protected static float[] COLOR_COIN = { 1.0f, 0.866667f, 0.333333f };
	protected static float[] COLOR_EXP = { 0.666667f, 0.529412f,
			0.870588f };

	public ScoreText(RenderGame renderGame, int value, float x, float y, int type) {
		this.renderGame = renderGame;
		this.assetLoader = renderGame.assets;
		this.batch = renderGame.batch;
		alpha = 1;
		this.x = x + 3;
		this.y = y + 53;
		this.value = value;
		this.type = type;
		// Type 0 is coins, and every other type uses the experience color and icon.
		if (type == 0)
			activeColor = COLOR_COIN;
		else
			activeColor = COLOR_EXP;
	}

	public void draw() {
		batch.setColor(1, 1, 1, alpha);
		assetLoader.font.getData().setScale(.6f);
		assetLoader.font.setColor(activeColor[0], activeColor[1],
				activeColor[2], alpha);
		assetLoader.font.draw(batch, Integer.toString(value), x, y);
		if (type == 0)
			batch.draw(assetLoader.coinR[0], x - 28, y - 28,
					assetLoader.w(assetLoader.coinR[0]) * .65f,
					assetLoader.h(assetLoader.coinR[0]) * .65f);
		else
			batch.draw(assetLoader.expLevelR, x - 25, y - 26,
					assetLoader.w(assetLoader.expLevelR) * .32f,
					assetLoader.h(assetLoader.expLevelR) * .32f);
		// Restores full opacity so that later batch draws are not faded.
		batch.setColor(1, 1, 1, 1);
	}

	public void update(float delta) {
		y += (30 * delta);
		// The text rises 30 units and loses 0.6 alpha per second, so it is fully faded after about
		// 1.67 seconds, with alpha clamped at 0.
		alpha -= (delta * 0.6f);
		if (alpha < 0)
			alpha = 0;
	}
}
