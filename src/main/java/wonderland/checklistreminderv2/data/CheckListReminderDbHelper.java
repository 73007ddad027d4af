/*
 * Stores checklist events and their items in two SQLite tables, where each item row points back to
 * its event through the event's row id. Callers pass in an open SQLiteDatabase. Read methods
 * return a Cursor that the caller must close. Write methods return a row id, an update count or a
 * success flag, and they log any exception instead of throwing it. Deleting events first collects
 * their child item ids and removes those items one by one. CSV import inserts every event and then
 * every item inside one transaction, mapping each item's imported event id to the event's new row
 * id.
 */
package wonderland.checklistreminderv2.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.classes.Item;

public class CheckListReminderDbHelper extends SQLiteOpenHelper {

    /**
     * Log tag shared by every Log.d call here; it is the class's simple name followed by ":db".
     */
    private static final String TAG = CheckListReminderDbHelper.class.getSimpleName() + ":db";

    /**
     * Taken from the context in the constructor; no method shown here reads it.
     */
    private Resources mResources;
    private static final String DATABASE_NAME = "CheckListReminderDB";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_EVENT_INFO = "EventInfo";

    public static final String TABLE_ITEM_INFO = "ItemInfo";

    public CheckListReminderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mResources = context.getResources();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order sets the indices that cursor readers use: 0 RowId, 1 EventName, 2 Date, 3
        // IsNeedRemind, 4 RemindDateTime, 5 IsReminded.
        String CREATE_TABLE_EVENT_INFO =
                "create table if not exists " + TABLE_EVENT_INFO +
                        "(" +
                        "RowId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "EventName VARCHAR," +
                        "Date DATETIME," +
                        "IsNeedRemind BOOLEAN," +
                        "RemindDateTime DATETIME," +
                        "IsReminded BOOLEAN" +
                        ")";
        db.execSQL(CREATE_TABLE_EVENT_INFO);

