/*
 * Abstract base for objects on the map grid, holding the state that subclasses fill and read: tile
 * coordinates, type, category, draw position, and a growth stage with its timer. Subclasses supply
 * drawing, the per-frame update, harvest and tool handling.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public abstract class Tile {
	RenderGame renderGame;
	AssetLoader assetLoader;

	Random random = new Random();

	protected boolean showBuildProgress;
	protected boolean showTimer;

	protected int tileX;
	protected int tileY;
	protected int type;
	protected int category;

	protected int progress;
	protected float secondsToComplete;
	protected float progressTimer;

	SpriteBatch spriteBatch;

	Vector2 posVector2 = new Vector2();

	public abstract void draw();

	public abstract void update(float delta);

	public abstract void drawTimer();

	public abstract void harvest();

	public abstract void activateTile(int toolType);

	public abstract void plow();

	public abstract int getTimeRemaining();
}
