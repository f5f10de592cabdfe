/*
 * Lists the locally stored medicine reminders and keeps up to four daily alarms per reminder in
 * step with the stored rows. Each path that changes a reminder follows the same order. A toggle
 * from the adapter's message, a context-menu delete, or a result from ReminderEditActivity first
 * changes the REMINDER table. The shared reminderList is then reloaded from the database and the
 * adapter is notified. Last, the four AlarmManager broadcasts for that row are scheduled or
 * cancelled. Alarm request codes come from the row id, so they must be cancelled under the id they
 * were scheduled with.
 */
package com.jalriza.buymedicine.fragment;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.fragment.BaseFragment;
import com.ZalteZa.model.BusinessResponse;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.ReminderEditActivity;
import com.jalriza.buymedicine.adapter.ReminderItemAdapter;
import com.jalriza.buymedicine.protocol.table.REMINDER;
import com.jalriza.buymedicine.service.YkhReminderMessageReceiver;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class MedicineReminderFragment extends BaseFragment implements BusinessResponse, View.OnClickListener {

    private View mainView;
    
    private ImageView back;
    
    private FrameLayout reminder_add_btn;
    
    private ListView reminder_medicine_listview;
    
    private ReminderItemAdapter reminderItemAdapter;

    private PrintStream ps = null;

    public String rootpath;

    /**
     * Backing list handed to the adapter; it is refilled in place (clear then addAll) so
     * notifyDataSetChanged shows the database contents without a new adapter.
     */
    private ArrayList<REMINDER> reminderList = new ArrayList<REMINDER>();

    /**
     * Given to each ReminderItemAdapter as parentHandler, so list-row toggles are handled here.
     */
    public Handler messageHandler;
    
    String pkName;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The list is read from the REMINDER table each time the view is built, then wrapped in
    	// the adapter.
    	mainView = inflater.inflate(R.layout.shs_reminder_list, null);
    	back = (ImageView) mainView.findViewById(R.id.top_view_back);
		back.setVisibility(View.GONE);
        TextView title = (TextView) mainView.findViewById(R.id.top_view_text);
        title.setText(getActivity().getResources().getString(R.string.tab_third));
        reminder_medicine_listview = (ListView) mainView.findViewById(R.id.reminder_medicine_listview);
        reminder_add_btn = (FrameLayout) mainView.findViewById(R.id.reminder_add_btn);
        reminder_add_btn.setOnClickListener(this);
        reminder_medicine_listview.requestFocus();
        // Long-pressing a row opens the edit/delete menu built in onCreateContextMenu.
        registerForContextMenu(reminder_medicine_listview);

        // 列表项开关切换提醒时由适配器发送 what == 1 的消息
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    REMINDER updInfo = (REMINDER) msg.obj;
                    // The flag is flipped and saved before the list reload, so the reloaded rows
                    // already show the new state.
                    updInfo.open_flag = !updInfo.open_flag;
                    updInfo.save();
                    List<REMINDER> list = new Select().from(REMINDER.class).execute();
                    reminderList.clear();
                    reminderList.addAll(list);
                    reminderItemAdapter.notifyDataSetChanged();
                    if (updInfo.open_flag) {
                        // Each reminder owns four consecutive request codes, (id + 1) * 4 + 1 to +
                        // 4, one per time slot; for id 3 that is 17 to 20 and for id 4 it is 21 to
                        // 24, so blocks never overlap.
                        addReminder(updInfo.first_time, updInfo.comment + "\n" + updInfo.medicine_nm, (updInfo.getId() + 1) * 4 + 1);
                        addReminder(updInfo.second_time, updInfo.comment + "\n" + updInfo.medicine_nm, (updInfo.getId() + 1) * 4 + 2);
                        addReminder(updInfo.third_time, updInfo.comment + "\n" + updInfo.medicine_nm, (updInfo.getId() + 1) * 4 + 3);
                        addReminder(updInfo.forth_time, updInfo.comment + "\n" + updInfo.medicine_nm, (updInfo.getId() + 1) * 4 + 4);
                    } else {
                        // Cancelling uses the same four codes the alarms were created with, and
                        // also covers slots whose time was empty.
                        cancelReminder((updInfo.getId() + 1) * 4 + 1);
                        cancelReminder((updInfo.getId() + 1) * 4 + 2);
                        cancelReminder((updInfo.getId() + 1) * 4 + 3);
                        cancelReminder((updInfo.getId() + 1) * 4 + 4);
                    }
                }
            }
        };
        List<REMINDER> list = new Select().from(REMINDER.class).execute();
        reminderList.clear();
        reminderList.addAll(list);
        reminderItemAdapter = new ReminderItemAdapter(getActivity(), reminderList);
        // Without this handler the adapter's toggle messages would not reach this fragment.
        reminderItemAdapter.parentHandler = messageHandler;
        reminder_medicine_listview.setAdapter(reminderItemAdapter);

        
        
        return mainView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Supplies the edit and delete items that onContextItemSelected switches on.
        getActivity().getMenuInflater().inflate(R.layout.shs_pop_edit, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position indexes reminderList directly, which is valid because that list is the
        // adapter's backing data.
        int position = info.position;
        switch (item.getItemId()) {
            case R.id.pop_edit_edit: {
                REMINDER editInfo = reminderList.get(position);
                Intent it = new Intent(getActivity(), ReminderEditActivity.class);
                // The edit screen gets the row under "data" and returns it under "add_reminder"
                // with request code 7.
                it.putExtra("data", editInfo);
                startActivityForResult(it, 7);
            }
                return true;
            case R.id.pop_edit_delete: {
                REMINDER delInfo = reminderList.get(position);
                // The alarms are cancelled from this row's id before the row is deleted, so no
                // daily broadcast is left for a reminder that no longer exists.
                cancelReminder((delInfo.getId() + 1) * 4 + 1);
                cancelReminder((delInfo.getId() + 1) * 4 + 2);
                cancelReminder((delInfo.getId() + 1) * 4 + 3);
                cancelReminder((delInfo.getId() + 1) * 4 + 4);
                delInfo.delete();
                List<REMINDER> list = new Select().from(REMINDER.class).execute();
                reminderList.clear();
                reminderList.addAll(list);
                reminderItemAdapter.notifyDataSetChanged();
            }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
    	
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.reminder_add_btn: {

                Intent it = new Intent(getActivity(), ReminderEditActivity.class);
                // Request code 6 marks an add, handled in onActivityResult.
                startActivityForResult(it, 6);
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode < 0 accepts Activity.RESULT_OK, which is -1; any other result leaves the
        // table and alarms unchanged.
        if (requestCode == 6 && resultCode < 0) {
            REMINDER addInfo = (REMINDER) data.getSerializableExtra("add_reminder");
            // A new reminder gets a fresh ids value from YkhUtils.getUuidByJdk; the edit branch
            // later uses that value to find the stored row again.
            addInfo.ids = YkhUtils.getUuidByJdk(false);
            // Saving comes before scheduling because the alarm request codes are computed from
            // getId().
            addInfo.save();
            List<REMINDER> list = new Select().from(REMINDER.class).execute();
            reminderList.clear();
            reminderList.addAll(list);
            reminderItemAdapter.notifyDataSetChanged();

            addReminder(addInfo.first_time, addInfo.comment + "\n" + addInfo.medicine_nm, (addInfo.getId() + 1) * 4 + 1);
            addReminder(addInfo.second_time, addInfo.comment + "\n" + addInfo.medicine_nm, (addInfo.getId() + 1) * 4 + 2);
            addReminder(addInfo.third_time, addInfo.comment + "\n" + addInfo.medicine_nm, (addInfo.getId() + 1) * 4 + 3);
            addReminder(addInfo.forth_time, addInfo.comment + "\n" + addInfo.medicine_nm, (addInfo.getId() + 1) * 4 + 4);
        } else if (requestCode == 7 && resultCode < 0) {
            // The edited copy arrives under the same "add_reminder" key that the add path uses.
            REMINDER addInfo = (REMINDER) data.getSerializableExtra("add_reminder");
            // save() stores the edit under a new row id, so the old row's alarms are cancelled first.
            REMINDER oldInfo = new Select().from(REMINDER.class).where("ids = ?", addInfo.ids).executeSingle();
            // If no stored row has this ids value, there are no old alarms to cancel, and the edit
            // is scheduled as a new entry.
            if (oldInfo != null) {
                cancelReminder((oldInfo.getId() + 1) * 4 + 1);
                cancelReminder((oldInfo.getId() + 1) * 4 + 2);
                cancelReminder((oldInfo.getId() + 1) * 4 + 3);
                cancelReminder((oldInfo.getId() + 1) * 4 + 4);
            }
            addInfo.save();
            List<REMINDER> list = new Select().from(REMINDER.class).execute();
            reminderList.clear();
            reminderList.addAll(list);
            reminderItemAdapter.notifyDataSetChanged();

            // Rescheduling uses the id assigned by the save above, so the new request codes follow
            // that row.
            addReminder(addInfo.first_time, addInfo.comment + "\n" + addInfo.medicine_nm, (addInfo.getId() + 1) * 4 + 1);
            addReminder(addInfo.second_time, addInfo.comment + "\n" + addInfo.medicine_nm, (addInfo.getId() + 1) * 4 + 2);
            addReminder(addInfo.third_time, addInfo.comment + "\n" + addInfo.medicine_nm, (addInfo.getId() + 1) * 4 + 3);
            addReminder(addInfo.forth_time, addInfo.comment + "\n" + addInfo.medicine_nm, (addInfo.getId() + 1) * 4 + 4);
        }
    }

    // 增加提醒，time 形如 21:00
    private void addReminder(String time, String comment, Long index) {
        // An empty slot schedules nothing and returns quietly.
        if (YkhStringUtils.isEmpty(time)) {
            return;
        }
        // time must contain a colon; the text before it is the hour and the text after it is the
        // minute.
        int hour = YkhStringUtils.toInt(time.split(":")[0]);
        int minute = YkhStringUtils.toInt(time.split(":")[1]);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The zone is set after the current instant is loaded, so the hour and minute fields below
        // are read as GMT+8 wall-clock time whatever the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(java.util.Calendar.MINUTE, minute);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();
        long systemTime = System.currentTimeMillis();
        // A time that has already passed today moves to tomorrow. For example, at 21:30 GMT+8 a
        // "21:00" slot gives tomorrow 21:00, a difference of 23.5 hours.
        if (systemTime > selectTime) {
            calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
            selectTime = calendar.getTimeInMillis();
        }
        long difference = selectTime - systemTime;
        // The wall-clock gap is added to elapsedRealtime because the alarm below uses the
        // ELAPSED_REALTIME_WAKEUP clock, not wall time.
        long firstTime = SystemClock.elapsedRealtime();
        firstTime += difference;
        Intent intent = new Intent(getActivity(), YkhReminderMessageReceiver.class);
        intent.putExtra("comment", comment);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with this request
        // code, so an edited comment takes effect.
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), index.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
        // Repeats every day from the first trigger.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY, sender);
    }
    
    // 取消提醒
    @SuppressLint("NewApi")
    private void cancelReminder(Long index) {
        Intent intent = new Intent(getActivity(), YkhReminderMessageReceiver.class);
        // A PendingIntent matches on request code and intent target, not on extras. That is why
        // this bare intent cancels the alarm that addReminder created with a "comment" extra.
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), index.intValue(), intent, 0);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
        am.cancel(sender);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            List<REMINDER> list = new Select().from(REMINDER.class).execute();
            reminderList.clear();
            reminderList.addAll(list);
            // Each time the fragment is shown again, the list is reloaded and a new adapter is
            // built. The handler has to be attached again so toggles keep working.
            reminderItemAdapter = new ReminderItemAdapter(getActivity(), reminderList);
            reminderItemAdapter.parentHandler = messageHandler;
            reminder_medicine_listview.setAdapter(reminderItemAdapter);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics page view covers exactly the
        // resumed period.
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
    }

}
