/*
 * Exercises the event list screen: how each row sums up its event's items and alarm, how add, open
 * and edit hand off to other screens with request codes, and how the selection menu drives delete,
 * export and import. Events and items are seeded through inherited helpers before start() builds
 * the activity, and results from launched screens are fed back with receiveResult to check that
 * the list reloads. Alarm and service checks read the Robolectric shadows of AlarmManager and the
 * application.
 */
package wonderland.checklistreminderv2;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import wonderland.checklistreminderv2.adapter.AdapterEvent.EventViewHolder;
import wonderland.checklistreminderv2.broadcastreceiver.ReminderBroadcastReceiver;
import wonderland.checklistreminderv2.service.ResetAlarmService;
import wonderland.checklistreminderv2.util.AlarmUtil;
import wonderland.checklistreminderv2.util.GeneralConvert;
import wonderland.checklistreminderv2.util.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * setup() creates, starts and resumes the activity, and idle() follows so the events are bound
     * before rows are read.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }


    /**
     * Returns null when no row is bound at the position, which the delete test uses to show the
     * list shrank.
     */
    private static EventViewHolder row(MainActivity activity, int position) {
        return (EventViewHolder) laidOut(activity, R.id.recyclerViewEvent).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listShowsEventsWithDatesCountsTicksAndAlarms() {
        // Trip has one of two items brought and a reminder, Gym has its only item brought and no
        // reminder, so the two rows cover cross against tick and shown against hidden alarm icon.
        int trip = addEvent("Trip", "2027-07-01 09:30", true, "2027-06-30 20:00");
        int gym = addEvent("Gym", "2027-07-02 18:00", false, "2027-07-02 18:00");
        addItem(trip, "Tent", true);
        addItem(trip, "Map", false);
        addItem(gym, "Towel", true);

        MainActivity activity = start();
        EventViewHolder first = row(activity, 0);
        assertEquals("Trip", first.tvEventName.getText().toString());
        // Only the date part of the event time is shown; 09:30 is dropped.
        assertEquals("Date: 2027-07-01", first.tvDate.getText().toString());
        assertEquals("Item: 1 / 2", first.tvStatus.getText().toString());
        // getCreatedFromResId names the drawable behind the status icon: cross while any item is
        // still missing.
        assertEquals(R.drawable.cross, shadowOf(first.ivStatus.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, first.ivAlarm.getVisibility());
        EventViewHolder second = row(activity, 1);
        assertEquals("Item: 1 / 1", second.tvStatus.getText().toString());
        assertEquals(R.drawable.tick, shadowOf(second.ivStatus.getBackground()).getCreatedFromResId());
        // INVISIBLE rather than GONE, so the icon keeps its space in the row.
        assertEquals(View.INVISIBLE, second.ivAlarm.getVisibility());
    }

    @Test
    public void addAndOpenStartTheirScreensAndAResultReloadsTheList() {
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        MainActivity activity = start();

        // Add starts the detail screen for a result, tagged with the new-event action and request
        // code.
        activity.findViewById(R.id.btnAdd).performClick();
        IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EventDetailActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(Global.ACTION_EVENT_NEW, add.intent.getIntExtra("action", 0));
        assertEquals(Global.REQUEST_CODE_NEW_EVENT, add.requestCode);

        // A tap with nothing selected opens the item list, passing both the event's id and its
        // name.
        row(activity, 0).itemView.performClick();
        IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ItemListActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(trip, open.intent.getIntExtra("eventId", 0));
        assertEquals("Trip", open.intent.getStringExtra("eventName"));
        assertEquals(Global.REQUEST_CODE_OPEN_EVENT, open.requestCode);

        // The item is stored behind the screen's back; the row reads 0 / 1 only if the RESULT_OK
        // for the open request makes the list reload.
        addItem(trip, "Tent", false);
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("Item: 0 / 1", row(activity, 0).tvStatus.getText().toString());
    }

    @Test
    public void selectionShowsItsMenuAndEditOpensTheSelectedEvent() {
        addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        int gym = addEvent("Gym", "2027-07-02 18:00", false, "2027-07-02 18:00");
        MainActivity activity = start();
        // With nothing selected, import and rate are in the menu.
        assertTrue(menu(activity).findItem(R.id.action_import).isVisible());
        assertTrue(menu(activity).findItem(R.id.action_rateThisApp).isVisible());

        // Long click on Gym then a tap on Trip selects two: edit hides because it needs one event,
        // delete and export stay, and import hides while anything is selected.
        row(activity, 1).itemView.performLongClick();
        row(activity, 0).itemView.performClick();
        Menu several = menu(activity);
        assertFalse(several.findItem(R.id.action_edit).isVisible());
        assertTrue(several.findItem(R.id.action_delete).isVisible());
        assertTrue(several.findItem(R.id.action_export).isVisible());
        assertFalse(several.findItem(R.id.action_import).isVisible());

        // A second tap on Trip deselects it, leaving Gym alone, so edit returns and launches with
        // Gym's id.
        row(activity, 0).itemView.performClick();
        assertTrue(menu(activity).findItem(R.id.action_edit).isVisible());
        choose(activity, R.id.action_edit);
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EventDetailActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(Global.ACTION_EVENT_EDIT, edit.intent.getIntExtra("action", 0));
        assertEquals(gym, edit.intent.getIntExtra("eventId", 0));
        assertEquals(Global.REQUEST_CODE_EDIT_EVENT, edit.requestCode);
    }

    @Test
    public void rateThisAppOpensTheStorePage() {
        MainActivity activity = start();
        choose(activity, R.id.action_rateThisApp);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateUs).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=wonderland.checklistreminderv2", store.getDataString());
    }

    @Test
    public void deleteRemovesTheEventsWithTheirItemsAndAlarms() {
        int trip = addEvent("Trip", "2027-07-01 09:30", true, "2027-06-30 20:00");
        int gym = addEvent("Gym", "2027-07-02 18:00", false, "2027-07-02 18:00");
        addItem(trip, "Tent", true);
        addItem(gym, "Towel", true);
        // Scheduled with the same action and extra as a real reminder, so deleting Trip has a set
        // alarm to cancel.
        Intent alarm = new Intent(app, ReminderBroadcastReceiver.class)
                .setAction(Global.INTENT_EVENT_REMINDER).putExtra("eventId", trip);
        new AlarmUtil(app).addAlarm(alarm, trip, GeneralConvert.stringToDate("2027-06-30 20:00"));
        MainActivity activity = start();

        row(activity, 0).itemView.performLongClick();
        choose(activity, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();

        // Trip, its item and its alarm are gone, while Gym's item count of 1 shows deletion
        // reaches only the selection.
        assertNull(dm.getEvent(trip));
        assertEquals(0, dm.getEventTotalItem(trip));
        assertEquals(1, dm.getEventTotalItem(gym));
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals("Gym", row(activity, 0).tvEventName.getText().toString());
        // No holder at position 1 proves the list shrank to one row.
        assertNull(row(activity, 1));
    }

    @Test
    public void exportThenImportBringsTheEventsBackWithNewIds() {
        // Granted first so export writes the file at once; the next test covers the case without
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int trip = addEvent("Trip", "2027-07-01 09:30", true, "2099-06-30 20:00");
        addItem(trip, "Tent", true);
        addItem(trip, "Map", false);
        MainActivity activity = start();

        row(activity, 0).itemView.performLongClick();
        choose(activity, R.id.action_export);
        // The toast holds the written path after a fixed prefix, and that is how the test finds
        // the CSV.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Exported to "));
        File csv = new File(toast.substring("Exported to ".length()));
        assertTrue(csv.isFile());

        choose(activity, R.id.action_import);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The CSV's file URI comes back as the picker result, as if the user had chosen it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();

        // The original stays at position 0; the imported copy is added as row 1 with the same name
        // and counts but a new id.
        EventViewHolder copy = row(activity, 1);
        assertEquals("Trip", copy.tvEventName.getText().toString());
        assertEquals("Item: 1 / 2", copy.tvStatus.getText().toString());
        assertTrue(copy.eventId != trip);
        // Import also starts ResetAlarmService, checked through the next service the application
        // started.
        assertEquals(ResetAlarmService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void exportAsksForStorageAndImportOfMissingFileFails() {
        addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        MainActivity activity = start();

        row(activity, 0).itemView.performLongClick();
        choose(activity, R.id.action_export);
        // Without the permission, export asks for it and shows no toast.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowToast.getLatestToast());

        // The tap clears the selection, since import is hidden while anything is selected.
        row(activity, 0).itemView.performClick();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(activity, R.id.action_import);
        // The URI points at a file that was never written, so import reports failure.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), "missing.csv"))));
        assertEquals("Import failed.", ShadowToast.getTextOfLatestToast());
    }
}
