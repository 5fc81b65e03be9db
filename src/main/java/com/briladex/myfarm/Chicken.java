/*
 * A Spine-animated chicken that wanders near a hen house. It alternates walks in one of four
 * diagonal directions with idle waits that sometimes play a talking or eating clip. update() ticks
 * the timers and starts walks, attemptToMove() proposes the next position or null when that leaves
 * the allowed area, move() applies a position, and draw() advances and renders the skeleton.
 * RenderGame supplies the random generator, assets, batch and renderer, so assets must already be
 * loaded.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class Chicken {
	protected static final int UP = 0;
	protected static final int DOWN = 1;
	protected static final int RIGHT = 2;
	protected static final int LEFT = 3;
	AssetLoader assets;
	SpriteBatch batch;
	Skeleton skel;
	
	RenderGame renderGame;
	public float posX,posY;
	private boolean flip;
	Random gen;
	public float moveT, waitT;
	private int number;
	Circle bound = new Circle(0,0,0);
	Circle henHouse = new Circle(0,0,0);
	private float delta;
	private int direction;
	AnimationState animState;
	private float origX;
	private float origY;
	protected static float RAD;
	/**
	 * i chooses one of three fixed start offsets; the roaming origin sits 75 above y, and the
	 * hen-house circle, radius 26, sits 100 to the right of it.
	 */
	public Chicken(RenderGame renderGame, float x, float y, int i) {
		this.renderGame = renderGame;
		number = i;
		gen = renderGame.gen;
		origX = x;
		origY = y+75;
		posX = x;
		posY = y;
		assets = renderGame.assets;
		batch = renderGame.batch;
		skel = new Skeleton(assets.chickenData);
		animState = new AnimationState(new AnimationStateData(assets.chickenData));
        animState.setAnimation(0, "Idle", true);
		if (i==0) {
			posX+=10f;
			posY+=40;
		}
		else if (i==1) {
			posX-=40f;
			posY+=60;
		}
		else {
			posX+=40f;
			posY+=75;
		}
		bound.set(posX, posY, 16);
		skel.setX(posX);
		skel.setY(posY);
		henHouse.set(origX+100, origY, 26);
		startMoving();
		
	}
	private void flipTexture () {
		skel.setFlipX(!flip);
		flip = !flip;
	}
	/**
	 * Reads the delta stored by update() and leaves the position unchanged. x moves twice as fast
	 * as y, a 2:1 diagonal, and the limit |x| + 2|y| < 87 forms a diamond. Example: an offset of
	 * (80, 2) moving UP with delta 0.1 gives (81, 2.5), scoring 86 and accepted; one more step
	 * gives 88 and returns null.
	 */
	public float[] attemptToMove() {
		float x = posX - origX;
		float y = posY - origY;
		float[] xy = new float[] { 0, 0 };
		switch (direction) {
		case UP:
			x += delta * 10;
			y += delta * 5;
			break;
		case DOWN:
			x -= delta * 10;
			y -= delta * 5;
			break;
		case RIGHT:
			x += delta * 10;
			y -= delta * 5;
			break;
		case LEFT:
			x -= delta * 10;
			y += delta * 5;
			break;
		}
		if (Math.abs(x) + Math.abs(y)*2 < 87) {
			xy[0] = origX + x;
			xy[1] = origY + y;
		} else {
			xy = null;
		}
		return xy;
	}

	/**
	 * Advances the animation by the delta saved in the last update(), so update() must come first
	 * each frame.
	 */
	public void draw() {
		animState.update(delta);
		animState.apply(skel);
		skel.updateWorldTransform();
		renderGame.renderer.draw(batch,skel);
	}

	public void move(float x, float y) {
		posX = x;
		posY = y;
		skel.setX(x);
		skel.setY(y);
	}

	/**
	 * Each walk lasts between 2 and 4 seconds.
	 */
	public void startMoving() {
		direction = gen.nextInt(4);
		moveT = 2f + gen.nextFloat() * 2f;
		animState.setAnimation(0, "Walk", true);
		// DOWN and LEFT move toward smaller x and are drawn flipped. UP and RIGHT are drawn
		// unflipped.
		if (flip) {
			if (direction == UP || direction == RIGHT) flipTexture();
		} else {
			if (direction == DOWN || direction == LEFT) flipTexture();
		}
	}

	/**
	 * Idle loops after an optional one-shot clip, Talking or Eating with a 25% chance each; the
	 * wait lasts 2.8 to 5.8 seconds.
	 */
	public void stopAndWait() {
		animState.clearTrack(0);
		animState.setAnimation(0, "Idle", true);
		skel.setSlotsToSetupPose();
		moveT = 0;
		if (gen.nextBoolean()) {
			if (gen.nextBoolean()) {
				animState.addAnimation(0, "Talking", false, 0);
			}
			else {
				animState.addAnimation(0, "Eating", false, 0);
			}
		}
		waitT = 2.8f+gen.nextFloat()*3f;
	}

	/**
	 * A new walk starts only when both timers have run out; Idle is restored if the track has
	 * emptied.
	 */
	public void update(float delta) {
		this.delta = delta;
		waitT-=delta;
		moveT-=delta;
		if (waitT <= 0 && moveT <= 0) startMoving();
		if (moveT <= 0 && animState.getCurrent(0) == null) {
			animState.setAnimation(0, "Idle", true);
		}
	}

	public void willCollide() {
	}
	
}
