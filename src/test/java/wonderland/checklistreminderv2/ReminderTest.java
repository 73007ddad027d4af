/*
 * Follows a reminder from scheduled alarm to posted notification: an alarm set through AlarmUtil
 * fires the receiver, which starts ReminderService, whose notification says how many items are
 * missing and opens the event's item list. A boot broadcast starts ResetAlarmService, which must
 * set alarms again only for events with a reminder still to give. Services are built and started
 * by hand from the intents the shadows record, and each foreground notification is checked for
 * what newer Android versions require.
 */
package wonderland.checklistreminderv2;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import wonderland.checklistreminderv2.broadcastreceiver.ReminderBroadcastReceiver;
import wonderland.checklistreminderv2.service.ReminderService;
import wonderland.checklistreminderv2.service.ResetAlarmService;
import wonderland.checklistreminderv2.util.AlarmUtil;
import wonderland.checklistreminderv2.util.GeneralConvert;
import wonderland.checklistreminderv2.util.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTestBase {

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Android 8 and later refuse a foreground notification without an existing channel or an icon. */
    private void assertForegroundNotificationIsAccepted(Service service) {
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground.getChannelId());
        assertNotNull(notificationManager().getNotificationChannel(foreground.getChannelId()));
        assertNotNull(foreground.getSmallIcon());
    }

    /** Starts ReminderService for the event and returns the notification it posts. */
    private Notification remind(Intent serviceIntent, int eventId) {
        // startCommand(0, 1) gives flags 0 and start id 1, as on a first start; the notification
        // is then looked up under the event id, which the service uses as the notification id.
        assertForegroundNotificationIsAccepted(
                Robolectric.buildService(ReminderService.class, serviceIntent).create().startCommand(0, 1).get());
        return shadowOf(notificationManager()).getNotification(eventId);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void firedAlarmNotifiesTheShortfallAndMarksTheEventReminded() throws Exception {
        int trip = addEvent("Trip", "2027-07-01 09:30", true, "2027-06-30 20:00");
        addItem(trip, "Tent", true);
        addItem(trip, "Map", false);
        addItem(trip, "Torch", false);
        // The alarm as EventDetailActivity sets it.
        Intent alarm = new Intent(app, ReminderBroadcastReceiver.class)
                .setAction(Global.INTENT_EVENT_REMINDER).putExtra("eventId", trip);
        new AlarmUtil(app).addAlarm(alarm, trip, GeneralConvert.stringToDate("2027-06-30 20:00"));

        // Sending the scheduled PendingIntent delivers the broadcast the alarm would send; idle()
        // lets the receiver run and start ReminderService.
        shadowOf(alarmManager()).getNextScheduledAlarm().operation.send();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());

        Notification notification = remind(started, trip);
        assertEquals("Trip", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Three items with one brought leaves 2 missing, in the plural wording.
        assertEquals("You still lack 2 items.", text(notification));
        // The content intent may hold a back stack, so the item list is taken as the last saved
        // intent.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        Intent itemList = opened[opened.length - 1];
        assertEquals(ItemListActivity.class.getName(), itemList.getComponent().getClassName());
        assertEquals(trip, itemList.getIntExtra("eventId", -1));
        // Firing marks the event reminded, which is what keeps a later boot from setting its alarm
        // again.
        assertTrue(dm.getEvent(trip).isReminded());
    }

    @Test
    public void notificationTextSaysAllBroughtOrOneMissing() {
        int trip = addEvent("Trip", "2027-07-01 09:30", true, "2027-06-30 20:00");
        addItem(trip, "Tent", true);
        int gym = addEvent("Gym", "2027-07-02 18:00", true, "2027-07-02 17:00");
        addItem(gym, "Towel", true);
        addItem(gym, "Shoes", false);

        // One of one brought gives the all-brought text, while one of two missing uses the
        // singular "item".
        assertEquals("All items are brought.",
                text(remind(new Intent(app, ReminderService.class).putExtra("eventId", trip), trip)));
        assertEquals("You still lack 1 item.",
                text(remind(new Intent(app, ReminderService.class).putExtra("eventId", gym), gym)));
    }

    @Test
    public void bootSetsAgainTheAlarmsOfEventsStillToRemind() {
        // Three kinds of event: one still to remind, one already reminded and one without a
        // reminder; only the first should get an alarm back.
        int trip = addEvent("Trip", "2027-07-01 09:30", true, "2027-06-30 20:00");
        int done = addEvent("Done", "2027-07-02 18:00", true, "2027-07-02 17:00");
        dm.updateEventIsReminded(done, true);
        addEvent("No reminder", "2027-07-03 18:00", false, "2027-07-03 17:00");

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ResetAlarmService.class.getName(), started.getComponent().getClassName());
        // The boot broadcast starts exactly one service.
        assertNull(shadowOf(app).getNextStartedService());
        assertForegroundNotificationIsAccepted(
                Robolectric.buildService(ResetAlarmService.class, started).create().startCommand(0, 1).get());

        List<ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The alarm is set for the reminder time, not the event time.
        assertEquals(GeneralConvert.stringToDate("2027-06-30 20:00").getTime(), alarms.get(0).triggerAtTime);
        // The new PendingIntent carries the same action and event id as an alarm set by hand, so
        // firing it follows the path of the first test.
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(Global.INTENT_EVENT_REMINDER, fired.getAction());
        assertEquals(trip, fired.getIntExtra("eventId", -1));
    }
}
