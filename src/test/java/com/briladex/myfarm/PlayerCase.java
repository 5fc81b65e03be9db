package com.briladex.myfarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the game tests share: the game started as a player starts it, and a few player's steps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerCase {
	Player player;
	RenderGame farm;

	void start() {
		player = Player.start();
		farm = player.farm();
	}

	/**
	 * Starts the game, taps Play and waits until the camera has zoomed into the farm.
	 */
	void enterFarm() {
		start();
		player.tap(400, 170);
		while (farm.intro || farm.cam.zoom > 0.7f) player.frame();
	}

	AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	SharedPreferences prefs() {
		return player.launcher.getSharedPreferences("farm", Context.MODE_PRIVATE);
	}

	/**
	 * Leaves the game (it saves), stays away this many seconds and comes back.
	 */
	void awayFor(int seconds) {
		player.pause();
		SharedPreferences prefs = prefs();
		prefs.edit().putLong("initiate_time", prefs.getLong("initiate_time", 0) - seconds).commit();
		player.controller.resume();
		player.frame();
	}

	/**
	 * Opens a shop with its button and waits until it has faded in.
	 */
	void openShop(float x, float y) {
		player.tap(x, y);
		player.play(0.4f);
	}

	/**
	 * Taps Done and waits until the mode has faded out.
	 */
	void done() {
		player.tap(744, 42);
		player.play(0.4f);
	}
}
