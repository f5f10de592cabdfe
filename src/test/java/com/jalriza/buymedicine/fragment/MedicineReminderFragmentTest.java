/*
 * Exercises the reminder flow end to end. The fragment's add button starts ReminderEditActivity
 * for a result; the test fills two times and a medicine in its dialogs, saves, and hands the
 * result back to the host, after which one REMINDER row exists and two daily alarms are scheduled.
 * One test fires an alarm and reads the notification it leads to. The other toggles the row's
 * switch, sends a package-removed broadcast, edits a time and deletes the row, checking the alarm
 * count after each step. setUp seeds a stored user and one order of that user so the medicine
 * picker has a name to offer.
 */
package com.jalriza.buymedicine.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ZalteZa.activity.MainActivity;
import com.alibaba.fastjson.JSON;
import com.external.activeandroid.query.Select;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.activity.ReminderEditActivity;
import com.jalriza.buymedicine.protocol.table.REMINDER;
import com.jalriza.buymedicine.service.BootReceiver;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medicine reminders, MedicineReminderFragment ↔ ReminderEditActivity, their alarms and notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class MedicineReminderFragmentTest {
	private MainActivity host;
	private MedicineReminderFragment fragment;

	@Before
	public void setUp() {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		// The id "100001" matches the user_ids of the seeded order, which ties that order's
		// medicines to this user.
		app.getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
		// a completed order of the user: its medicines are the ones a reminder may name
		Store.table("orders").add(0, JSON.parseObject("{\"ids\":\"590001\",\"user_ids\":\"100001\",\"order_status\":\"6\","
				+ "\"order_dtl_list\":[{\"medicine_ids\":\"1009\",\"medicine_nm\":\"健胃消食片\"}]}"));
		// The host is built after the order is seeded, so anything the fragment loads on creation
		// already sees it.
		host = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment = new MedicineReminderFragment();
		host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
	}

	private ShadowAlarmManager alarms() {
		// The application's AlarmManager shadow records each scheduled alarm without firing it, so
		// the tests count and fire them by hand.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** "+", two times and a medicine from the finished orders, save: the row is listed and has two daily alarms. */
	private REMINDER addReminder() {
		// The add button starts the editor for a result; Robolectric only records the intent, so
		// the editor is built from it here and its result is handed back with receiveResult.
		fragment.getView().findViewById(R.id.reminder_add_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		ReminderEditActivity edit = Robolectric.buildActivity(ReminderEditActivity.class, started.intent).setup().get();

		edit.findViewById(R.id.reminder_cycle_linear).performClick();
		// The cycle row opens a dialog of time pickers; setting picker1 and picker3 gives the two
		// times the saved cycle_cnt "每日二次" reflects.
		AlertDialog times = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		pick(times, R.id.reminder_time_picker1, "08:00");
		pick(times, R.id.reminder_time_picker3, "20:30");
		times.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		edit.findViewById(R.id.reminder_medicine_nm_linear).performClick();
		// The medicine picker appears only after the order medicines load, so await polls for it
		// before its positive button accepts the one medicine offered.
		TestSupport.await(() -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.reminder_medicine_picker) != null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work queued by the dialog's button before the comment is typed and the form saved.
		ShadowLooper.idleMainLooper();
		((EditText) edit.findViewById(R.id.reminder_edit_comment)).setText("饭后服用");
		// top_view_btn saves; the editor must finish, and only after its result code and intent
		// are forwarded are the row, list and alarms checked.
		edit.findViewById(R.id.top_view_btn).performClick();

		assertTrue(edit.isFinishing());
		shadowOf(host).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// Exactly one row must exist; it is returned so the callers can check its fields.
		List<REMINDER> rows = new Select().from(REMINDER.class).execute();
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	private static void pick(AlertDialog dialog, int id, String time) {
		NumberPicker picker = (NumberPicker) dialog.findViewById(id);
		// A picker's value is an index into its displayed labels, so "08:00" is chosen by looking
		// up its position in that list.
		picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(time));
	}

	@Test
	public void savedReminderIsListedAndItsAlarmShowsTheReminder() {
		REMINDER saved = addReminder();
		assertEquals("健胃消食片", saved.medicine_nm);
		assertEquals("每日二次", saved.cycle_cnt);
		ListView list = (ListView) fragment.getView().findViewById(R.id.reminder_medicine_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("健胃消食片", ((TextView) row.findViewById(R.id.reminder_medicine_nm)).getText().toString());

		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		// Two times give two alarms, each repeating every AlarmManager.INTERVAL_DAY.
		assertEquals(2, scheduled.size());
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());

		// Firing delivers the first alarm; idling runs what that delivery queued, after which
		// exactly one notification exists.
		alarms().fireAlarm(scheduled.get(0));
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		// The notification text is the comment, a newline, then the medicine name.
		assertEquals("饭后服用\n健胃消食片", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void alarmsFollowTheSwitchAnEditAndTheDelete() {
		addReminder();
		ListView list = (ListView) fragment.getView().findViewById(R.id.reminder_medicine_listview);
		View row = list.getAdapter().getView(0, null, list);
		// Switching off cancels both alarms and stores open_flag false; switching back on
		// schedules two again.
		row.findViewById(R.id.shs_reminder_switch).performClick();
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertEquals(false, new Select().from(REMINDER.class).<REMINDER>executeSingle().open_flag);

		row.findViewById(R.id.shs_reminder_switch).performClick();
		assertEquals(2, alarms().getScheduledAlarms().size());
		// another app's removal leaves them alone
		new BootReceiver().onReceive(host, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
		assertEquals(2, alarms().getScheduledAlarms().size());

		// an edit moves the second time: the old alarms go, the new ones replace them
		fragment.onContextItemSelected(new RoboMenuItem(R.id.pop_edit_edit) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		ReminderEditActivity edit = Robolectric.buildActivity(ReminderEditActivity.class, started.intent).setup().get();
		edit.findViewById(R.id.reminder_cycle_linear).performClick();
		AlertDialog times = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Only the second time moves, from 20:30 to 21:00; two alarms after the save, not four,
		// show the old ones were replaced rather than added to.
		pick(times, R.id.reminder_time_picker3, "21:00");
		times.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.top_view_btn).performClick();
		shadowOf(host).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(2, alarms().getScheduledAlarms().size());

		// A newly built row view is used, since the edit refreshed the list; its position 0 feeds
		// the delete item.
		View edited = list.getAdapter().getView(0, null, list);
		fragment.onContextItemSelected(new RoboMenuItem(R.id.pop_edit_delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(edited, 0, 0);
			}
		});
		// Deleting cancels both alarms, removes the database row and empties the adapter.
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertEquals(0, new Select().from(REMINDER.class).execute().size());
		assertEquals(0, list.getAdapter().getCount());
	}
}
