/*
 * Drives EventDetailActivity through Robolectric, using its picker dialogs and save button. It
 * checks the stored row, the alarm recorded by the shadow AlarmManager, and the result handed
 * back. Adding an event opens the item list and passes that screen's result on; editing finishes
 * at once; an update that changes no row shows a toast and keeps the screen open.
 */
package wonderland.checklistreminderv2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.util.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest extends AppTestBase {

    /**
     * setup takes the activity through create, start and resume, so its views are filled from the
     * action and eventId extras.
     */
    private EventDetailActivity open(int action, int eventId) {
        Intent intent = new Intent(app, EventDetailActivity.class)
                .putExtra("action", action).putExtra("eventId", eventId);
        return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The month is zero-based, as DatePickerDialog expects: 2027, 6, 1 shows as "2027-07-01".
     */
    private static void pickDate(Activity activity, int buttonId, int year, int month, int day) {
        activity.findViewById(buttonId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the dialog's listener update the label before the test
        // reads it.
        idle();
    }

    /**
     * The hour is in 24-hour form: 19, 5 shows as "07:05 PM".
     */
    private static void pickTime(Activity activity, int buttonId, int hour, int minute) {
        activity.findViewById(buttonId).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The shadow records alarms set through the real AlarmManager service.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static void save(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.etEventName)).setText(name);
        // The same button saves in both new and edit mode.
        activity.findViewById(R.id.btnAddEvent).performClick();
    }

    @Test
    public void addStoresTheEventOpensItsItemsSetsTheAlarmAndReturnsTheResult() {
        // The pattern matches the date label plus the time label shown for a new event.
        SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
        String before = now.format(new Date());
        EventDetailActivity activity = open(Global.ACTION_EVENT_NEW, 0);
        String shown = text(activity, R.id.tvEventDate) + " " + text(activity, R.id.tvEventTime);
        // The clock is read before and after setup, so a minute that ticks over during setup does
        // not fail the check.
        assertTrue(shown, shown.equals(before) || shown.equals(now.format(new Date())));

        pickDate(activity, R.id.iBtnSetEventDate, 2027, 6, 1);
        pickTime(activity, R.id.iBtnSetEventTime, 19, 5);
        assertEquals("2027-07-01", text(activity, R.id.tvEventDate));
        assertEquals("07:05 PM", text(activity, R.id.tvEventTime));
        // Ticking the reminder box enables the reminder pickers used below.
        activity.findViewById(R.id.cbIsNeedRemind).performClick();
        // Month 5 is June, and 0:30 is stored as "00:30".
        pickDate(activity, R.id.iBtnSetRemindDate, 2027, 5, 30);
        pickTime(activity, R.id.iBtnSetRemindTime, 0, 30);
        save(activity, "Trip");

        // After adding, the screen opens the item list for a result instead of finishing.
        IntentForResult items = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ItemListActivity.class.getName(), items.intent.getComponent().getClassName());
        int eventId = items.intent.getIntExtra("eventId", -1);
        Event stored = dm.getEvent(eventId);
        assertEquals("Trip", stored.getEventName());
        assertEquals("2027-07-01 19:05", stored.getDateStr());
        assertTrue(stored.isNeedRemind());
        assertEquals("2027-06-30 00:30", stored.getRemindDateTimeStr());
        // The alarm fires at the stored reminder time, in milliseconds.
        assertEquals(stored.getRemindDateTime().getTime(), alarms().getNextScheduledAlarm().triggerAtTime);

        // Leaving the item list hands its result back through this screen.
        ShadowActivity itemList = shadowOf(Robolectric.buildActivity(ItemListActivity.class, items.intent).setup().get());
        // The item list's result code and intent are fed back as if that screen had just closed.
        shadowOf(activity).receiveResult(items.intent, itemList.getResultCode(), itemList.getResultIntent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(eventId, shadowOf(activity).getResultIntent().getIntExtra("eventId", -1));
    }

    @Test
    public void addRefusesABlankNameAndSetsNoAlarmWithoutReminder() {
        EventDetailActivity activity = open(Global.ACTION_EVENT_NEW, 0);
        save(activity, "");
        assertEquals("Please insert the event title.", ShadowToast.getTextOfLatestToast());
        // A name of spaces only is refused like an empty one: no row is stored and no screen is
        // opened.
        save(activity, "   ");
        assertEquals(0, dm.selectAllEvents().getCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        save(activity, "Gym");
        assertEquals(1, dm.selectAllEvents().getCount());
        // With the reminder box left clear, saving sets no alarm.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void editShowsTheEventThenSavesItAndSetsOrCancelsTheAlarm() {
        int trip = addEvent("Trip", "2027-07-01 19:05", true, "2027-06-30 00:30");
        // The event is marked reminded so the test can see the edit clear that flag.
        dm.updateEventIsReminded(trip, true);

        EventDetailActivity activity = open(Global.ACTION_EVENT_EDIT, trip);
        assertEquals("Trip", text(activity, R.id.etEventName));
        assertEquals("2027-07-01", text(activity, R.id.tvEventDate));
        assertEquals("07:05 PM", text(activity, R.id.tvEventTime));
        assertEquals("2027-06-30", text(activity, R.id.tvRemindDate));
        assertEquals("12:30 AM", text(activity, R.id.tvRemindTime));
        assertTrue(((CheckBox) activity.findViewById(R.id.cbIsNeedRemind)).isChecked());
        // With a reminder on, the reminder date shows in white and its time button is enabled.
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvRemindDate)).getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.iBtnSetRemindTime).isEnabled());

        // Only the reminder time changes, so the stored event date stays "2027-07-01 19:05" and
        // the reminder becomes "2027-06-30 12:15".
        pickTime(activity, R.id.iBtnSetRemindTime, 12, 15);
        save(activity, "Beach trip");
        Event stored = dm.getEvent(trip);
        assertEquals("Beach trip", stored.getEventName());
        assertEquals("2027-07-01 19:05", stored.getDateStr());
        assertEquals("2027-06-30 12:15", stored.getRemindDateTimeStr());
        assertFalse(stored.isReminded());
        assertEquals(stored.getRemindDateTime().getTime(), alarms().getNextScheduledAlarm().triggerAtTime);
        // Editing finishes at once with RESULT_OK and the event id, unlike adding, which first
        // opens the item list.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(trip, shadowOf(activity).getResultIntent().getIntExtra("eventId", -1));

        EventDetailActivity again = open(Global.ACTION_EVENT_EDIT, trip);
        // Clearing the reminder box disables the reminder pickers, and the save that follows
        // cancels the alarm.
        again.findViewById(R.id.cbIsNeedRemind).performClick();
        assertFalse(again.findViewById(R.id.iBtnSetRemindDate).isEnabled());
        save(again, "Beach trip");
        assertFalse(dm.getEvent(trip).isNeedRemind());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void editThatChangesNoRowShowsTheFailureAndStays() {
        int trip = addEvent("Trip", "2027-07-01 19:05", false, "2027-07-01 19:05");
        EventDetailActivity activity = open(Global.ACTION_EVENT_EDIT, trip);
        // The row is deleted after the screen is open, so the save updates no row.
        dm.deleteEventsWithChild(new ArrayList<>(Arrays.asList(trip)));

        save(activity, "Beach trip");
        assertEquals("Failed to update the event.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
