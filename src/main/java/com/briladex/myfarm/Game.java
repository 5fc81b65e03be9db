/*
 * Runs the game's application lifecycle for the libGDX backend. create builds the shared
 * SpriteBatch, AssetLoader, Language and RenderGame, and then render acts as a two-state loop. In
 * STATE_LOADING it steps asset loading until done, runs RenderGame setup once and switches to
 * STATE_RUNNING. In STATE_RUNNING it fades the music, advances ad timers, and updates and draws
 * RenderGame inside one batch. pause saves state and mutes the music, and resume calls
 * RenderGame.simulateTime.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Random;

public class Game implements ApplicationListener{
	private float x,y,delta;
	AssetLoader assets;
	Random gen = new Random();
	protected static final int STATE_LOADING = 0;
	protected static final int STATE_RUNNING = 1;
	public float delay;
	RenderGame rendG;
	SpriteBatch batch;
	Preferences prefs;
	Communicator communicator;
	Language language;
	/**
	 * The level that render fades the music toward while music is on.
	 */
	public float targetVolume = 0.6f;// 1f is max, 0 is nothing 
	public float rumblePower;
	public float rumbleT;
	public float totalRumbleT;
	public boolean menuOpen;
	public boolean resetScreen;
	private boolean justTouched;
	public boolean music = true;
	int state = STATE_LOADING; 

	public Game(Communicator communicator){
		this.communicator = communicator;
	}

	@Override
	public void create() {
		prefs = Gdx.app.getPreferences("farm");
		batch = new SpriteBatch();
		assets = new AssetLoader();
		language = new Language(communicator.getLanguage());
		rendG = new RenderGame(batch, assets, this.communicator, this.prefs, this);
	}

	@Override
	public void dispose() {
		batch.dispose();	
		assets.dispose();
	}

	@Override
	public void pause() {
		if(state != STATE_LOADING){
			if(assets.music!=null)
				assets.music.setVolume(0);
			rendG.setNotification();
			rendG.save();
		}
	}

	@Override
	public void render() {
		// Touch input is mapped to a fixed 800x480 space with y flipped so that 0 is at the
		// bottom. A tap at the screen's centre maps to (400,240) at any resolution.
		x = Gdx.input.getX()*800/Gdx.graphics.getWidth();
		y = 480f*(Gdx.graphics.getHeight() - Gdx.input.getY())/Gdx.graphics.getHeight();
		justTouched = Gdx.input.justTouched();
		
		// This uses the previous frame's delta, because delta is refreshed only on the next line.
		if(delay >= 0)
			delay-=delta;

		// The frame time is capped at 0.04 seconds, so a long stall advances the game by at most
		// 40 ms.
		delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());

		Gdx.graphics.getGL20().glClearColor(0, 0, 0, 0);//makes areas transparent
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);


		switch(state){
		case STATE_RUNNING:
			
			if(rendG.adTimer >= 0)
				rendG.adTimer -= delta;
			if(rendG.adTimerBanner >= 0)
				rendG.adTimerBanner -= delta;
			if(assets.music!=null){
				if(music){
					if(assets.music.getVolume()<targetVolume){
						// Fade-in adds 1/8 per second, so going from 0 to 0.6 takes about 4.8
						// seconds. The check below stops any overshoot.
						assets.music.setVolume(assets.music.getVolume()+(delta/8));
						if(assets.music.getVolume()> targetVolume)
							assets.music.setVolume(targetVolume);
					}
					else if(assets.music.getVolume()> targetVolume){
						// Fade-out is faster, at 1/5 per second.
						assets.music.setVolume(assets.music.getVolume()-(delta/5));
						if(assets.music.getVolume()< targetVolume)
							assets.music.setVolume(targetVolume);
					}

					if(!assets.music.isPlaying())
						assets.music.play();
				}
				else
					assets.music.setVolume(0);
			}

			rendG.update(delta);
			batch.begin();
			rendG.draw();
			batch.end();
			break;

		case STATE_LOADING:

			assets.update(delta);
			// Once done, the state change makes load, initiate and postConstruct run a single
			// time.
			if(assets.done){
				state = STATE_RUNNING;
				rendG.load();
				rendG.initiate();
				communicator.postConstruct();
			}
			break;
		}
	}

	@Override
	public void resize(int width, int height) {
	}
	
	@Override
	public void resume() {
		if(state == STATE_RUNNING){
			// Muting after simulateTime makes the running-state fade bring the music back
			// gradually.
			rendG.simulateTime();
			if(assets.music!=null)
				assets.music.setVolume(0);
		}
	}
	
}
