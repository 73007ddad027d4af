package wonderland.checklistreminderv2.data;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import wonderland.checklistreminderv2.classes.Item;

/**
 * Loads the items of one event on a background thread. The event id is fixed per loader instance,
 * so another event needs a new loader.
 */
public class ItemLoader extends AsyncTaskLoader<ArrayList<Item>> {
    private ArrayList<Item> mData;
    private DatabaseManager dm; // to load items from database
    private int eventId;

    public ItemLoader(Context context, int eventId) {
        super(context);
        dm = DatabaseManager.getInstance(context);
        this.eventId = eventId;
    }

    @Override
    public ArrayList<Item> loadInBackground() {
        // to load data from database
        return getItemFromDb();
    }

    @Override
    public void deliverResult(ArrayList<Item> data) {
        // A result that arrives after reset is dropped and mData stays null, so the next start
        // loads again.
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources(data);
            return;
        }
        // The old list is released only after the new one has been delivered.
        ArrayList<Item> oldData = mData;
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

        // takeContentChanged clears the changed flag, so one change forces exactly one reload.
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
    public void onCanceled(ArrayList<Item> data) {
        super.onCanceled(data);

        // At this point we can release the resources associated with 'data'
        // if needed.
        releaseResources(data);
    }

    private void releaseResources(ArrayList<Item> data) {
    }

    private ArrayList<Item> getItemFromDb() {
        // Columns are read by position: id, event id, name, brought flag. A stored 1 means brought
        // and anything else means not brought.
        Cursor cursor = dm.selectItemsWithEventId(eventId);
        ArrayList<Item> itemList = new ArrayList<Item>();
        int itemCount = cursor.getCount();

        // An event with no items yields an empty list, never null.
        if (itemCount != 0) {
            cursor.moveToFirst();
            for (int i = 0; i < itemCount; i++) {
                int id = cursor.getInt(0);
                int event_id = cursor.getInt(1);
                String itemName = cursor.getString(2);
                boolean isBring = cursor.getInt(3) == 1 ? true : false;

                Item item = new Item(id, event_id, itemName, isBring);
                itemList.add(item);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return itemList;
    }
}
