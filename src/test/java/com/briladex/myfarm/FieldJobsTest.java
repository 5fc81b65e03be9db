package com.briladex.myfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 5 to 11: ploughing, sowing, growing and harvest, trees, decorations, the bulldozer and
 * levelling up.
 */
public class FieldJobsTest extends PlayerCase {
	private Tile tileAt(int x, int y) {
		for (Tile tile : farm.tiles) if (tile.tileX == x && tile.tileY == y) return tile;
		return null;
	}

	private Tile plough(int x, int y) {
		player.tapTile(x, y);
		player.tapTile(x, y);
		player.play(0.6f); // the build bar
		return tileAt(x, y);
	}

	private Tile sow(int x, int y, int shopSlotX) {
		Tile crop = plough(x, y);
		player.tapTile(x, y);
		player.play(0.4f);
		player.tap(shopSlotX, 254);
		player.play(0.4f);
		player.tapTile(x, y);
		player.play(0.6f);
		return crop;
	}

	/**
	 * Buys the hen house (item 47, page 12 of the shop) and builds it at (13, 54).
	 */
	private Vanity buildHenHouse() {
		farm.coins = 6000;
		farm.level = 21;
		openShop(609, 440);
		player.tap(167, 117);
		player.tap(167, 117);
		player.tap(616, 254);
		player.play(0.4f);
		assertTrue(farm.placingVanity);
		player.tapTile(13, 54);
		player.tapTile(13, 54);
		return (Vanity) tileAt(13, 54);
	}

	@Test
	public void twoTapsOnAFreeTilePloughIt() {
		enterFarm();
		player.tapTile(13, 56);
		assertNull(tileAt(13, 56));
		assertTrue(farm.placingEarth);
		player.tapTile(13, 56);
		Tile crop = tileAt(13, 56);
		assertTrue(crop instanceof Crop);
		assertEquals(0, crop.progress);
		assertTrue(crop.showBuildProgress);
		assertTrue(farm.tileOccupied[13][56]);
	}

	@Test
	public void seedShopPagesLocksAndSowing() {
		enterFarm();
		plough(13, 56);
		plough(13, 57);
		player.tapTile(13, 56);
		player.play(0.4f);
		assertTrue(farm.cropShop.active);
		player.tap(644, 117);
		assertEquals(1, farm.cropShop.shopPage);
		player.tap(228, 254); // crop 4 needs level 5
		assertTrue(farm.cropShop.active);
		player.tap(167, 117);
		player.tap(357, 254); // crop 1
		player.play(0.4f);
		assertFalse(farm.cropShop.active);
		assertTrue(farm.placingCrop);
		player.tapTile(13, 56);
		player.tapTile(13, 57);
		assertEquals(1, tileAt(13, 56).type);
		assertEquals(1, tileAt(13, 57).progress);
		assertEquals(RenderGame.CROPS_TIME[1], tileAt(13, 57).secondsToComplete, 0f);
		done();
		assertFalse(farm.placingCrop);
	}

	@Test
	public void cropsGrowRipenAndHarvestIntoCoinsAndExperience() {
		enterFarm();
		Tile crop = sow(13, 56, 228);
		assertEquals(0, crop.type);
		done();
		player.tapTile(13, 56);
		assertTrue(crop.showTimer);
		awayFor(46);
		player.frame();
		assertEquals(4, crop.progress);
		player.tapTile(13, 56);
		assertEquals(5, crop.progress);
		assertEquals(214, farm.coins);
		assertEquals(24f, farm.experience, 0f);
		assertEquals(2, farm.scoreText.size);
		player.play(0.6f);
		player.tapTile(13, 56);
		assertEquals(0, crop.progress);
	}

