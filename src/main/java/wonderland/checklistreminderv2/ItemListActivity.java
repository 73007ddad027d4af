/*
 * Shows one event's items as a checklist. The items are loaded through a loader keyed by the event
 * id from the launching intent, and the loaded list becomes listOfItem, which the adapter and
 * every handler share. Each change is written to DatabaseManager first; then the same list is
 * changed in place and the adapter is notified at the matching index. Selection flags live on the
 * items themselves, and the selected count switches the options menu between normal, single-select
 * and multi-select modes, mirrored in the static AdapterItem.actionMode. Menu actions delete the
 * selected items on a background task, rename the one selected item, or copy the selected names to
 * the clipboard, and each finishes by clearing the selection.
 */
package wonderland.checklistreminderv2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

import wonderland.checklistreminderv2.adapter.AdapterItem;
import wonderland.checklistreminderv2.classes.Item;
import wonderland.checklistreminderv2.data.DatabaseManager;
import wonderland.checklistreminderv2.data.ItemLoader;
import wonderland.checklistreminderv2.listener.ItemClickListener;
import wonderland.checklistreminderv2.util.Global;

/**
 * Implements ItemClickListener so the adapter sends taps, check changes and selection toggles back
 * here, identified by row id or list index.
 */
public class ItemListActivity
        extends AppCompatActivity
        implements ItemClickListener {
    private int action;
    /**
     * Built once in onCreate and shown during every delete. It cannot be cancelled by the user, so
     * it stays up until DeleteItemsASyncTask.onPostExecute dismisses it.
     */
    public ProgressDialog loadingDialog;
    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks<ArrayList<Item>> itemLoaderCallback;
    private DatabaseManager dm;
    /**
     * Set from the intent. It picks which items the loader fetches, is stamped into each new Item,
     * and is sent back in the result intent.
     */
    private int eventId;
    private String eventName;
    private Context context = this;
    private RecyclerView recyclerViewItem;
    private Button btnAddItem;
    private EditText etAddItem;
    /**
     * Stays null until the loader delivers. The same list object is handed to the adapter, so
     * in-place edits followed by notify calls keep the rows in sync.
     */
    private ArrayList<Item> listOfItem;
    private AdapterItem adapter;
    /**
     * This is the copy that onPrepareOptionsMenu reads, while the static AdapterItem.actionMode is
     * updated alongside it for the adapter.
     */
    private int actionMode = AdapterItem.ACTION_MODE_NORMAL; //1000: normal, 1001: multiple selected, 1002: single selected
    private AdView mAdView;

    /**
     * The callbacks are built here, but onCreateLoader only runs after initLoader in onCreate, by
     * which point eventId has been read from the intent.
     */
    public ItemListActivity () {
        itemLoaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<Item>>() {
            @Override
            public Loader<ArrayList<Item>> onCreateLoader ( int id , Bundle args ) {
                return new ItemLoader(context , eventId);
            }

            @Override
            public void onLoadFinished ( Loader<ArrayList<Item>> loader , ArrayList<Item> data ) {
                // Both a null result and an empty result install a fresh empty list, so listOfItem
                // becomes non-null and adding items is possible.
                if ( data != null && data.size() != 0 ) {
                    initRecycler(data);
                } else {
                    initRecycler(new ArrayList<Item>());
                }
            }

            @Override
            public void onLoaderReset ( Loader<ArrayList<Item>> loader ) {
                //do nothing here
            }
        };
    };

    /**
     * Each call builds a new adapter and layout manager around the given list. Reverse layout
     * draws index 0 at the bottom and later indexes above it, so the most recently added item
     * appears at the top.
     */
    public void initRecycler ( ArrayList<Item> listOfItem ) {
        this.listOfItem = listOfItem;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setReverseLayout(true);
        ((LinearLayoutManager) layoutManager).setStackFromEnd(true);
        recyclerViewItem = (RecyclerView) findViewById(R.id.recyclerViewItem);

        adapter = new AdapterItem(this.listOfItem , context ,this);
        recyclerViewItem.setAdapter(adapter);
        recyclerViewItem.setLayoutManager(layoutManager);

        // Returning true lets notifyItemChanged rebind the existing holder in place instead of
        // animating a copy, and with a change duration of 0 a toggled row updates with no change
        // animation.
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder ( RecyclerView.ViewHolder viewHolder ) {
                return true;
            }
        };
        recyclerViewItem.setItemAnimator(animator);
        recyclerViewItem.getItemAnimator().setChangeDuration(0);
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //retrieve values sent by the calling activity
        action = getIntent().getExtras().getInt("action");
        // The launching activity must supply the extras "eventId" and "eventName" (and "action"),
        // because the loader and the title both depend on them.
        eventId = getIntent().getExtras().getInt("eventId");
        eventName = getIntent().getExtras().getString("eventName");
        setTitle(eventName);
        dm = DatabaseManager.getInstance(context);

        // The result is set up front, so the caller receives RESULT_OK with the event id however
        // the activity is closed. When the activity is embedded in a parent, the result goes to
        // the parent instead.
        Intent intent = new Intent();
        intent.putExtra("eventId" , eventId);

        if ( getParent() == null ) {
            setResult(Activity.RESULT_OK , intent);
        } else {
            getParent().setResult(Activity.RESULT_OK , intent);
        }

        loadingDialog = new ProgressDialog(context , AlertDialog.THEME_HOLO_DARK);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getResources().getString(R.string.processing));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loaderManager = getLoaderManager();
        // Loader id 1. initLoader reuses an existing loader with this id, for example after a
        // configuration change, instead of starting a new load.
        loaderManager.initLoader(1 , null , itemLoaderCallback);

        etAddItem = (EditText) findViewById(R.id.etAddItem);
        btnAddItem = (Button) findViewById(R.id.btnAdd);



        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // Until the loader delivers the list there is nothing to add the item to.
                if ( listOfItem == null ) {
                    return;
                }
                addItem();
                // Because the layout is reversed, the last index is the newest item, so scrolling
                // there brings the new row into view.
                recyclerViewItem.scrollToPosition(listOfItem.size() - 1);
            }
        });

        // The AdView is looked up in both branches. It only loads an ad when Global.isShowAds is
        // set, and is removed from the layout otherwise.
        if ( Global.isShowAds ) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception from the insert is turned into -1, the same value addItem checks, so a failed
     * insert shows a toast instead of crashing.
     */
    public Long addItemToDb ( Item item ) {
        try {
            return dm.insertItem(item);
        } catch ( Exception ex ) {
            return -1L;
        }
    }

    public void addItem () {

        // Concatenating with "" converts the Editable to a String. The length check does not trim,
        // so a name made only of spaces is accepted here, unlike in the rename dialog.
        String itemName = "" + etAddItem.getText();
        if ( itemName.length() > 0 ) {
            Item item = new Item(eventId , itemName , false);
            // The long row id is narrowed to int because Item stores its row id as an int.
            int newItemId = (int) addItemToDb(item).longValue();
            if ( newItemId != -1 ) {
                item.setRowId(newItemId);
                // The item is appended at the end and only that single position is notified, so
                // the adapter inserts one row without rebinding the others.
                listOfItem.add(item);
                adapter.notifyItemInserted(listOfItem.size() - 1);
                etAddItem.setText("");
            } else {
                Toast.makeText(context , "Fail to insert item." , Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    context ,
                    getString(R.string.pleaseInsertItemName) + getString(R.string.fullstop) ,
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Linear scan by row id that returns the first matching index, or -1 when no item has that id.
     */
    public int getItemIndexById ( int id ) {
        for ( int i = 0 ; i < listOfItem.size() ; i++ ) {
            if ( listOfItem.get(i).getRowId() == id ) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void OnItemClickCallback ( int id , String tag ) {
        // A tap flips the item's current bring flag, resolving the item by row id because the
        // adapter reports ids, not positions.
        int index = getItemIndexById(id);
        boolean newValue = !listOfItem.get(index).isBring();
        toggleItemIsBring(index , newValue);
    }

    public int getNumOfSelectedItem () {
        int count = 0;
        for ( int i = 0 ; i < listOfItem.size() ; i++ ) {
            if ( listOfItem.get(i).isSelected() ) {
                count++;
            }
        }
        return count;
    }

    /**
     * Invalidating the menu makes the framework call onPrepareOptionsMenu again with the new mode.
     */
    public void setMenubarMode ( int i ) {
        actionMode = i;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu ( Menu menu ) {
        super.onPrepareOptionsMenu(menu);
        // All menu items are hidden first, and then only the actions allowed in the current mode
        // are shown again. In normal mode none of these actions are visible.
        Global.setAllMenuItemOff(menu);
        if ( actionMode == AdapterItem.ACTION_MODE_SELECT ) {
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_copy).setVisible(true);
        } else if ( actionMode == AdapterItem.ACTION_MODE_SELECT_ONE ) {
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_edit).setVisible(true);
            menu.findItem(R.id.action_copy).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main , menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if ( id == R.id.action_settings ) {
            return true;
        } else if ( id == R.id.action_delete ) {
            showDeleteItemsDialog();
        }else if ( id == R.id.action_edit ) {
            // Edit is visible only in single-select mode, so the first selected id is the only
            // one.
            int ind = getItemIndexById(getSelectedItemIds().get(0));
            showEditItemNameDialog(ind);
        }
        else if ( id == R.id.action_copy ) {
            // getSelectedItemIds rescans the whole list on every call, and this branch calls it
            // several times.
            if (getSelectedItemIds() != null &&
                getSelectedItemIds().size() !=0
            ) {
                int size = getSelectedItemIds().size();
                // For several selected items, the names are collected in index order and then
                // reversed. For example, with items A, B, C at indexes 0 to 2 and A and C
                // selected, the names are collected as [A, C], reversed to [C, A], and joined as
                // "C\nA". This matches the top-to-bottom order on screen, and no trailing newline
                // is added.
                if ( size == 1 ) {
                    int ind = getItemIndexById(getSelectedItemIds().get(0));
                    String itemName = listOfItem.get(ind).getItemName();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.
                                                                                             CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("" , itemName);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(
                            context ,
                            getResources().getString(R.string.copiedToClipboard) ,
                            Toast.LENGTH_LONG
                    ).show();
                    resetSelected();
                }else {
                    String finalItemName = "";
                    ArrayList<String> itemSetOfList =
                            new ArrayList<String>();
                    for(int i = 0; i< size ;i++){
                        int ind =
                                getItemIndexById(getSelectedItemIds().get(i));
                        itemSetOfList.add(listOfItem.get(ind).getItemName());
                    }
                    //reverse set of list so they can be set in same order
                    Collections.reverse(itemSetOfList);
                    for(int i =0; i< itemSetOfList.size();i++){
                        finalItemName += itemSetOfList.get(i);
                        if(i != itemSetOfList.size()-1){
                            finalItemName += "\n";
                        }
                    }


                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.
                                                                                             CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("" ,finalItemName );
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(
                            context ,
                            getResources().getString(R.string.copiedToClipboard) ,
                            Toast.LENGTH_LONG
                    ).show();
                    resetSelected();
                }
            }
        }

        // Handled items also fall through to the superclass, so its return value is what the
        // framework receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the ids in ascending list-index order, and an empty list when nothing is selected.
     */
    public ArrayList<Integer> getSelectedItemIds () {
        ArrayList<Integer> itemIds = new ArrayList<Integer>();

        for ( int i = 0 ; i < listOfItem.size() ; i++ )
            if ( listOfItem.get(i).isSelected() )
                itemIds.add(listOfItem.get(i).getRowId());
        return itemIds;
    }

    private void showDeleteItemsDialog () {
        View mView = LayoutInflater.from(this)
                                   .inflate(R.layout.dialog_confirm , null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        // The view with id gridLayout in dialog_confirm is cast to TextView and used as the
        // message text.
        TextView tvMessage = (TextView) mView.findViewById(R.id.gridLayout);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvTitle);

        Button btnOk = (Button) mView.findViewById(R.id.btnOk);
        Button btnCancel = (Button) mView.findViewById(R.id.btnCancel);

        tvMessage.setText(getResources().getString(R.string.confirmDeleteItems));
        tvTitle.setText(getResources().getString(R.string.reminder));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // The ids are collected at the moment of the click and handed to the task, which
                // deletes them in the background while the loading dialog blocks input.
                loadingDialog.show();
                new DeleteItemsASyncTask(context)
                        .execute(getSelectedItemIds());
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                dialog.dismiss();
            }
        });

        dialog.setView(mView);
        dialog.show();
    }

    /**
     * The item's row id is stored in a hidden TextView and read back when OK is pressed. It is
     * then converted to an index again, so the item is found by id at save time rather than by the
     * index captured when the dialog opened.
     */
    private void showEditItemNameDialog ( int index ) {
        View mView = LayoutInflater.from(this)
                                   .inflate(R.layout.dialog_set_value , null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        final EditText etValue = (EditText) mView.findViewById(R.id.etValue);
        final TextView tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        final TextView tvHidden1 = (TextView) mView.findViewById(R.id.tvHidden1);
        final TextView tvWarning = (TextView) mView.findViewById(R.id.tvWarning);
        Button btnOk = (Button) mView.findViewById(R.id.btnOk);
        Button btnCancel = (Button) mView.findViewById(R.id.btnCancel);

        tvTitle.setText(getResources().getString(R.string.editItemName));
        etValue.setHint(getResources().getString(R.string.itemName));
        etValue.setText(listOfItem.get(index).getItemName());
        tvHidden1.setText(listOfItem.get(index).getRowId() + "");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {

                // Blank or whitespace-only input is rejected, but the value that gets saved is the
                // untrimmed text.
                if ( etValue.getText().toString().trim().equals("") ) {
                    tvWarning.setVisibility(View.VISIBLE);
                    tvWarning.setText(getResources().getString(R.string.valueCannotBeEmpty));
                } else {
                    try {

                        String value = etValue.getText().toString();
                        int id = Integer.parseInt(
                                tvHidden1.getText()
                                         .toString()
                        );
                        int index = getItemIndexById(id);
                        // The database is updated before the in-memory item. Any exception in this
                        // block, including a parse failure or a bad index, shows failedToUpdate
                        // and keeps the dialog open.
                        dm.updateItemItemName(id , value);

                        Item item = listOfItem.get(index);
                        item.setItemName(value);
                        listOfItem.set(index , item);
                        adapter.notifyItemChanged(index);resetSelected();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        tvWarning.setVisibility(View.VISIBLE);
                        tvWarning.setText(getResources().getString(R.string.failedToUpdate));
                    }
                }
            }
        });



        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                dialog.dismiss();
            }
        });
        dialog.setView(mView);
        dialog.show();
    };

    /**
     * Runs dm.deleteItems off the UI thread. doInBackground returns 0 on success and -1 otherwise,
     * and onPostExecute applies that result on the UI thread.
     */
    private class DeleteItemsASyncTask extends AsyncTask<ArrayList<Integer> , Integer , Long> {
        public Context context;
        public ArrayList<Integer> itemIds;

        public DeleteItemsASyncTask ( Context context ) {
            this.context = context;
        }

        @Override
        protected Long doInBackground ( ArrayList<Integer>... params ) {
            // Only a single id list is accepted. It is kept in itemIds so that onPostExecute
            // removes exactly the ids that were deleted.
            if ( params.length == 1 ) {
                itemIds = params[ 0 ];
                boolean result = dm.deleteItems(itemIds);
                if ( result ) {
                    return Long.valueOf(0);
                }
            }
            return Long.valueOf(-1);
        }

        @Override
        protected void onProgressUpdate ( Integer... progress ) {

        }

        /**
         * The context is cast back to ItemListActivity, so the task must be created with this
         * activity, as showDeleteItemsDialog does.
         */
        @Override
        protected void onPostExecute ( Long result ) {
            // Whatever the result, the selection is reset and the loading dialog is dismissed
            // afterwards.
            if ( result == 0 ) {
                ((ItemListActivity) context).deleteItemsFromList(itemIds);
            } else if ( result == -1 ) {
                ((ItemListActivity) context).deleteItemsFailed();
            }
            ((ItemListActivity)context).resetSelected();
            // loadingDialog is the outer activity's field, reachable because this is a non-static
            // inner class.
            loadingDialog.dismiss();
        }
    }

    public void deleteItemsFailed () {
        Toast.makeText(
                getApplicationContext() ,
                getResources().getString(R.string.cannotDeleteItems) ,
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * The first pass records the index of each matching item in ascending order, marking each item
     * at most once because of the break. For example, with list ids [5, 7, 9] and itemIds [9, 5],
     * mark becomes [0, 2]; index 2 is removed and notified first, then index 0.
     */
    public void deleteItemsFromList ( ArrayList<Integer> itemIds ) {
        ArrayList<Integer> mark = new ArrayList<Integer>();
        for ( int i = 0 ; i < listOfItem.size() ; i++ ) {
            for ( int j = 0 ; j < itemIds.size() ; j++ ) {
                if ( listOfItem.get(i).getRowId() == itemIds.get(j).intValue() ) {
                    mark.add(Integer.valueOf(i));
                    break;
                }
            }
        }
        //reversed delete to prevent shifting of elements after deletion
        for ( int i = mark.size() - 1 ; i >= 0 ; i-- ) {
            listOfItem.remove(mark.get(i).intValue());
            adapter.notifyItemRemoved(mark.get(i).intValue());
        }
    }

    /**
     * Compares the selected count before and after the toggle. The transitions are 0→1 to
     * single-select, 1→0 to normal, 1→more to multi-select, and more→1 back to single-select.
     * Other changes, such as 2→3, leave the mode as it is.
     */
    @Override
    public void OnItemSelectCallback ( int index ) {
        int numOfSelectedItem = getNumOfSelectedItem();
        listOfItem.get(index).setIsSelected(!listOfItem.get(index).isSelected());
        adapter.notifyItemChanged(index);

        if ( getNumOfSelectedItem() == 1 && numOfSelectedItem == 0 ) {
            AdapterItem.actionMode = AdapterItem.ACTION_MODE_SELECT_ONE;
            setMenubarMode(AdapterItem.ACTION_MODE_SELECT_ONE);
        } else if ( getNumOfSelectedItem() == 0 && numOfSelectedItem == 1 ) {
            AdapterItem.actionMode = AdapterItem.ACTION_MODE_NORMAL;
            setMenubarMode(AdapterItem.ACTION_MODE_NORMAL);
        } else if ( getNumOfSelectedItem() > 1 && numOfSelectedItem == 1 ) {
            AdapterItem.actionMode = AdapterItem.ACTION_MODE_SELECT;
            setMenubarMode(AdapterItem.ACTION_MODE_SELECT);
        } else if ( getNumOfSelectedItem() == 1 && numOfSelectedItem > 1 ) {
            AdapterItem.actionMode = AdapterItem.ACTION_MODE_SELECT_ONE;
            setMenubarMode(AdapterItem.ACTION_MODE_SELECT_ONE);
        }
    }

    /**
     * The database is written first, and the list and row are updated only when the write does not
     * return -1. After a failed write, the checkbox state therefore still matches what is stored.
     */
    private void toggleItemIsBring ( int index , boolean value ) {
        int id = listOfItem.get(index).getRowId();
        long result = dm.updateItemIsBring(id , value);
        if ( result != -1 ) {
            listOfItem.get(index).setBring(value);
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Clears every item's flag and notifies each row, resets both the instance and the static
     * mode, and rebuilds the menu.
     */
    public void resetSelected () {
        for ( int i = 0 ; i < listOfItem.size() ; i++ ) {
            listOfItem.get(i).setIsSelected(false);
            adapter.notifyItemChanged(i);
        }
        actionMode = AdapterItem.ACTION_MODE_NORMAL;
        AdapterItem.actionMode = AdapterItem.ACTION_MODE_NORMAL;
        invalidateOptionsMenu();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // AdapterItem.actionMode is static, so it is reset here to keep the next screen that uses
        // the adapter from starting in a selection mode. Before the list loads nothing is selected.
        if ( listOfItem != null ) {
            resetSelected();
        }
    }

    @Override
    public void OnItemCheckCallback ( int index , Object value ) {
        // The adapter is expected to pass a Boolean here, which the cast unboxes. Unlike
        // OnItemClickCallback, this callback receives a list index, not a row id.
        boolean newValue = (boolean) value;
        toggleItemIsBring(index , newValue);
    }

    private int getTotalItem () {
        return listOfItem.size();
    }

    /**
     * Counts the items whose bring flag is set. getTotalItem gives the matching total from the
     * same list.
     */
    private int getBroughItem () {
        int broughtItem = 0;
        for ( int i = 0 ; i < listOfItem.size() ; i++ ) {
            if ( listOfItem.get(i).isBring() ) {
                broughtItem++;
            }
        }
        return broughtItem;
    }
}
