/*
 * Schedules and cancels a broadcast of a given intent through AlarmManager, keyed by a request id
 * the caller chooses.
 */
package wonderland.checklistreminderv2.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class AlarmUtil {
    Context context = null;

    public AlarmUtil(Context context){
        this.context = context;
    }

    public void addAlarm( Intent intent, int pendingIntentId, Date date ){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        pendingIntentId,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device, and from API 19 on, set
        // may deliver the alarm later than asked.
        alarmManager.set(AlarmManager.RTC_WAKEUP , date.getTime(), pendingIntent);
    }

    public void deleteAlarm( Intent intent, int pendingIntentId){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        pendingIntentId,
                        intent,
                        0
                );

        // Finds the scheduled alarm only if given the same intent (component, action, data) and id
        // that addAlarm used, so that getBroadcast returns the matching PendingIntent; extras are
        // ignored in that match.
        alarmManager.cancel(pendingIntent);
    }
}
