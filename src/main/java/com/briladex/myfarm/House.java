/*
 * The farm house is a Tile that grows through upgrade stages instead of being planted or
 * harvested. activateTile raises the inherited progress when the player's level allows, centres
 * the camera on the house and starts the smoke in Particles. draw then shows the sprite for that
 * stage.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

public class House extends Tile {
	/**
	 * Minimum level per stage, indexed by progress: stage 0 needs level 3, stage 1 needs 8, stage
	 * 2 needs 16.
	 */
	protected static int HOUSE_PROGRESS[] = {3, 8, 16};
	
	public House(RenderGame g, int x, int y) {
		this.renderGame = g;
		this.assetLoader = g.assets;
		this.spriteBatch = g.batch;
		tileX = x;
		tileY = y;
		category = RenderGame.HOUSE;
	}
	
	@Override
	public int getTimeRemaining() {
		return 0;
	}
	
	@Override
	public void activateTile(int effect) {
		// The length check stops growth at stage 3. Example: level 10 with progress 1 passes (10
		// >= 8) and reaches stage 2; the next call fails because 10 < 16.
		if (progress < HOUSE_PROGRESS.length && renderGame.level >= HOUSE_PROGRESS[progress]) {
			Vector3 position = renderGame.cam.position;
			position.x = 1500;
			position.y = 1500;
			renderGame.particles.createHouseEffect();
			progress++;
		}		
	}
	
	@Override
	public void harvest() {
		
	}
	
	@Override
	public void plow() {
		
	}
	
	@Override
	public void drawTimer(){
		
	}
	@Override
	public void update(float delta){
		
	}
	@Override
	public void draw(){
		switch(progress){
		case 0:
			// Sprites are drawn at half size; subtracting a quarter of the width centres them on x
			// 1500.
			spriteBatch.draw(assetLoader.houseR[progress], 1500 - assetLoader.w(assetLoader.houseR[progress]) / 4f , 1532 - assetLoader.h(assetLoader.houseR[progress]) / 4f, assetLoader.w(assetLoader.houseR[progress]) / 2f, assetLoader.h(assetLoader.houseR[progress]) / 2f);
			break;
		case 1:
			spriteBatch.draw(assetLoader.houseR[progress], 1500 - assetLoader.w(assetLoader.houseR[progress]) / 4f , 1538 - assetLoader.h(assetLoader.houseR[progress]) / 4f, assetLoader.w(assetLoader.houseR[progress]) / 2f, assetLoader.h(assetLoader.houseR[progress]) / 2f);
			break;
		case 2:
			spriteBatch.draw(assetLoader.houseR[progress], 1498 - assetLoader.w(assetLoader.houseR[progress]) / 4f , 1545- assetLoader.h(assetLoader.houseR[progress]) / 4f, assetLoader.w(assetLoader.houseR[progress]) / 2f, assetLoader.h(assetLoader.houseR[progress]) / 2f);
			break;
		case 3:
			spriteBatch.draw(assetLoader.houseR[progress], 1499 - assetLoader.w(assetLoader.houseR[progress]) / 4f , 1548 - assetLoader.h(assetLoader.houseR[progress]) / 4f, assetLoader.w(assetLoader.houseR[progress]) / 2f, assetLoader.h(assetLoader.houseR[progress]) / 2f);
			break;
		default:
			break;
		}
	}
}
