/*
 * Drives the game under Robolectric from the splash activity into the farm and checks start-up,
 * the title screen, camera gestures, music, the launcher's platform calls, ad requests and bonus
 * coins. Each test builds its state through the inherited helpers (start, enterFarm, dialog,
 * click, done, prefs) and moves time on with player.frame or player.play, so an input's effect can
 * only be asserted after the frames that handle it have run. Ads are seen only through the log,
 * because the ad SDK answers every request after init with a "no ad available" error.
 */
package com.briladex.myfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.briladex.myfarm.aligames.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

/**
 * Jobs 1 to 4, 12 and 16 to 18: the start, the title screen, the camera, music, the platform
 * calls, ads and bonus coins.
 */
public class StartJobsTest extends PlayerCase {
	/**
	 * Counts AndroidLauncher log entries carrying the SDK's "no ad available" text, so each failed
	 * ad request the launcher logs adds one; tests compare counts before and after an action.
	 */
	private int adErrors() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidLauncher"))
			if (item.msg.contains("no ad available")) n++;
		return n;
	}

	@Test
	public void splashAsksForAnAdAndStartsTheGame() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.splash_holder).getVisibility());
		assertNotNull(welcome.findViewById(R.id.adp_splash_container));
		assertTrue(ShadowLog.getLogsForTag("WelcomeActivity").stream().anyMatch(l -> l.msg.contains("initSdk success")));
		assertTrue(ShadowLog.getLogsForTag("WelcomeActivity").stream().anyMatch(l -> l.msg.contains("onErrorAd")));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(AndroidLauncher.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// The failed splash ad already started AndroidLauncher and finished the activity, so
		// idling past the 3 s fallback must start nothing more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the 3 s fallback
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// The splash consumes the back key rather than letting it close the activity.
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void loadingFindsEveryAssetThenRunsTheGame() throws Exception {
		start();
		assertEquals(Game.STATE_RUNNING, player.launcher.game.state);
		AssetLoader assets = player.launcher.game.assets;
		assertEquals(1f, assets.manager.getProgress(), 0f);
		// Walks every declared field by reflection: each TextureRegion and each element of each
		// TextureRegion array must be loaded once progress reaches 1.
		for (Field field : AssetLoader.class.getDeclaredFields()) {
			String name = field.getName();
			// the shop panels load when a shop opens; fontR is never used
			if (name.equals("cropShopR") || name.equals("shopR") || name.equals("fontR")) continue;
			if (field.getType() == TextureRegion.class) assertNotNull(name, field.get(assets));
			if (field.getType() == TextureRegion[].class)
				for (TextureRegion region : (TextureRegion[]) field.get(assets)) assertNotNull(name, region);
		}
		assertNotNull(assets.font);
		assertNotNull(farm.starState);
		assertTrue(farm.intro);
		// Exactly one request by now: the first banner, and no splash or other ad yet.
		assertEquals(1, adErrors()); // postConstruct asked for the first banner
	}

	@Test
	public void titleScreenPlaysAndAsksBeforeThePrivacyPage() {
		start();
		player.tap(755, 45);
		AlertDialog question = dialog();
		assertEquals("是否打开隐私政策?", shadowOf(question).getTitle().toString());
		click(question, DialogInterface.BUTTON_NEGATIVE);
		// Cancelling leaves the same dialog as the latest one, so no page was opened.
		assertEquals(question, dialog());

		player.tap(755, 45);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Accepting shows a second dialog whose view is the WebView holding the bundled privacy
		// page.
		WebView page = (WebView) shadowOf(dialog()).getView();
		assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());

		player.tap(400, 170);
		player.play(0.7f);
		assertFalse(farm.intro);
		assertTrue(farm.cam.zoom < 1.4f);
	}

	private void pinch(float from, float to) {
		long down = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[0].id = 0;
		props[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		// Pointer 1's index is packed into the action bits so the second finger goes down and up
		// as a separate pointer.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
		// Spans for each step; from 100 to 300 gives 100, 100, 200, 300, 300, so the fingers move
		// from x 350/450 through 300/500 to 250/550.
		float[] spans = {from, from, (from + to) / 2, to, to};
		for (int i = 0; i < actions.length; i++) {
			at[0].x = 400 - spans[i] / 2;
			at[1].x = 400 + spans[i] / 2;
			at[0].y = at[1].y = 240;
			// The first DOWN carries one pointer, every later event carries two.
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], i == 0 ? 1 : 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0);
			player.graphics.getView().dispatchTouchEvent(event);
			// A frame after each event lets the game handle each step of the gesture in turn.
			player.frame();
		}
		// Lifts the remaining pointer so the next gesture starts clean.
		player.touch(MotionEvent.ACTION_UP, at[0].x, 240);
	}

	private void swipe(float fromX, float toX) {
		player.touch(MotionEvent.ACTION_DOWN, fromX, 240);
		// Four equal moves; 500 to 300 passes 450, 400, 350 and 300.
		for (int i = 1; i <= 4; i++) player.touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 240);
		player.touch(MotionEvent.ACTION_UP, toX, 240);
	}

	@Test
	public void cameraPansZoomsStaysInTheFieldAndGoesHome() {
		enterFarm();
		while (farm.introTransition) player.frame(); // the first visit zooms in until the clouds are gone
		pinch(100, 300);
		// Spreading the fingers wide pins zoom at 0.3, and pinching in pins it at 1.4, so both
		// tests hit the limits.
		assertEquals(0.3f, farm.cam.zoom, 0.001f);
		pinch(300, 60);
		assertEquals(1.4f, farm.cam.zoom, 0.001f);
		float x = farm.cam.position.x;
		swipe(500, 300);
		player.play(0.5f);
		assertTrue(farm.cam.position.x > x + 100);
		// Twelve rightward drags push the camera against the left edge, where the test expects x
		// to equal zoom × 400.
		for (int i = 0; i < 12; i++) swipe(300, 700);
		player.play(0.5f);
		assertEquals(farm.cam.zoom * 400f, farm.cam.position.x, 0.01f);

		// The home button flies the camera back to about (1500, 1500) within two seconds.
		player.tap(751, 368);
		player.play(2);
		assertEquals(1500f, farm.cam.position.x, 30f);
		assertEquals(1500f, farm.cam.position.y, 30f);

		// A drag from the screen's left edge asks to exit; confirming finishes the launcher.
		swipe(20, 500);
		AlertDialog exit = dialog();
		assertNotNull(exit);
		assertEquals(farm.game.language.exit, shadowOf(exit).getTitle().toString());
		click(exit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(player.launcher.isFinishing());
	}

	@Test
	public void musicButtonTogglesTheMusic() {
		enterFarm();
		player.play(0.5f);
		AssetLoader assets = player.launcher.game.assets;
		assertTrue(assets.music.isPlaying());
		assertTrue(assets.music.getVolume() > 0);
		// One tap mutes at once; the second needs frames before the volume is back above zero.
		player.tap(751, 258);
		assertFalse(farm.game.music);
		assertEquals(0f, assets.music.getVolume(), 0f);
		player.tap(751, 258);
		player.play(0.3f);
		assertTrue(farm.game.music);
		assertTrue(assets.music.getVolume() > 0);
	}

	@Test
	public void launcherAnswersThePlatformCalls() {
		// Set before start so the launcher reports Polish and the exit question below is in
		// Polish.
		Locale.setDefault(new Locale("pl"));
		start();
		AndroidLauncher launcher = player.launcher;
		assertEquals("pl", launcher.getLanguage());
		assertEquals("com.briladex.myfarm.aligames", launcher.getPackage());
		launcher.toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		launcher.openURL("https://example.org/");
		Intent view = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.org/", view.getDataString());

		// Slot 0 records yes, slot 1 records no, showing which callback the button ran.
		boolean[] answer = new boolean[2];
		launcher.confirm(new ConfirmInterface() {
			public void yes() {
				answer[0] = true;
			}

			public void no() {
				answer[1] = true;
			}
		}, "title");
		AlertDialog asked = dialog();
		assertEquals(Language.yes, asked.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(Language.no, asked.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(asked, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(answer[0]);
		assertTrue(answer[1]);

		launcher.exitapp();
		assertEquals("Czy chcesz wyjść z gry? Wszystkie postępy będą zapisywane", shadowOf(dialog()).getTitle().toString());
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void adsReachTheAdSdkWhichHasNone() {
		enterFarm();
		int asked = adErrors();
		// A zero banner timer makes the next frames request one banner and reset the timer to 30.
		farm.adTimerBanner = 0;
		player.frame();
		player.frame();
		assertEquals(asked + 1, adErrors());
		assertEquals(30f, farm.adTimerBanner, 0.1f);

		farm.adTimer = 0;
		// With the full-screen timer at zero, this tap turns the bulldozer on; finishing the job
		// requests one ad, resets the timer to 240 and turns it off.
		player.tap(753, 38);
		player.play(0.4f);
		assertTrue(farm.bulldozer);
		done();
		assertEquals(asked + 2, adErrors());
		assertEquals(240f, farm.adTimer, 1f);
		assertFalse(farm.bulldozer);
	}

	@Test
	public void bonusCoinsAreSavedAtOnce() {
		enterFarm();
		// addCoin adds 500 and writes prefs immediately; addCoin2 then adds 2000, giving 2500.
		RenderGame.instance.addCoin();
		assertEquals(500, farm.coins);
		assertEquals(500, prefs().getInt("coins", 0));
		RenderGame.instance.addCoin2();
		assertEquals(2500, prefs().getInt("coins", 0));
	}
}
