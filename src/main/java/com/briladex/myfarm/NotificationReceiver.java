package com.briladex.myfarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.briladex.myfarm.aligames.R;

/**
 * Shows the ripening reminder that AndroidLauncher.setNotification scheduled. Tapping it opens the
 * game.
 */
public class NotificationReceiver extends BroadcastReceiver {
	static final String TITLE = "title", MESSAGE = "message", ID = "id", CHANNEL = "farm";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(NotificationChannelHelper.createNotificationChannel(CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, WelcomeActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(intent.getStringExtra(TITLE))
				.setContentText(intent.getStringExtra(MESSAGE))
				.setContentIntent(open)
				.setAutoCancel(true);
		manager.notify(intent.getIntExtra(ID, 0), builder.build());
	}
}