	@Test
	public void treesArePlantedGrowAndRegrowAfterHarvest() {
		enterFarm();
		farm.level = 2; // the first tree needs level 2
		openShop(734, 440);
		player.tap(228, 254);
		player.play(0.4f);
		assertTrue(farm.placingPlant);
		player.tapTile(13, 56);
		player.tapTile(13, 56);
		Tile tree = tileAt(13, 56);
		assertTrue(tree instanceof Plant);
		done();
		awayFor(RenderGame.PLANTS_TIME[0] / 2);
		player.frame();
		assertEquals(1, tree.progress);
		awayFor(RenderGame.PLANTS_TIME[0] / 2);
		player.frame();
		assertEquals(2, tree.progress);
		player.play(0.6f);
		player.tapTile(13, 56);
		assertEquals(220, farm.coins);
		assertEquals(1, tree.progress);
		assertEquals(RenderGame.PLANTS_TIME[0] / 2f, tree.progressTimer, 0.5f);
	}

	@Test
	public void decorationsAreBoughtAndBuiltAndTheHenHouseHasChickens() {
		enterFarm();
		openShop(609, 440);
		player.tap(689, 366);
		player.play(0.4f);
		assertFalse(farm.shop.active);

		Vanity henHouse = buildHenHouse();
		assertEquals(47, henHouse.type);
		assertEquals(1500, farm.coins);
		int[][] covered = {{13, 54}, {12, 55}, {13, 55}, {13, 56}, {14, 56}, {12, 57}, {13, 57}, {13, 58}};
		for (int[] tile : covered) assertTrue(farm.tileOccupied[tile[0]][tile[1]]);
		done();

		float[] start = new float[3];
		for (int i = 0; i < 3; i++) start[i] = henHouse.chickens[i].posX;
		player.play(1.5f);
		boolean walked = false;
		for (int i = 0; i < 3; i++) {
			Chicken chicken = henHouse.chickens[i];
			walked |= chicken.posX != start[i];
			float x = chicken.posX - henHouse.posVector2.x, y = chicken.posY - henHouse.posVector2.y - 75;
			assertTrue(Math.abs(x) + 2 * Math.abs(y) < 87);
		}
		assertTrue(walked);
	}

	@Test
	public void fenceVariantsSwitchWhilePlacing() {
		enterFarm();
		farm.level = 2;
		openShop(609, 440);
		player.tap(644, 117);
		player.tap(228, 254); // fence 4
		player.play(0.4f);
		assertEquals(4, farm.vanityToPlace);
		int tiles = farm.tiles.size;
		player.tap(748, 334);
		assertEquals(7, farm.vanityToPlace);
		assertEquals(farm.assets.vanityR[7], farm.placingTexture);
		player.tap(748, 156);
		assertEquals(4, farm.vanityToPlace);
		// the buttons lie over the field, which taps on them must leave alone
		player.tap(748, 334);
		player.tap(748, 246);
		player.tap(748, 246);
		assertEquals(-1, farm.toPlaceX);
		assertEquals(tiles, farm.tiles.size);
	}

	@Test
	public void bulldozerRemovesALargeDecorationByAnyOfItsTilesButNotTheHouse() {
		enterFarm();
		buildHenHouse();
		done();
		player.tap(753, 38);
		player.play(0.4f);
		assertTrue(farm.bulldozer);
		player.tapTile(14, 56);
		assertNull(tileAt(13, 54));
		for (int x = 11; x < 16; x++) for (int y = 53; y < 59; y++) assertFalse(farm.tileOccupied[x][y]);
		player.play(0.3f);
		player.tapTile(14, 60);
		assertNotNull(tileAt(14, 60));
		done();
		assertFalse(farm.bulldozer);
	}

	@Test
	public void levelUpPlaysTheStarAndUpgradesTheHouse() {
		enterFarm();
		farm.level = 2;
		farm.addScore(0, 700, 1400, 1400);
		assertEquals(3, farm.level);
		assertEquals(0f, farm.experience, 0f);
		assertTrue(farm.starAnimation);
		player.play(0.5f);
		assertTrue(farm.alpha[RenderGame.A_BLACK] > 0);
		assertEquals(0, farm.house.progress);
		player.play(1.5f);
		assertFalse(farm.starAnimation);
		assertEquals(0f, farm.alpha[RenderGame.A_BLACK], 0f);
		assertEquals(1, farm.house.progress);
		assertFalse(farm.particles.smoke.isComplete());
	}
}
