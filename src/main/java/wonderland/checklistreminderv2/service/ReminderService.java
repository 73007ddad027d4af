/*
 * Runs once per start for the event id in the intent. It puts itself in the foreground, reads the
 * event, and builds a line saying either that all items are brought or how many are still lacking.
 * It then posts a notification that opens the main screen and then that event's item list, marks
 * the event as reminded, and stops itself. onCreate must run first, since it sets the context and
 * the NotificationUtil that onStart uses. Binding returns a MyBinder whose getService hands back
 * this instance.
 */
package wonderland.checklistreminderv2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import wonderland.checklistreminderv2.ItemListActivity;
import wonderland.checklistreminderv2.MainActivity;
import wonderland.checklistreminderv2.R;
import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.data.DatabaseManager;
import wonderland.checklistreminderv2.util.Global;
import wonderland.checklistreminderv2.util.NotificationUtil;

public class ReminderService extends Service {
    private static final String TAG = ReminderService.class.getSimpleName();

    /**
     * Set in onCreate from the application context, while dm and eventId are set again on each
     * start.
     */
    private Context context;
    private DatabaseManager dm; // to load event from database
    private int eventId;
    private NotificationUtil notificationUtil;

    public ReminderService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private MyBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        /**
         * Package-private, so only callers in this package can reach the service through the
         * binder.
         */
        ReminderService getService() {
            return ReminderService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        notificationUtil = new NotificationUtil(
                context, Global.CHANNEL_NOTIFICATION_ID, Global.CHANNEL_NOTIFICATION_NAME);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The service goes to the foreground before any work. ResetAlarmService uses id 1681, so
        // the two never share a foreground id. The channel made in onCreate and an icon are needed
        // from Android 8 on.
        startForeground(1680, new NotificationCompat.Builder(context, Global.CHANNEL_NOTIFICATION_ID)
                .setSmallIcon(R.drawable.alarm_thick_with_space).build());

        dm = DatabaseManager.getInstance(context);
        // A missing extra gives -1, and the event returned for the id is used without a null
        // check, so it must exist.
        eventId = intent.getIntExtra("eventId", -1);
        Event event = dm.getEvent(eventId);

        Intent itemListIntent = new Intent(context, ItemListActivity.class);
        itemListIntent.putExtra("action", Global.ACTION_EVENT_NEW);
        itemListIntent.putExtra("eventId", eventId);
        itemListIntent.putExtra("eventName", event.getEventName());

        String notificationText;

        int broughItem = event.getBroughItem();
        int totalItem = event.getTotalItem();

        // Equal counts give the all-brought text, including an event with no items at all (0 of
        // 0).
        if (broughItem == totalItem) {
            notificationText = context.getResources().getString(R.string.itemIsBring);
        } else {
            // Example: 5 items with 3 brought gives a lack of 2 and the plural suffix, while 4
            // brought of 5 gives 1 and the singular one.
            int itemLack = totalItem - broughItem;

            if (itemLack == 1) {
                notificationText = context.getResources().getString(R.string.itemLackPrefix) + " " +
                        itemLack + " " +
                        context.getResources().getString(R.string.itemLackSuffixForOne);
            } else {
                notificationText = context.getResources().getString(R.string.itemLackPrefix) + " " +
                        itemLack + " " +
                        context.getResources().getString(R.string.itemLackSuffix);
            }
        }

        // Parent activity to navigate up after this activity
        Intent parentIntent = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared so the
        // parent is not stacked twice.
        parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        parentIntent.putExtra("eventId", eventId);
        parentIntent.putExtra("action", Global.ACTION_FROM_NOTIFICATION);

        // Item list of the reminded event, opened from the notification
        Intent reminderIntent = new Intent(context, ItemListActivity.class);
        reminderIntent.putExtra("action", Global.ACTION_EVENT_NEW);
        reminderIntent.putExtra("eventId", eventId);
        reminderIntent.putExtra("eventName", event.getEventName());

        notificationUtil.showNotification(
                event.getEventName(),
                notificationText,
                new Intent[] {parentIntent, reminderIntent},
                eventId);

        // Written only after the notification is posted, so an exception earlier in onStart leaves
        // the event unmarked.
        dm.updateEventIsReminded(eventId, true);

        super.onStart(intent, startId);
        // Stops right after the work, and onDestroy then drops the foreground state on Android 8
        // and later.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // STOP_FOREGROUND_REMOVE also removes the foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
