package com.briladex.myfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Locale;

/**
 * Jobs 13 to 15: saving and restoring the farm, the ripening reminder and the languages.
 */
public class SaveJobsTest extends PlayerCase {
	/**
	 * Ploughs (13, 56) and sows the crop in the seed shop's first slot of page 1.
	 */
	private Crop sowFirstCrop() {
		player.tapTile(13, 56);
		player.tapTile(13, 56);
		player.play(0.6f);
		player.tapTile(13, 56);
		player.play(0.4f);
		player.tap(357, 254); // crop 1: 300 s
		player.play(0.4f);
		player.tapTile(13, 56);
		done();
		return (Crop) farm.tiles.select(t -> t.tileX == 13 && t.tileY == 56).iterator().next();
	}

	@Test
	public void theFarmIsSavedAndRestoredWithTheTimeAway() {
		enterFarm();
		Crop crop = sowFirstCrop();
		farm.cam.position.set(1400, 1450, 0);
		player.pause();
		assertEquals(200, prefs().getInt("coins", 0));
		assertEquals(2, prefs().getInt("tilesToLoad", 0));
		prefs().edit().putLong("initiate_time", prefs().getLong("initiate_time", 0) - 120).commit();

		player = new Player(new Intent(player.launcher, AndroidLauncher.class));
		farm = player.farm();
		assertEquals(1, farm.level);
		assertEquals(200, farm.coins);
		assertEquals(1400, farm.cam.position.x, 1);
		Crop restored = (Crop) farm.tiles.select(t -> t.category == RenderGame.CROP).iterator().next();
		assertEquals(13, restored.tileX);
		assertEquals(1, restored.type);
		assertEquals(crop.progressTimer + 120, restored.progressTimer, 2);
		assertTrue(farm.tileOccupied[13][56]);
		assertTrue(farm.tileOccupied[14][60]);

		player.tap(400, 170);
		player.play(0.6f);
		player.pause();
		prefs().edit().putLong("initiate_time", prefs().getLong("initiate_time", 0) - 200).commit();
		player.controller.resume();
		player.frame();
		assertEquals(4, restored.progress);
	}

	@Test
	public void leavingSchedulesAReminderThatIsShownWhenTheCropRipens() {
		enterFarm();
		sowFirstCrop();
		long left = System.currentTimeMillis();
		player.pause();
		AlarmManager alarms = (AlarmManager) player.launcher.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// 5 minutes to ripen, and a reminder is never sooner than 10
		assertEquals(left + 10 * 60000, alarm.getTriggerAtMs(), 5000);

		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) player.launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("我的农场", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(farm.lang.notif_crop, shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertTrue(List.of(Language.cropMessages).contains(farm.lang.notif_crop));
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void dialogsAndRemindersSpeakTheDeviceLanguage() {
		Locale.setDefault(new Locale("es"));
		enterFarm();
		player.launcher.exitapp();
		assertEquals("¿Quieres salir del juego? Se guardarán todos los avances", shadowOf(dialog()).getTitle().toString());
		player.pause();
		AlarmManager alarms = (AlarmManager) player.launcher.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) player.launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Su cultivo está listo para ser cosechado!",
				shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
