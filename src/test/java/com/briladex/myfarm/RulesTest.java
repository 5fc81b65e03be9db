package com.briladex.myfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The rules the jobs rest on: tile picking, growth and timers, shops, decorations, experience,
 * the house, restoring and languages.
 */
public class RulesTest extends PlayerCase {
	private void pick(float worldX, float worldY) {
		farm.mouse.set(worldX, worldY, 0);
		farm.tappedOnScreen();
	}

	private void assertPicked(float worldX, float worldY, int tileX, int tileY) {
		pick(worldX, worldY);
		assertEquals(tileX, farm.toPlaceX);
		assertEquals(tileY, farm.toPlaceY);
	}

	@Test
	public void tapsPickTheStaggeredTileAndNothingPastTheField() {
		enterFarm();
		assertPicked(260, 80, 2, 2);
		assertPicked(205, 55, 1, 1);
		assertPicked(295, 55, 2, 1);
		assertPicked(205, 95, 1, 3);
		assertPicked(295, 95, 2, 3);
		assertPicked(1550, 2990, 15, 118);
		assertPicked(1590, 2990, 15, 118); // row 119 is past the field
		assertPicked(2990, 40, 15, 118); // odd rows end at x 28
		assertPicked(10, 5, 15, 118);
		assertPicked(1500, 1500, 15, 118); // the house
	}

	private String timer(Class<?> owner, Object on, int seconds) throws Exception {
		Method format = owner.getDeclaredMethod("getFormatedTime", int.class);
		format.setAccessible(true);
		return (String) format.invoke(on, seconds);
	}

	@Test
	public void cropsAndTreesGrowByStagesWithTheirTimers() throws Exception {
		enterFarm();
		Crop crop = new Crop(farm, 0, 0, false);
		crop.activateTile(0);
		int[] stages = {1, 2, 3, 4, 4};
		float[] steps = {14.9f, 0.2f, 15, 15, 100};
		for (int i = 0; i < stages.length; i++) {
			crop.update(steps[i]);
			assertEquals(stages[i], crop.progress);
		}
		assertEquals(45.1f, crop.progressTimer, 0.01f);
		crop.activateTile(1);
		crop.update(239);
		assertEquals(2, crop.getTimeRemaining());

		Plant tree = new Plant(farm, 0, 0, 0, false);
		tree.update(89);
		assertEquals(0, tree.progress);
		tree.update(1);
		assertEquals(1, tree.progress);
		tree.update(140);
		assertEquals(2, tree.progress);
		tree.harvest();
		assertEquals(1, tree.progress);
		assertEquals(90f, tree.progressTimer, 0f);

		assertEquals("45s", timer(Crop.class, crop, 45));
		assertEquals("2m", timer(Crop.class, crop, 120));
		assertEquals("2m5s", timer(Crop.class, crop, 125));
		assertEquals("1h", timer(Crop.class, crop, 3605));
		assertEquals("1h2m", timer(Crop.class, crop, 3725));
		assertEquals("25h", timer(Crop.class, crop, 90000));
		assertEquals("1h", timer(Plant.class, tree, 90000));
		assertEquals("2m5s", timer(Plant.class, tree, 125));
		assertEquals("18h", timer(CropShop.class, farm.cropShop, 64800));
		assertEquals("45m", timer(CropShop.class, farm.cropShop, 2700));
	}

	@Test
	public void shopPagesWrapAndLockedOrEmptySlotsSellNothing() {
		enterFarm();
		farm.cropShop.load(true);
		player.play(0.4f);
		int[] pages = {1, 2, 0};
		for (int page : pages) {
			player.tap(644, 117);
			assertEquals(page, farm.cropShop.shopPage);
		}
		player.tap(167, 117);
		assertEquals(2, farm.cropShop.shopPage);
		farm.level = 11;
		player.tap(357, 254); // crop 9 needs level 12
		player.tap(482, 254); // slot 10 is empty
		assertTrue(farm.cropShop.active);
		assertFalse(farm.placingCrop);
		farm.level = 12;
		player.tap(357, 254);
		assertTrue(farm.placingCrop);
		assertEquals(9, farm.plantToPlace);
		done();

		farm.cropShop.load(true);
		assertEquals(2, farm.cropShop.shopPage);
		player.tap(667, 350);
		player.play(0.4f);
		farm.cropShop.load(false);
		player.play(0.4f);
		assertEquals(0, farm.cropShop.shopPage);
		player.tap(167, 117);
		assertEquals(1, farm.cropShop.shopPage);
		player.tap(482, 254); // slot 6 is empty
		assertTrue(farm.cropShop.active);
		player.tap(667, 350);
		player.play(0.4f);

		openShop(609, 440);
		player.tap(167, 117);
		assertEquals(12, farm.shop.shopPage);
		player.tap(644, 117);
		assertEquals(0, farm.shop.shopPage);
	}

