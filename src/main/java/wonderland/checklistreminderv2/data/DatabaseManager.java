/*
 * Gives the app one process-wide access point to the checklist database, wrapping
 * CheckListReminderDbHelper. Each method asks the helper for a readable or writable SQLiteDatabase
 * and hands it to the matching helper method. Some methods return raw Cursors, and callers must
 * close them. Others walk the cursor into Event or Item objects and close it themselves. getEvent
 * adds two more count queries to fill in the event's item totals.
 */
package wonderland.checklistreminderv2.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.classes.Item;

public class DatabaseManager {

    /**
     * Holds the single helper that owns the database connection; it is created once in the
     * constructor.
     */
    private CheckListReminderDbHelper checkListReminderDbHelper;

    /**
     * Set lazily by getInstance and then reused for the life of the process.
     */
    private static DatabaseManager sInstance;

    /**
     * synchronized, so two threads calling at the same time cannot each create their own instance.
     */
    public static synchronized DatabaseManager getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DatabaseManager(context.getApplicationContext());
        }
        return sInstance;
    }


    /**
     * Constructor should be private to prevent direct instantiation.
     * make call to static method "getInstance()" instead.
     */
    private DatabaseManager(Context context) {
        checkListReminderDbHelper = new CheckListReminderDbHelper(context);
    }

    public void printDb() {
        // The helper only logs the rows of both tables; nothing is returned.
        SQLiteDatabase db = checkListReminderDbHelper.getReadableDatabase();
        checkListReminderDbHelper.printDb(db);
    }

    /**
     * Returns an open cursor over all event rows; the caller must close it.
     */
    public Cursor selectAllEvents() {
        SQLiteDatabase db = checkListReminderDbHelper.getReadableDatabase();
        return checkListReminderDbHelper.selectAllEvents(db);
    }

    public Cursor selectEvent(int eventRowId) {
        SQLiteDatabase db = checkListReminderDbHelper.getReadableDatabase();
        return checkListReminderDbHelper.selectEvent(db, eventRowId);
    }

    public Cursor selectEventNeedRemindNotYetRemind() {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        return checkListReminderDbHelper.selectEventNeedRemindNotYetRemind(db);
    }

    public Long updateEventIsReminded(int eventRowId, boolean isReminded) {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        // Only IsReminded is put in cv, so the helper's update changes just that column for the
        // given event, stored as 1 or 0.
        ContentValues cv = new ContentValues();
        cv.put("IsReminded", isReminded);
        return checkListReminderDbHelper.updateEventIsReminded(db, eventRowId, cv);
    }

    public Cursor selectEvents(ArrayList<Integer> eventIds) {
        SQLiteDatabase db = checkListReminderDbHelper.getReadableDatabase();
        return checkListReminderDbHelper.selectEvents(db, eventIds);
    }

    public ArrayList<Event> getEvents(ArrayList<Integer> eventIds) {
        // An empty id list produces "IN " with no placeholder list, because the clause generator
        // returns an empty string for size 0.
        Cursor cursor = selectEvents(eventIds);
        ArrayList<Event> events = new ArrayList<>();
        int count = cursor.getCount();

        // Reads columns by index in the event table's create order, moving once per counted row so
        // the cursor never goes past its end.
        if (count != 0) {
            //build events list
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {

                int eventRowId = cursor.getInt(0);
                String eventName = cursor.getString(1);
                String date = cursor.getString(2);
                // Stored 1 means true; 0 or NULL means false.
                boolean isNeedRemind = cursor.getInt(3) == 1 ? true : false;
                String remindDateTime = cursor.getString(4);
                boolean isReminded = cursor.getInt(5) == 1 ? true : false;
                Event event = new Event(eventRowId, eventName, date, isNeedRemind, remindDateTime, isReminded);
                events.add(event);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return events;

    }

    public ArrayList<Event> getEventNeedRemindNotYetRemind() {
        // Returns only events that asked for a reminder and are not yet reminded, built the same
        // way as in getEvents.
        Cursor cursor = selectEventNeedRemindNotYetRemind();
        ArrayList<Event> events = new ArrayList<>();
        int count = cursor.getCount();

        if (count != 0) {
            //build events list
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {

                int eventRowId = cursor.getInt(0);
                String eventName = cursor.getString(1);
                String date = cursor.getString(2);
                boolean isNeedRemind = cursor.getInt(3) == 1 ? true : false;
                String remindDateTime = cursor.getString(4);
                boolean isReminded = cursor.getInt(5) == 1 ? true : false;
                Event event = new Event(eventRowId, eventName, date, isNeedRemind, remindDateTime, isReminded);
                events.add(event);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return events;

    }

    public Cursor selectItemsWithEventIds(ArrayList<Integer> eventRowIds) {
        SQLiteDatabase db = checkListReminderDbHelper.getReadableDatabase();
        return checkListReminderDbHelper.selectItemsWithEventIds(db, eventRowIds);
    }


    /**
     * Opens a writable database because the helper inserts inside a transaction. Returns null on
     * failure or when there are no events to import.
     */
    public ArrayList<Event> importCsvData(ArrayList<Event> ormEvents, ArrayList<Item> ormItems) {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        return checkListReminderDbHelper.importCsvData(db, ormEvents, ormItems);
    }

    /**
     * Builds Item objects from column indices 0 to 3, with the parent's RowId at index 1.
     */
    public ArrayList<Item> getItemsWithEventIds(ArrayList<Integer> eventRowIds) {
        Cursor cursor = selectItemsWithEventIds(eventRowIds);
        ArrayList<Item> items = new ArrayList<>();
        int count = cursor.getCount();

        if (count != 0) {
            //build items list
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {

                int itemRowId = cursor.getInt(0);
                int eventInfoRowId = cursor.getInt(1);
                String itemName = cursor.getString(2);
                boolean isBring = cursor.getInt(3) == 1 ? true : false;
                Item item = new Item(itemRowId, eventInfoRowId, itemName, isBring);
                items.add(item);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return items;

    }

    /**
     * Returns null when no row has this id; otherwise returns the event with its item counts
     * filled in.
     */
    public Event getEvent(int eventRowId) {
        Cursor cursor = selectEvent(eventRowId);
        Event event = null;

        // RowId is unique, so there is at most one row and only the first one is read.
        if (!(cursor.getCount() == 0)) {
            //build the event with its item counts
            cursor.moveToFirst();

            int rowId = cursor.getInt(0);
            String eventName = cursor.getString(1);
            String date = cursor.getString(2);
            boolean isNeedRemind = cursor.getInt(3) == 1 ? true : false;
            String remindDateTime = cursor.getString(4);
            boolean isReminded = cursor.getInt(5) == 1 ? true : false;

            event = new Event(rowId, eventName, date, isNeedRemind, remindDateTime, isReminded);
            // Each count runs its own query, so getting an event costs three queries in total.
            int totalItem = getEventTotalItem(eventRowId);
            event.setTotalItem(totalItem);
            int broughItem = getEventBroughItem(eventRowId);
            event.setBroughItem(broughItem);

            cursor.moveToNext();
        }
        cursor.close();

        return event;

    }

    /**
     * Returns an open cursor over one event's items; the caller must close it.
     */
    public Cursor selectItemsWithEventId(int eventRowId) {
        SQLiteDatabase db = checkListReminderDbHelper.getReadableDatabase();
        return checkListReminderDbHelper.selectItemsWithEventId(db, eventRowId);
    }

    public int getEventTotalItem(int eventRowId) {
        SQLiteDatabase db = checkListReminderDbHelper.getReadableDatabase();
        Cursor cursor = checkListReminderDbHelper.selectItemsWithEventId(db, eventRowId);
        // The count is the number of rows the cursor holds; the cursor is closed at once because
        // no row data is needed.
        int count = cursor.getCount();
        cursor.close();

        return count;

    }

    public int getEventBroughItem(int eventRowId) {
        SQLiteDatabase db = checkListReminderDbHelper.getReadableDatabase();
        // Counts only items whose IsBring is stored as 1. For example, 5 items with 2 marked as
        // brought gives 2 here and 5 from getEventTotalItem.
        Cursor cursor = checkListReminderDbHelper.selectBroughItemsWithEventId(db, eventRowId);
        int count = cursor.getCount();
        cursor.close();

        return count;

    }

    /**
     * Returns the new RowId, or -1 if the insert failed.
     */
    public Long insertItem(Item item) {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        return checkListReminderDbHelper.insertItem(db, item);
    }

    public Long insertEvent(Event event) {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        return checkListReminderDbHelper.insertEvent(db, event);
    }

    public Long updateEvent(int eventRowId, ContentValues cv) {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        return checkListReminderDbHelper.updateEvent(db, eventRowId, cv);
    }

    /**
     * Puts only IsBring into cv, so the item's name and parent stay unchanged.
     */
    public Long updateItemIsBring(int itemRowId, boolean isBring) {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("IsBring", isBring);
        return checkListReminderDbHelper.updateItemIsBring(db, itemRowId, cv);
    }

    /**
     * Changes only ItemName for the given RowId and returns the affected row count, or -1 on an
     * exception.
     */
    public Long updateItemItemName(int itemRowId, String itemName) {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ItemName", itemName);
        return checkListReminderDbHelper.updateItemItemName(db, itemRowId, cv);
    }

    /**
     * Deletes the listed item rows in one statement; true when at least one row was removed.
     */
    public boolean deleteItems(ArrayList<Integer> itemIds) {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        return checkListReminderDbHelper.deleteItems(db, itemIds);
    }

    /**
     * Deletes each event's child items before the events themselves, and reports success only when
     * both steps succeed.
     */
    public boolean deleteEventsWithChild(ArrayList<Integer> eventIds) {
        SQLiteDatabase db = checkListReminderDbHelper.getWritableDatabase();
        return checkListReminderDbHelper.deleteEventsWithChild(db, eventIds);
    }

}
