package wonderland.checklistreminderv2.data;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import wonderland.checklistreminderv2.classes.Event;

/**
 * Loads every event on a background thread, each with its total and brought item counts. The last
 * result is cached in mData so that a restart can hand it back without querying again.
 */
public class EventLoader extends AsyncTaskLoader<ArrayList<Event>> {
    private ArrayList<Event> mData;
    private DatabaseManager dm; // to load event from database

    public EventLoader(Context context) {
        super(context);
        dm = DatabaseManager.getInstance(context);
    }

    @Override
    public ArrayList<Event> loadInBackground() {
        // to load data from database
        return getEventWithItemNumFromDb();
    }

    @Override
    public void deliverResult(ArrayList<Event> data) {
        // A result that arrives after reset is dropped and mData stays null, so the next start
        // loads again.
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources(data);
            return;
        }
        // The previous list is kept until the new one has been delivered, so it is released only
        // after the client has the replacement.
        ArrayList<Event> oldData = mData;
        mData = data;

        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the
            // client.  The superclass method does this for us.
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldData != null && oldData != data) {
            releaseResources(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached list is handed over at once, even when a fresh load follows it below.
        if (mData != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(mData);
        }

        // takeContentChanged also clears the changed flag, so one change forces exactly one
        // reload.
        if (takeContentChanged() || mData == null) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null), we force a new load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'mData'.
        if (mData != null) {
            releaseResources(mData);
            mData = null;
        }
    }

    @Override
    public void onCanceled(ArrayList<Event> data) {
        super.onCanceled(data);

        // At this point we can release the resources associated with 'data'
        // if needed.
        releaseResources(data);
    }

    private void releaseResources(ArrayList<Event> data) {
    }

    private ArrayList<Event> getEventFromDb() {
        Cursor cursor = dm.selectAllEvents();
        ArrayList<Event> eventList = new ArrayList<Event>();
        int eventCount = cursor.getCount();

        // An empty cursor yields an empty list, never null.
        if (eventCount != 0) {
            cursor.moveToFirst();
            for (int i = 0; i < eventCount; i++) {
                int id = cursor.getInt(0);
                String eventName = cursor.getString(1);
                String date = cursor.getString(2);
                // A stored 1 means true and any other value means false.
                boolean needRemind = cursor.getInt(3) == 1 ? true : false;
                String remindDateTime = cursor.getString(4);
                boolean isReminded = cursor.getInt(5) == 1 ? true : false;

                Event event = new Event(id, eventName, date, needRemind, remindDateTime, isReminded);
                eventList.add(event);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return eventList;
    }

    /**
     * Columns are read by position 0 to 5, so selectAllEvents must return id, name, date,
     * need-remind flag, remind time and reminded flag in that order.
     */
    private ArrayList<Event> getEventWithItemNumFromDb() {
        Cursor cursor = dm.selectAllEvents();
        ArrayList<Event> eventList = new ArrayList<Event>();
        int eventCount = cursor.getCount();

        if (eventCount != 0) {
            cursor.moveToFirst();
            for (int i = 0; i < eventCount; i++) {
                int id = cursor.getInt(0);
                String eventName = cursor.getString(1);
                String date = cursor.getString(2);
                boolean needRemind = cursor.getInt(3) == 1 ? true : false;
                String remindDateTime = cursor.getString(4);
                boolean isReminded = cursor.getInt(5) == 1 ? true : false;

                // Each event costs two more queries, so 10 events cost 21 queries in all.
                int totalItem = dm.getEventTotalItem(id);
                int broughtItem = dm.getEventBroughItem(id);

                Event event = new Event(id, eventName, date, needRemind, remindDateTime, isReminded);
                event.setTotalItem(totalItem);
                event.setBroughItem(broughtItem);
                eventList.add(event);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return eventList;
    }
}
