/*
 * Takes a notification handed over inside an Intent and posts it through the system
 * NotificationManager. The id and the notification travel as extras under the two keys below, and
 * the sender must fill both.
 */
package com.dorvinex.listviewfeed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification that its intent carries, under the id that the intent names.
 */
public class NotificationPublisher extends BroadcastReceiver {
	/**
	 * Extra key for the int id. Posting again under the same id replaces the notification already
	 * shown under it.
	 */
	public static String NOTIFICATION_ID = "notification-id";
	/**
	 * Extra key for the Notification itself, read back as a Parcelable.
	 */
	public static String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		// An intent with no id extra falls back to 0, so all such notifications share that id and
		// each one replaces the last.
		notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
	}
}
