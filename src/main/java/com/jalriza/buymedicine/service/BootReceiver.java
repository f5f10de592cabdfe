/*
 * Handles system broadcasts about boot and package changes; boot and package-added events are only
 * logged. When the removed package is this app, it loads every stored REMINDER, cancels the four
 * alarms reserved for each one and deletes the buyer push tag.
 */
package com.jalriza.buymedicine.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.external.activeandroid.query.Select;
import com.jalriza.buymedicine.protocol.table.REMINDER;

import java.util.ArrayList;
import java.util.List;

/**
 * 开机、应用安装及卸载广播
 * 
 */
public class BootReceiver extends BroadcastReceiver {

	public final static String TAG = BootReceiver.class.getSimpleName();

	public BootReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// 开机启动完成后，要做的事情
			Log.i(TAG, "*******=========*********=========药快好APP启动==========*********=========*********");
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			Log.i(TAG, "*******=========*********=========药快好APP安装==========*********=========*********");
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")
				&& context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
			// 卸载时取消所有提醒闹钟并删除推送标签
			Log.i(TAG, "*******=========*********=========药快好APP卸载==========*********=========*********");
			List<REMINDER> reminders = new Select().from(REMINDER.class).execute();
			for (REMINDER reminder : reminders) {
				// Each reminder owns four consecutive request codes starting at (id + 1) * 4 + 1;
				// id 2 gives 13 to 16 and id 3 starts at 17, so slots never overlap.
				cancelReminder(context, (reminder.getId() + 1) * 4 + 1);
				cancelReminder(context, (reminder.getId() + 1) * 4 + 2);
				cancelReminder(context, (reminder.getId() + 1) * 4 + 3);
				cancelReminder(context, (reminder.getId() + 1) * 4 + 4);
			}

			List<String> tags = new ArrayList<String>();
			tags.add("buyer");
			PushManager.delTags(context, tags);

		}
	}

	@SuppressLint("NewApi")
	private void cancelReminder(Context context, Long index) {
		// Define the Intent matching the scheduled reminder
		Intent intent = new Intent(context, YkhReminderMessageReceiver.class);
		// Cancelling matches only an alarm whose PendingIntent used the same request code and an
		// equal Intent; intValue truncates the long code to an int.
		PendingIntent sender = PendingIntent.getBroadcast(context, index.intValue(), intent, 0);
		// Cancel the alarm
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
}
