package com.briladex.myfarm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector3;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import gpu.ShadowGpuGLES20;

/**
 * Plays the game as a player would, on Robolectric: WelcomeActivity, then the AndroidLauncher it
 * starts, whose frames are rendered through libGDX's own Android renderer with the GPU stand-in
 * of stubs/gpu, and touches that go to the game's view. StartGame and the tests start it.
 */
public class Player {
	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher launcher;
	public final AndroidGraphics graphics;

	/**
	 * Shows the splash, follows it into the game and renders until loading is over.
	 */
	public static Player start() {
		return new Player(splash());
	}

	/**
	 * Runs WelcomeActivity until it starts the game, and returns the intent it starts it with.
	 */
	public static Intent splash() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(welcome).getNextStartedActivity();
	}

	public Player(Intent intent) {
		controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
		launcher = controller.get();
		graphics = (AndroidGraphics) launcher.getGraphics();
		View view = graphics.getView();
		graphics.onSurfaceCreated(ShadowGpuGLES20.GL, null);
		graphics.onSurfaceChanged(ShadowGpuGLES20.GL, view.getWidth(), view.getHeight());
		long end = System.currentTimeMillis() + 60000;
		while (launcher.game.state == Game.STATE_LOADING) {
			if (System.currentTimeMillis() > end) throw new IllegalStateException("the game did not finish loading");
			frame();
		}
	}

	public RenderGame farm() {
		return launcher.game.rendG;
	}

	/**
	 * Renders one frame about 20 ms after the last one.
	 */
	public void frame() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		graphics.onDrawFrame(ShadowGpuGLES20.GL);
	}

	/**
	 * Renders frames until this many seconds of game time have passed (Game counts at most 0.04 s
	 * a frame).
	 */
	public void play(float seconds) {
		for (float played = 0; played < seconds; played += Math.min(0.04f, graphics.getDeltaTime())) frame();
	}

	/**
	 * Sends one touch event at a point of the screen in pixels, from the top left, and renders
	 * the frame that sees it.
	 */
	public void touch(int action, float px, float py) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	public void tapPixel(float px, float py) {
		touch(MotionEvent.ACTION_DOWN, px, py);
		touch(MotionEvent.ACTION_UP, px, py);
	}

	/**
	 * Taps a point of the game's 800x480 screen, y counted from the bottom, as RenderGame's
	 * buttons are.
	 */
	public void tap(float x, float y) {
		tapPixel(x * graphics.getWidth() / 800f, (480f - y) * graphics.getHeight() / 480f);
	}

	/**
	 * Taps the middle of a tile of the field where the camera shows it.
	 */
	public void tapTile(int tileX, int tileY) {
		Vector3 point = new Vector3(tileX * 100 + (tileY % 2 == 0 ? 50 : 100), tileY * 25 + 25, 0);
		farm().cam.project(point);
		tapPixel(point.x, graphics.getHeight() - point.y);
	}

	/**
	 * Leaves the game. libGDX pauses it on its GL thread; this returns once that is done.
	 */
	public void pause() {
		controller.pause();
		CountDownLatch paused = new CountDownLatch(1);
		((GLSurfaceView) graphics.getView()).queueEvent(paused::countDown);
		try {
			paused.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
