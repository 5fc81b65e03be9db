/*
 * Wraps the Android NotificationChannel constructor in a static factory that takes an id, a
 * display name and an importance level.
 */
package com.briladex.myfarm;

import android.app.NotificationChannel;

public final class NotificationChannelHelper {
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
