package com.briladex.myfarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start on these machines (see README): the splash, the loading screen and the title
 * screen, drawn for a few seconds, then what was reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		Player player = Player.start();
		player.play(2);
		RenderGame farm = player.farm();
		System.out.println("My Farm reached the " + (farm.intro ? "title screen" : "farm")
				+ " on a " + player.graphics.getWidth() + "x" + player.graphics.getHeight() + " screen: level "
				+ farm.level + ", " + farm.coins + " coins, " + farm.tiles.size + " tile(s), "
				+ player.graphics.getFramesPerSecond() + " frames per second");
	}
}