	private void tapTileCentre(int tileX, int tileY) {
		pick(tileX * 100 + (tileY % 2 == 0 ? 50 : 100), tileY * 25 + 25);
	}

	@Test
	public void decorationsNeedCoinsTheLevelAndRoom() {
		enterFarm();
		openShop(609, 440);
		farm.coins = 40;
		player.tap(357, 254); // item 1 costs 50
		assertTrue(farm.shop.active);
		farm.coins = 1000;
		for (int page = 0; page < 3; page++) player.tap(644, 117);
		player.tap(228, 254); // item 12 needs level 4
		assertTrue(farm.shop.active);
		assertFalse(farm.placingVanity);

		farm.level = 21;
		farm.coins = 6000;
		for (int page = 3; page != 11; page = (page + 12) % 13) player.tap(167, 117);
		player.tap(616, 254); // item 47, the hen house
		player.play(0.4f);
		assertEquals(47, farm.vanityToPlace);
		tapTileCentre(13, 54);
		tapTileCentre(13, 57); // its pen would cover the house
		assertEquals(54, farm.toPlaceY);
		tapTileCentre(5, 116); // its pen would leave the field
		assertEquals(54, farm.toPlaceY);
		farm.coins = 100;
		tapTileCentre(13, 54);
		assertFalse(farm.tileOccupied[13][54]);
		farm.coins = 4500;
		tapTileCentre(13, 54);
		assertTrue(farm.tileOccupied[13][58]);
		assertEquals(0, farm.coins);
	}

	@Test
	public void experienceLevelsUpAtAGrowingTargetAndTheHouseFollows() {
		enterFarm();
		farm.addScore(0, 699, 0, 0);
		assertEquals(1, farm.level);
		farm.addScore(0, 1, 0, 0);
		assertEquals(2, farm.level);
		assertEquals(896f, farm.targetExperience, 0.01f);
		farm.addScore(14, 1000, 0, 0);
		assertEquals(3, farm.level);
		assertEquals(0f, farm.experience, 0f);
		assertEquals(1146.88f, farm.targetExperience, 0.01f);
		assertEquals(214, farm.coins);

		Tile house = farm.house;
		int[] levels = {2, 3, 10, 10, 16, 99};
		int[] stages = {0, 1, 2, 2, 3, 3};
		for (int i = 0; i < levels.length; i++) {
			farm.level = levels[i];
			house.activateTile(0);
			assertEquals(stages[i], house.progress);
		}
		assertEquals(1500f, farm.cam.position.x, 0f);
	}

	@Test
	public void restoringIgnoresAClockThatWentBackAndBringsBackEveryKindOfTile() {
		enterFarm();
		Plant tree = new Plant(farm, 2, 12, 56, false);
		tree.progressTimer = 100;
		farm.tiles.add(tree);
		farm.tiles.add(new Vanity(farm, 47, 13, 54, false));
		farm.house.progress = 2;
		player.pause();
		prefs().edit().putLong("initiate_time", prefs().getLong("initiate_time", 0) + 1000).commit();

		player = new Player(new Intent(player.launcher, AndroidLauncher.class));
		farm = player.farm();
		assertEquals(2, farm.house.progress);
		Plant restoredTree = (Plant) farm.tiles.select(t -> t.category == RenderGame.PLANT).iterator().next();
		assertEquals(2, restoredTree.type);
		assertEquals(100f, restoredTree.progressTimer, 0f);
		Vanity henHouse = (Vanity) farm.tiles.select(t -> t.category == RenderGame.VANITY).iterator().next();
		assertEquals(3, henHouse.chickens.length);
		assertTrue(farm.tileOccupied[12][57]);
		assertTrue(farm.tileOccupied[13][58]);
	}

	@Test
	public void languagesMatchInTheirOrderElseChinese() {
		assertEquals("Gostaria de sair do jogo? Todo o progresso será salvo", new Language("pt-es").exit);
		assertEquals("Выйти из игры? Прогресс будет сохранен.", new Language("ru").exit);
		assertEquals("Twój zakład jest gotowy do zebranych!", new Language("pl").notif_plant);
		assertEquals("การเพาะปลูกของคุณคือพร้อมที่จะเก็บเกี่ยว", new Language("th").notif_crop);
		assertEquals("Ihre Ernte ist bereit, geerntet werden!", new Language("de").notif_crop);
		Language chinese = new Language("en");
		assertEquals("确认退出吗?", chinese.exit);
		assertTrue(List.of(Language.plantMessages).contains(chinese.notif_plant));
		assertTrue(List.of(Language.cropMessages).contains(chinese.notif_crop));
	}
}
