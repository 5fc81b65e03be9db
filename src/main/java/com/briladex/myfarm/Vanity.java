package com.briladex.myfarm;

/**
 * A decoration bought in VanityShop. It does not grow, so harvest, plow and the timer do nothing.
 * The hen house keeps three chickens walking in its pen.
 */
public class Vanity extends Tile {
	protected static final int HEN_HOUSE = 47;

	/**
	 * Draw offsets per type, added where the placing preview in RenderGame.draw puts the sprite.
	 */
	protected static float[] X_OFFSET = new float[VanityShop.VANITY_MADE],
			Y_OFFSET = new float[VanityShop.VANITY_MADE];

	/**
	 * Decorations that cover more than their anchor tile: {type, dx, dy, dx, dy, ...}. On an odd
	 * dy, dx 0 is the neighbour half a tile to the left and 1 the one half a tile to the right.
	 * The hen house covers its pen, the diamond around the tile two rows up, and the house to its
	 * right.
	 */
	protected static int[][] EXTRA_LARGE = {
			{HEN_HOUSE, 0, 1, 1, 1, 0, 2, 1, 2, 0, 3, 1, 3, 0, 4}
	};

	static {
		X_OFFSET[HEN_HOUSE] = 20;
	}

	private float buildT;
	Chicken[] chickens;

	public Vanity(RenderGame renderGame, int type, int x, int y, boolean justBuilt) {
		this.renderGame = renderGame;
		assetLoader = renderGame.assets;
		spriteBatch = renderGame.batch;
		this.type = type;
		tileX = x;
		tileY = y;
		category = RenderGame.VANITY;

		// odd rows are shifted half a tile to the right
		posVector2.x = (y % 2 == 0) ? (x * 100 + 50) : (x * 100 + 100);
		posVector2.y = y * 25;

		if (type == HEN_HOUSE) {
			chickens = new Chicken[3];
			for (int i = 0; i < chickens.length; i++)
				chickens[i] = new Chicken(renderGame, posVector2.x, posVector2.y, i);
		}
		showBuildProgress = justBuilt;
	}

	@Override
	public void draw() {
		// Drawn at half size, centred on the tile like the placing preview.
		spriteBatch.draw(assetLoader.vanityR[type], posVector2.x + X_OFFSET[type] - assetLoader.w(assetLoader.vanityR[type]) / 4f,
				posVector2.y + Y_OFFSET[type], assetLoader.w(assetLoader.vanityR[type]) * 0.5f, assetLoader.h(assetLoader.vanityR[type]) * 0.5f);
		if (chickens != null)
			for (Chicken chicken : chickens) chicken.draw();

		if (showBuildProgress) {
			spriteBatch.draw(assetLoader.progressBkR, posVector2.x - 18, posVector2.y + 19, assetLoader.w(assetLoader.progressBkR), assetLoader.h(assetLoader.progressBkR));
			spriteBatch.draw(assetLoader.progressBarR, posVector2.x - 18, posVector2.y + 19, assetLoader.w(assetLoader.progressBarR) * buildT, assetLoader.h(assetLoader.progressBarR));
			spriteBatch.draw(assetLoader.progressOutlineR, posVector2.x - 19, posVector2.y + 17, assetLoader.w(assetLoader.progressOutlineR), assetLoader.h(assetLoader.progressOutlineR));
		}
	}

	@Override
	public void update(float delta) {
		if (showBuildProgress) {
			// The bar fills in half a second.
			buildT += delta * 2f;
			if (buildT > 1) {
				buildT = 1;
				showBuildProgress = false;
			}
		}
		if (chickens != null) {
			for (Chicken chicken : chickens) {
				chicken.update(delta);
				// A chicken walks while its walk time lasts and rests at the pen's edge.
				if (chicken.moveT > 0) {
					float[] xy = chicken.attemptToMove();
					if (xy == null) chicken.stopAndWait();
					else chicken.move(xy[0], xy[1]);
				}
			}
		}
	}

	@Override
	public void drawTimer() {
	}

	@Override
	public void harvest() {
	}

	@Override
	public void activateTile(int toolType) {
	}

	@Override
	public void plow() {
	}

	@Override
	public int getTimeRemaining() {
		return 0;
	}
}
