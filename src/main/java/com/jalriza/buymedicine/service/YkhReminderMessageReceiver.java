/*
 * Shows a medicine-reminder notification when the reminder alarm's broadcast arrives. The text
 * comes from the intent's "comment" extra and is shown both as the short line and as the expanded
 * text. Each text gets its own notification id, so a repeat of the same reminder replaces the
 * earlier one instead of stacking.
 */
package com.jalriza.buymedicine.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalriza.buymedicine.R;

/**
 * 用药提醒的闹钟到点：显示一条通知，内容为 extra "comment"（备注 + 换行 + 药品名）
 */
public class YkhReminderMessageReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "ykh_reminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		// This may be null when the extra is missing. String.valueOf below then hashes "null", so
		// such reminders still share one notification id.
		String comment = intent.getStringExtra("comment");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26. Creating a channel whose id already exists
		// does not add a second one, so doing this on every alarm is fine.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "用药提醒", NotificationManager.IMPORTANCE_HIGH));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ykh_icon)
				.setContentTitle("用药提醒")
				.setContentText(comment)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(comment))
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setAutoCancel(true);
		// 同一条提醒再次到点时替换上一条通知
		nm.notify(String.valueOf(comment).hashCode(), builder.build());
	}
}
