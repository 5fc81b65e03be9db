/*
 * Plays the smoke shown on a house upgrade. The effect is loaded once, restarted above the house
 * by createHouseEffect, and advanced and drawn each frame by draw inside an open batch until
 * complete.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class Particles {
	ParticleEffectPool effectPool;
	protected static final int MAX_EFFECTS = 40;
	Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
	RenderGame g;
	ParticleEffect smoke;
	SpriteBatch batch;
	float diamondX;
	float diamondY;
	
	public Particles(RenderGame game) {
		g = game;
		batch = g.batch;
		smoke = new ParticleEffect();
		smoke.load(Gdx.files.internal("data/particle"), Gdx.files.internal("data"));
	}
	
	public void createHouseEffect(){
		// Resetting first lets a new upgrade restart smoke that is still running.
		smoke.reset();
		smoke.setPosition(1500, 1530);
		smoke.start();
	}
	
	public void draw(float delta) {
		if(!smoke.isComplete()) {
			smoke.draw(batch, delta);
		}	
	}
}