        // Item columns by index: 0 RowId, 1 EventInfoRowId (the parent event's RowId), 2 ItemName,
        // 3 IsBring.
        String CREATE_TABLE_ITEM_INFO =
                "create table if not exists " + TABLE_ITEM_INFO +
                        "(" +
                        "RowId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                        "EventInfoRowId VARCHAR," +
                        "ItemName VARCHAR," +
                        "IsBring BOOLEAN" +
                        ")";
        db.execSQL(CREATE_TABLE_ITEM_INFO);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both create statements use "if not exists", so on an upgrade any existing tables and
        // their rows stay unchanged and only missing tables are added.
        onCreate(db);
    }

    /////function of data insert into table
    public Long insertItem(SQLiteDatabase db, Item item) {
        // Stays -1 when the insert throws, so callers get -1 on failure; a successful insert
        // replaces it with the new RowId.
        long itemRowId = -1L;
        try {
            int eventInfoRowId = item.getEventInfoRowId();
            String itemName = item.getItemName();
            boolean isBring = item.isBring();

            ContentValues cv = new ContentValues();
            cv.put("EventInfoRowId", eventInfoRowId);
            cv.put("ItemName", itemName);
            cv.put("IsBring", isBring);
            // ContentValues stores a boolean as 1 or 0 in SQLite, which is why the readers test
            // getInt(...) == 1.
            itemRowId = db.insert(TABLE_ITEM_INFO, "", cv);
            Log.d(TAG, "Row Added. itemRowId:" + itemRowId + "; eventRowId:" + eventInfoRowId + "; itemName:" + itemName + "; isBring:" + (isBring ? "true" : "false"));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return itemRowId;
    }

    public Long insertEvent(SQLiteDatabase db, Event event) {
        // Same failure rule as insertItem: -1 is returned if building the values or inserting
        // throws.
        long eventRowId = -1L;
        try {
            String eventName = event.getEventName();
            String date = event.getDateStr();
            boolean isNeedRemind = event.isNeedRemind();
            String remindDateTime = event.getRemindDateTimeStr();
            boolean isReminded = event.isReminded();

            ContentValues cv = new ContentValues();
            cv.put("EventName", eventName);
            cv.put("Date", date);
            cv.put("IsNeedRemind", isNeedRemind);
            cv.put("RemindDateTime", remindDateTime);
            cv.put("IsReminded", isReminded);
            // Date and RemindDateTime are written as the strings the Event supplies, so SQLite
            // holds them as text.
            eventRowId = db.insert(TABLE_EVENT_INFO, "", cv);
            Log.d(TAG, "Row Added. eventRowId:" + eventRowId + "; eventName:" + eventName + "; date:" + date + "; isNeedRemind:" + (isNeedRemind ? "true" : "false") + "; remindDateTime:" + remindDateTime + "; isReminded:" + (isReminded ? "true" : "false"));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return eventRowId;
    }

    public void printDb(SQLiteDatabase db) {
        printTable(db, TABLE_EVENT_INFO);
        printTable(db, TABLE_ITEM_INFO);
    }


    ////function of read table
    public Cursor selectAllFrom(SQLiteDatabase db, String tableName) {
        // tableName is joined directly into the SQL, so it should be one of the two table
        // constants.
        String sql = "select * from " + tableName;
        return db.rawQuery(sql, null);
    }

    public Cursor selectAllEvents(SQLiteDatabase db) {
        String sql = "select * from " + TABLE_EVENT_INFO;
        return db.rawQuery(sql, null);
    }

    public Cursor selectEvent(SQLiteDatabase db, int eventRowId) {
        // The id is sent as a bound string argument, so the WHERE clause can match at most the
        // single row with that RowId.
        String sql = "select * from " + TABLE_EVENT_INFO + " WHERE " + "RowId" + "= ?";
        String[] args = {"" + eventRowId};

        return db.rawQuery(sql, args);
    }

    public Cursor selectEvents(SQLiteDatabase db, ArrayList<Integer> eventRowIds) {
        // Builds one placeholder per id, e.g. ids [4, 9] give "... WHERE RowId IN (?,?)" with the
        // arguments "4" and "9".
        String sql = "select * from " + TABLE_EVENT_INFO + " WHERE " + "RowId" + " IN " + genWhereClauseWithSize(eventRowIds.size());
        String[] selectionArgs = arrayListIntegerToArrayListString(eventRowIds).toArray(new String[eventRowIds.size()]);

        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor selectItemsWithEventIds(SQLiteDatabase db, ArrayList<Integer> eventIds) {
        // Returns every item whose EventInfoRowId matches any of the given event ids, with one
        // bound argument per id.
        String sql = "select * from " + TABLE_ITEM_INFO + " WHERE " + "EventInfoRowId" + " IN " + genWhereClauseWithSize(eventIds.size());
        String[] selectionArgs = arrayListIntegerToArrayListString(eventIds).toArray(new String[eventIds.size()]);

        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor selectEventNeedRemindNotYetRemind(SQLiteDatabase db) {
        // Selects events where IsNeedRemind is stored as 1 and IsReminded as 0, meaning a reminder
        // was asked for but has not yet been marked as done.
        String sql = "select * from " + TABLE_EVENT_INFO + " WHERE " + "IsNeedRemind" + "=?" + " AND " + "IsReminded" + "=?";
        String[] args = {"1", "0"};

        return db.rawQuery(sql, args);
    }

    public Cursor selectItemsWithEventId(SQLiteDatabase db, int eventRowId) {
        String sql = "select * from " + TABLE_ITEM_INFO + " WHERE " + "EventInfoRowId" + "= ?";
        String[] args = {"" + eventRowId};

        return db.rawQuery(sql, args);
    }

    public Cursor selectBroughItemsWithEventId(SQLiteDatabase db, int eventRowId) {
        // Selects only the items of one event whose IsBring flag is stored as 1; the count of this
        // cursor becomes the event's brought-item total.
        String sql = "select * from " + TABLE_ITEM_INFO + " WHERE " + "EventInfoRowId" + "= ?" + " AND " + "IsBring" + "=?";
        String[] args = {"" + eventRowId, "1"};

        return db.rawQuery(sql, args);
    }

    private void printTable(SQLiteDatabase db, String tableName) {
        // Reads every row into Event or Item objects by column index and then logs each object's
        // toString(). Any other table name does nothing.
        if (tableName.equals(CheckListReminderDbHelper.TABLE_EVENT_INFO)) {
            ArrayList<Event> events = new ArrayList<>();
            Cursor cursor = selectAllFrom(db, TABLE_EVENT_INFO);
            int numRows = cursor.getCount();
            // moveToFirst is called only when there are rows, and the loop runs exactly getCount()
            // times, so moveToNext never steps past the last row that is read.
            if (!(numRows == 0)) {
                //build event list
                cursor.moveToFirst();
                for (int k = 0; k < numRows; k++) {

                    int eventRowId = cursor.getInt(0);
                    String eventName = cursor.getString(1);
                    String date = cursor.getString(2);
                    // Turns the stored 1/0 into a boolean; a NULL value reads as 0 and therefore
                    // as false.
                    boolean isNeedRemind = cursor.getInt(3) == 1;
                    String remindDateTime = cursor.getString(4);
                    boolean isReminded = cursor.getInt(5) == 1;
                    Event event = new Event(eventRowId, eventName, date, isNeedRemind, remindDateTime, isReminded);
                    events.add(event);

                    cursor.moveToNext();
                }
            }
            cursor.close();

            //print event list
            for (int i = 0; i < events.size(); i++) {
                Log.d(TAG, events.get(i).toString());
            }
        } else if (tableName.equals(CheckListReminderDbHelper.TABLE_ITEM_INFO)) {

            ArrayList<Item> items = new ArrayList<>();
            Cursor cursor = selectAllFrom(db, TABLE_ITEM_INFO);
            int numRows = cursor.getCount();
            if (!(numRows == 0)) {
                //build item list
                cursor.moveToFirst();
                for (int k = 0; k < numRows; k++) {

                    int itemRowId = cursor.getInt(0);
                    int eventRowId = cursor.getInt(1);
                    String itemName = cursor.getString(2);
                    boolean isBring = cursor.getInt(3) == 1;
                    Item item = new Item(itemRowId, eventRowId, itemName, isBring);
                    items.add(item);

                    cursor.moveToNext();
                }
            }
            cursor.close();

            //print item list
            for (int i = 0; i < items.size(); i++) {
                Log.d(TAG, items.get(i).toString());
            }
        }
    }


    ////function of update, delete
    public Long updateItemIsBring(SQLiteDatabase db, int itemRowId, ContentValues cv) {
        // The caller builds cv, so any columns in it are written, not only IsBring. Returns the
        // number of rows changed, 0 if no row has that RowId, or -1 if the update throws.
        long rowUpdate = -1L;
        try {
            rowUpdate = db.update(TABLE_ITEM_INFO, cv, "RowId" + "=?",
                    new String[]{"" + itemRowId});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return rowUpdate;
    }

    /**
     * Works the same way as updateItemIsBring; the caller decides which columns cv holds.
     */
    public Long updateItemItemName(SQLiteDatabase db, int itemRowId, ContentValues cv) {
        long rowUpdate = -1L;
        try {
            rowUpdate = db.update(TABLE_ITEM_INFO, cv, "RowId" + "=?",
                    new String[]{"" + itemRowId});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return rowUpdate;
    }

    /**
     * The row is chosen by RowId; the columns come from cv, which DatabaseManager fills with
     * IsReminded only.
     */
    public Long updateEventIsReminded(SQLiteDatabase db, int eventRowId, ContentValues cv) {
        long rowUpdate = -1L;
        try {
            rowUpdate = db.update(TABLE_EVENT_INFO, cv, "RowId" + "=?",
                    new String[]{"" + eventRowId});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return rowUpdate;
    }

    /**
     * A general event update. Returns the affected row count, or -1 after a logged exception.
     */
    public Long updateEvent(SQLiteDatabase db, int eventRowId, ContentValues cv) {
        long rowUpdate = -1L;
        try {
            rowUpdate = db.update(TABLE_EVENT_INFO, cv, "RowId" + "=?",
                    new String[]{"" + eventRowId});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return rowUpdate;
    }

    //delete items row(s) with provided item id(s)
    public boolean deleteItems(SQLiteDatabase db, ArrayList<Integer> itemIds) {
        // Deletes every matching row in one statement. Returns true when at least one row was
        // removed, so a list where only some ids exist still counts as success.
        boolean isSuccess = false;
        String selection = "RowId" + " IN " + genWhereClauseWithSize(itemIds.size());
        String[] selectionArgs = arrayListIntegerToArrayListString(itemIds).toArray(new String[itemIds.size()]);
        try {
            int rowDeleted = db.delete(TABLE_ITEM_INFO, selection, selectionArgs);
            if (rowDeleted > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return isSuccess;
    }

    //delete event row(s) with provided event id(s) with its child item(s)
    public boolean deleteEventsWithChild(SQLiteDatabase db, ArrayList<Integer> eventIds) {
        boolean isSuccess = false;
        boolean itemDeletion = false;
        boolean eventDeletion = false;

        // Child item ids from all the given events are gathered first, so the items are removed
        // before their parent events.
        ArrayList<Integer> itemIds = new ArrayList<>();
        for (int i = 0; i < eventIds.size(); i++) {
            ArrayList<Integer> eventIdChildItemIds = getChildItemIdOfEvent(db, eventIds.get(i));
            itemIds.addAll(eventIdChildItemIds);
        }

        //delete items
        if (itemIds.size() == 0) {
            // With no child items there is nothing to delete, so this step counts as done.
            itemDeletion = true;
        } else {
            itemDeletion = deleteItemsStable(db, itemIds);
        }

        //delete events
        if (eventIds.size() == 0) {
            // An empty event list counts as success, so deleteEvents is never called with an empty
            // list.
            eventDeletion = true;
        } else {
            eventDeletion = deleteEvents(db, eventIds);
        }

        // True only when both steps succeed. For example, one item that fails to delete makes the
        // whole call return false, even though the events are still deleted.
        if (itemDeletion && eventDeletion) {
            isSuccess = true;
        }

        return isSuccess;
    }

    //delete event row(s) with provided event id(s)
    public boolean deleteEvents(SQLiteDatabase db, ArrayList<Integer> eventIds) {
        boolean isSuccess = false;
        // Same shape as deleteItems, but on the event table. Child items are not touched here.
        String selection = "RowId" + " IN " + genWhereClauseWithSize(eventIds.size());
        String[] selectionArgs = arrayListIntegerToArrayListString(eventIds).toArray(new String[eventIds.size()]);
        try {
            int rowDeleted = db.delete(TABLE_EVENT_INFO, selection, selectionArgs);
            if (rowDeleted > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return isSuccess;
    }

    //delete item rows one by one with provided item ids
    public boolean deleteItemsStable(SQLiteDatabase db, ArrayList<Integer> itemIds) {
        ArrayList<Integer> failToDeleteItem = new ArrayList<>();
        // Starts as true and becomes false on the first id that deletes no row, while the loop
        // still tries every remaining id.
        boolean isSuccess = true;
        for (int i = 0; i < itemIds.size(); i++) {
            if (!deleteItem(db, itemIds.get(i))) {
                failToDeleteItem.add(itemIds.get(i));
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    //delete an item row with provided item id
    public boolean deleteItem(SQLiteDatabase db, int itemId) {
        // Returns false both when no row has this id and when the delete throws.
        boolean isSuccess = false;
        try {
            String where = "RowId" + "=?";
            String[] whereArgs = {"" + itemId};
            int rowDeleted = db.delete(TABLE_ITEM_INFO, where, whereArgs);
            if (rowDeleted > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return isSuccess;
    }

    public ArrayList<Integer> getChildItemIdOfEvent(SQLiteDatabase db, int eventId) {
        // Fetches only the RowId column, so getInt(0) below reads the item id.
        Cursor cursor = db.rawQuery("select " + "RowId" + " from " + TABLE_ITEM_INFO + " WHERE " + "EventInfoRowId" + "=?", new String[]{"" + eventId});
        ArrayList<Integer> itemIds = new ArrayList<>();
        int count = cursor.getCount();

        if (count != 0) {
            //build item id list
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                itemIds.add(cursor.getInt(0));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return itemIds;

    }

    //a function to generate "(?,?,?,...)" string with provided size
    public String genWhereClauseWithSize(int size) {
        // Worked example for size 3: i=0 gives "(?,", i=1 gives "(?,?,", i=2 gives "(?,?,?)". Size
        // 1 gives "(?)". Size 0 skips the loop and returns an empty string.
        String clause = "";
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                clause += "(";
            }
            clause += "?";
            if (i != (size - 1)) {
                clause += ",";
            }
            if (i == (size - 1)) {
                clause += ")";
            }
        }

        return clause;
    }

    /**
     * Turns each id into text with String.valueOf so it can be used as a bound selection argument,
     * keeping the same order as the input list.
     */
    public ArrayList<String> arrayListIntegerToArrayListString(ArrayList<Integer> arrayListInt) {
        ArrayList<String> arrayListStr = new ArrayList<>();
        for (int i = 0; i < arrayListInt.size(); i++) {
            arrayListStr.add(String.valueOf(arrayListInt.get(i)));
        }

        return arrayListStr;

    }

    public ArrayList<Event> importCsvData(SQLiteDatabase db, ArrayList<Event> ormEvents, ArrayList<Item> ormItems) {

        // Keys are the row ids from the imported data and values are the new database row ids, so
        // items can be relinked to their events.
        Map<Integer, Integer> eventMap = new HashMap<>();//Map<csvEventRowId, dbEventRowId>
        Map<Integer, Integer> itemMap = new HashMap<>();//Map<csvItemRowId, dbItemRowId>

        //return events
        ArrayList<Event> insertedEvents = new ArrayList<>();

        // Set to true only after the transaction is marked successful, and it picks whether the
        // event list or null is returned.
        boolean flag = false;

        //insert event rows into table
        if ((ormEvents != null) && (ormEvents.size() > 0)) {
            try {
                // Every insert below runs in this one transaction, so a thrown exception rolls
                // back all of them.
                db.beginTransaction();

                for (int i = 0; i < ormEvents.size(); i++) {
                    //build the event
                    int eventCsvRowId = ormEvents.get(i).getRowId();
                    String eventName = ormEvents.get(i).getEventName();
                    String date = ormEvents.get(i).getDateStr();
                    boolean isNeedRemind = ormEvents.get(i).isNeedRemind();
                    String remindDateTime = ormEvents.get(i).getRemindDateTimeStr();
                    boolean isReminded = ormEvents.get(i).isReminded();

                    // The Event starts with the imported row id, which insertEvent does not write;
                    // setRowId then replaces it with the new database id.
                    Event event = new Event(eventCsvRowId, eventName, date, isNeedRemind, remindDateTime, isReminded);
                    int eventDbRowId = (int) insertEvent(db, event).longValue();
                    event.setRowId(eventDbRowId);

                    insertedEvents.add(event);
                    // Records the new id under the imported id, so later items that point to this
                    // event can find its new row.
                    eventMap.put(eventCsvRowId, eventDbRowId);
                }

                //insert item rows into table
                for (int i = 0; i < ormItems.size(); i++) {
                    //build the item, linked to the event's new row id
                    int itemCsvRowId = ormItems.get(i).getRowId();
                    int eventInfoCsvRowId = ormItems.get(i).getEventInfoRowId();
                    String itemName = ormItems.get(i).getItemName();
                    boolean isBring = ormItems.get(i).isBring();

                    // Looks up the new id of the item's parent event. If the imported event id was
                    // not among the events, get returns null and unboxing throws, which lands in
                    // the catch below.
                    Item item = new Item(itemCsvRowId, eventMap.get(eventInfoCsvRowId), itemName, isBring);
                    int itemDbRowId = (int) insertItem(db, item).longValue();
                    // The item id mapping is filled here; the method does not read it again.
                    itemMap.put(itemCsvRowId, itemDbRowId);
                }

                // Marks the work as committed. Without this call, endTransaction in the finally
                // block rolls back every insert.
                db.setTransactionSuccessful();
                flag = true;
            } catch (Exception e) {
                // The exception is dropped without logging; the rollback happens in the finally
                // block.
                flag = false;
            } finally {
                // Always ends the transaction, committing it or rolling it back, even when an
                // exception was thrown.
                db.endTransaction();
            }
        }

        // Null when the import failed, and also when ormEvents is null or empty, since the insert
        // block is then skipped and flag stays false.
        return flag ? insertedEvents : null;
    }
}
