/*
 * Turns libGDX gesture callbacks into camera movement. Panning drags the camera, a fling stores a
 * velocity that update() decays each frame, and pinch zoom scales from the zoom recorded at
 * touchDown. All of these are ignored while a shop, the star animation or the intro is showing. A
 * fling that starts at a side edge and sweeps inward far and fast enough asks the platform to
 * exit. Taps are forwarded to RenderGame.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

public class CamController implements GestureDetector.GestureListener {

	public OrthographicCamera camera;
	boolean flinging = false;
	/**
	 * Sx and Sy convert screen pixels to 800x480 units, the inverse of AssetLoader's factors.
	 */
	float velX, velY, flingVel, Sx=800f/Gdx.graphics.getWidth(),Sy=480f/Gdx.graphics.getHeight();
	float initialScale = 1;
	RenderGame renderGame;
	float startX;
	private boolean isRightEdge;
	private boolean isLeftEdge;
	
	public CamController (OrthographicCamera camera,RenderGame renderGame) {
		this.camera = camera;
		this.renderGame = renderGame;
	}
	
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		if (!renderGame.shop.active && !renderGame.cropShop.active
				&& !renderGame.starAnimation && !renderGame.intro) {
			flinging = true;
			velX = velocityX;
			velY = velocityY;
		}
			
		float currX = Gdx.input.getX();
		// Normalizes speed to the 800-wide layout, e.g. 2800 px/s on an 800-wide screen gives 80;
		// exiting needs more than 3.5 either way, about 122.5 px/s.
		flingVel = velocityX/35/(Gdx.graphics.getWidth()/800f);
		
		// The touch must have started in the outer twelfth of the width and moved inward more than
		// a tenth, e.g. on a 1200 px screen it starts within 100 px of a side and travels over 120
		// px.
		if (((isLeftEdge && currX > startX) || (isRightEdge && currX < startX)) && 
			(Math.abs(currX-startX)>Gdx.graphics.getWidth()/10)) {
			isLeftEdge = false;
			isRightEdge = false;
			if (flingVel>3.5f || flingVel<-3.5f) {
				// exitapp is only called while delay is negative, and delay is set to 0.5 first,
				// so a burst of flings produces one call.
				if (renderGame.game.delay<0f) {
					renderGame.game.delay = 0.5f;
					renderGame.communicator.exitapp();
				}
			}
		}
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// x is negated and y is not because screen y grows downward while world y grows upward;
		// multiplying by zoom keeps content under the finger at any zoom.
		if (!renderGame.shop.active && !renderGame.cropShop.active
				&& !renderGame.starAnimation && !renderGame.intro)
			camera.position.add(-deltaX*camera.zoom*Sx, deltaY*camera.zoom*Sy, 0);
		
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer) {
		return false;
	}

	@Override
	public void pinchStop() {
		
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		renderGame.tappedOnScreen();
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		flinging = false;
		// Saved so zoom() scales relative to the zoom at the moment the fingers went down.
		initialScale = camera.zoom;
		startX = x;
		int edgeWidth=Gdx.graphics.getWidth()/12;
		isLeftEdge = startX<edgeWidth;
		isRightEdge = startX>Gdx.graphics.getWidth()-edgeWidth;
		return false;
	}

	/**
	 * The decay is per call, not per second: after 10 frames the speed is about 0.107 of the
	 * fling. flinging stays true until the next touchDown.
	 */
	public void update() {
		if (flinging) {
			velX *= 0.8f;
			velY *= 0.8f;

			camera.position.add(-velX * Gdx.graphics.getDeltaTime() * Sx, velY * Gdx.graphics.getDeltaTime()*Sy, 0);
			if (Math.abs(velX) < 0.01f) velX = 0;
			if (Math.abs(velY) < 0.01f) velY = 0;
		}
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		if (!renderGame.shop.active && !renderGame.cropShop.active 
				&& !renderGame.starAnimation && !renderGame.intro) {
			// Spreading the fingers lowers zoom, which enlarges the view, e.g. initialScale 1 and
			// fingers going from 200 to 400 apart gives 0.5, clamped to 0.3..1.4.
			float ratio = initialDistance / distance;
			camera.zoom = initialScale*ratio;
			if (camera.zoom>1.4) camera.zoom = 1.4f;
			else if (camera.zoom<0.3) camera.zoom = 0.3f;
		}
		
		return false;
	}
}
