/*
 * Turns two broadcasts into service starts, with the intent action choosing the service. The
 * eventId extra is passed on, and any other action is dropped.
 */
package wonderland.checklistreminderv2.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import wonderland.checklistreminderv2.service.ReminderService;
import wonderland.checklistreminderv2.service.ResetAlarmService;
import wonderland.checklistreminderv2.util.Global;

/**
 * An event's alarm starts ReminderService for that event; a finished boot starts
 * ResetAlarmService, which sets the alarms again.
 */
public class ReminderBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent;
        if (Global.INTENT_EVENT_REMINDER.equals(intent.getAction())) {
            serviceIntent = new Intent(context, ReminderService.class);
            // -1 is passed on when the alarm intent carries no eventId.
            serviceIntent.putExtra("eventId", intent.getIntExtra("eventId", -1));
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            serviceIntent = new Intent(context, ResetAlarmService.class);
        } else {
            return;
        }

        // Both services call startForeground themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, a background app may only start a service this way if it then goes
            // to the foreground.
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
