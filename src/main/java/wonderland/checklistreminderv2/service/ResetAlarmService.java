/*
 * Reschedules reminder alarms. On each start it reads the events returned by
 * getEventNeedRemindNotYetRemind and sets one wake-up alarm per event that broadcasts to
 * ReminderBroadcastReceiver at the event's remind time, then stops itself. onCreate puts the
 * service in the foreground before any work, and onDestroy removes that state on Android 8 and
 * later.
 */
package wonderland.checklistreminderv2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;

import wonderland.checklistreminderv2.R;
import wonderland.checklistreminderv2.broadcastreceiver.ReminderBroadcastReceiver;
import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.data.DatabaseManager;
import wonderland.checklistreminderv2.util.AlarmUtil;
import wonderland.checklistreminderv2.util.Global;
import wonderland.checklistreminderv2.util.NotificationUtil;

public class ResetAlarmService extends Service {
    private static final String TAG = ResetAlarmService.class.getSimpleName();

    private Context context;
    private DatabaseManager dm; // to load event from database
    private AlarmUtil alarmUtil;

    public ResetAlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private MyBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        ResetAlarmService getService() {
            return ResetAlarmService.this;
        }
    }

    @Override
    public void onCreate() {
        // startForeground runs before super.onCreate, with id 1681 so it differs from
        // ReminderService's 1680. From Android 8 on it needs an existing channel and an icon, so
        // NotificationUtil makes the channel first.
        new NotificationUtil(this, Global.CHANNEL_NOTIFICATION_ID, Global.CHANNEL_NOTIFICATION_NAME);
        startForeground(1681, new NotificationCompat.Builder(this, Global.CHANNEL_NOTIFICATION_ID)
                .setSmallIcon(R.drawable.alarm_thick_with_space).build());

        super.onCreate();

        context = getApplicationContext();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // The context used here is the application context set in onCreate.
        dm = DatabaseManager.getInstance(context);

        alarmUtil = new AlarmUtil(context);

        // An empty list schedules nothing, and the service just stops.
        ArrayList<Event> eventList = dm.getEventNeedRemindNotYetRemind();

        // set alarm to pending intent
        for (int i = 0; i < eventList.size(); i++) {
            Intent alarmIntent = new Intent(context, ReminderBroadcastReceiver.class);
            alarmIntent.setAction(Global.INTENT_EVENT_REMINDER);
            // The row id is both the extra the receiver reads and the request code of the alarm's
            // PendingIntent, so each event gets its own alarm: events 4 and 7 get request codes 4
            // and 7.
            alarmIntent.putExtra("eventId", eventList.get(i).getRowId());

            // Running this again for the same event matches the same PendingIntent (same
            // component, action and request code, since extras are not compared), so the alarm is
            // replaced rather than doubled.
            alarmUtil.addAlarm(alarmIntent, eventList.get(i).getRowId(), eventList.get(i).getRemindDateTime());
        }

        stopSelf();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "start onDestroy~~~");
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "start onUnbind~~~");
        return super.onUnbind(intent);
    }
}
