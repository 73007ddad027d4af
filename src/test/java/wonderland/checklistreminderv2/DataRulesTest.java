/*
 * Checks the storage and conversion rules on a fresh database for each test. It covers date and
 * time text, item counts per event, updates and deletes, CSV import that relinks items or stores
 * nothing, and a full export-then-import round trip.
 */
package wonderland.checklistreminderv2;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.classes.Item;
import wonderland.checklistreminderv2.data.CheckListReminderDbHelper;
import wonderland.checklistreminderv2.util.FileIO;
import wonderland.checklistreminderv2.util.GeneralConvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest extends AppTestBase {

    @Test
    public void storedDatesAndTimeLabelsRoundTrip() {
        Event event = new Event(1, "Trip", "2027-07-01 19:05", true, "2027-06-30 00:30", false);
        assertEquals("2027-07-01 19:05", event.getDateStr());
        assertEquals("2027-06-30 00:30", event.getRemindDateTimeStr());

        assertEquals("07:05 PM", GeneralConvert.convertTimeStr24to12("19:05"));
        // Boundary hours in 12-hour form: hour 0 gives "12:00 AM" and hour 12 gives "12:30 PM".
        assertEquals("12:00 AM", GeneralConvert.toTimeString(0, 0));
        assertEquals("12:30 PM", GeneralConvert.toTimeString(12, 30));
        // Each 24-hour time goes to its label and back. The set includes the 00 and 12 hours,
        // where 12-hour form is easiest to get wrong.
        for (String time24 : new String[]{"00:00", "00:30", "12:00", "12:30", "19:05"}) {
            String label = GeneralConvert.convertTimeStr24to12(time24);
            assertEquals(time24, GeneralConvert.convertTimeStr12to24(label));
            // %02d pads the parsed hour, so hour 0 prints as "00" and matches "00:30".
            assertEquals(time24, String.format("%02d:%02d",
                    GeneralConvert.getTimeStrHour24(label), GeneralConvert.getTimeStrMin(label)));
        }
    }

    @Test
    public void itemsCountTowardTheirOwnEventOnlyAndOutliveASchemaUpgrade() {
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        int gym = addEvent("Gym", "2027-07-02 18:00", false, "2027-07-02 18:00");
        addItem(trip, "Tent", true);
        addItem(trip, "Map", false);
        addItem(gym, "Towel", true);

        Event loaded = dm.getEvent(trip);
        assertEquals(2, loaded.getTotalItem());
        // Tent is marked brought and Map is not, so 1 of the 2 items counts as brought.
        assertEquals(1, loaded.getBroughItem());
        assertEquals(1, dm.getEvent(gym).getTotalItem());

        CheckListReminderDbHelper helper = new CheckListReminderDbHelper(app);
        // Runs the 1 to 2 upgrade on the live database. The item count must still be 2 afterwards.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertEquals(2, dm.getEvent(trip).getTotalItem());
    }

    @Test
    public void updateOfMissingEventChangesNoRowAndDeleteTakesOnlyItsOwnItems() {
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        int gym = addEvent("Gym", "2027-07-02 18:00", false, "2027-07-02 18:00");
        addItem(trip, "Tent", true);
        addItem(trip, "Map", false);
        addItem(gym, "Towel", true);

        ContentValues cv = new ContentValues();
        cv.put("EventName", "Nothing");
        // No event has this id, so the update reports 0 changed rows.
        assertEquals(0L, (long) dm.updateEvent(gym + 100, cv));

        // Deleting Trip removes both of its items while Gym keeps its Towel.
        assertTrue(dm.deleteEventsWithChild(new ArrayList<>(Arrays.asList(trip))));
        assertNull(dm.getEvent(trip));
        assertEquals(0, dm.getEventTotalItem(trip));
        assertEquals(1, dm.getEventTotalItem(gym));
    }

    @Test
    public void importGivesNewIdsAndRelinksItemsOrKeepsNothing() {
        // With a row already stored, the import must give the file's event a new id rather than
        // keep id 1.
        addEvent("Already there", "2027-01-01 10:00", false, "2027-01-01 10:00");
        ArrayList<Event> events = new ArrayList<>(Arrays.asList(
                new Event(1, "Trip", "2027-07-01 09:30", true, "2027-06-30 20:00", false)));

        ArrayList<Event> imported = dm.importCsvData(events,
                new ArrayList<>(Arrays.asList(new Item(7, 1, "Tent", true))));
        int newId = imported.get(0).getRowId();
        assertNotEquals(1, newId);
        assertEquals("Trip", dm.getEvent(newId).getEventName());
        assertEquals("Tent", dm.getItemsWithEventIds(new ArrayList<>(Arrays.asList(newId))).get(0).getItemName());

        // An item whose event is not in the file rolls the whole import back.
        assertNull(dm.importCsvData(events,
                new ArrayList<>(Arrays.asList(new Item(8, 5, "Orphan", false)))));
        // 2 counts the event added above plus the first import; the failed import added nothing.
        assertEquals(2, dm.selectAllEvents().getCount());
    }

    @Test
    public void csvExportThenImportGivesBackTheEventsAndItems() throws Exception {
        // The comma and quotes in the name check that CSV quoting survives the round trip.
        int trip = addEvent("Trip, \"summer\"", "2027-07-01 09:30", true, "2027-06-30 20:00");
        int gym = addEvent("Gym", "2027-07-02 18:00", false, "2027-07-02 18:00");
        addItem(trip, "Tent", true);
        addItem(trip, "Map", false);
        addItem(gym, "Towel", false);

        String folder = app.getFilesDir().getPath();
        FileIO.exportCsv("events.csv", folder, FileIO.getCsvData(dm, new ArrayList<>(Arrays.asList(trip, gym))));
        ArrayList<Event> imported = FileIO.csvDataToDB(dm, FileIO.importCsv(new File(folder, "events.csv")));

        // The imported events come back in file order, Trip then Gym.
        assertEquals(2, imported.size());
        Event tripCopy = dm.getEvent(imported.get(0).getRowId());
        assertEquals("Trip, \"summer\"", tripCopy.getEventName());
        assertEquals("2027-07-01 09:30", tripCopy.getDateStr());
        assertTrue(tripCopy.isNeedRemind());
        assertEquals("2027-06-30 20:00", tripCopy.getRemindDateTimeStr());
        assertEquals(2, tripCopy.getTotalItem());
        assertEquals(1, tripCopy.getBroughItem());
        Event gymCopy = dm.getEvent(imported.get(1).getRowId());
        assertEquals("Gym", gymCopy.getEventName());
        assertFalse(gymCopy.isNeedRemind());
        assertEquals(1, gymCopy.getTotalItem());
        assertEquals(0, gymCopy.getBroughItem());

        // A blank line is a short row: the import fails as a whole and adds nothing.
        try (FileWriter blankLine = new FileWriter(new File(folder, "events.csv"), true)) {
            blankLine.write("\n");
        }
        assertNull(FileIO.csvDataToDB(dm, FileIO.importCsv(new File(folder, "events.csv"))));
        // 4 counts the 2 originals plus the first import; the blank-line file added none.
        assertEquals(4, dm.selectAllEvents().getCount());
    }
}
