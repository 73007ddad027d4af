/*
 * Shows every event in a list and lets the user open, add, edit, delete, export and import events.
 * EventLoader fills the list in the background, and onLoadFinished hands the list to initRecycler,
 * which builds a new AdapterEvent each time. The isSelected flags on the loaded Event objects hold
 * the selection. OnItemSelectCallback turns changes in the count of selected events into a menu
 * mode, and setMenubarMode and resetSelected make onPrepareOptionsMenu run again. Child screens
 * that return RESULT_OK trigger reloadEvents, which clears the selection before the list is loaded
 * again.
 */
package wonderland.checklistreminderv2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import wonderland.checklistreminderv2.adapter.AdapterEvent;
import wonderland.checklistreminderv2.broadcastreceiver.ReminderBroadcastReceiver;
import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.data.DatabaseManager;
import wonderland.checklistreminderv2.data.EventLoader;
import wonderland.checklistreminderv2.listener.ItemClickListener;
import wonderland.checklistreminderv2.service.ResetAlarmService;
import wonderland.checklistreminderv2.util.AlarmUtil;
import wonderland.checklistreminderv2.util.AppRater;
import wonderland.checklistreminderv2.util.FileIO;
import wonderland.checklistreminderv2.util.Global;

/**
 * Screen listing every event, where the app starts. It keeps the selection modes of
 * ItemListActivity (1000 normal, 1001 several selected, 1002 one selected), mirrored in the static
 * AdapterEvent.actionMode.
 */
public class MainActivity
        extends AppCompatActivity
        implements ItemClickListener {
    private LoaderManager loaderManager;
    private LoaderManager.LoaderCallbacks<ArrayList<Event>> eventLoaderCallback;
    private DatabaseManager dm;
    /**
     * Field initializers run before the constructor body, so the callbacks built in the
     * constructor already see this context.
     */
    private Context context = this;
    private RecyclerView recyclerViewEvent;
    private Button btnAddEvent;
    /**
     * Starts empty so that resetSelected, which runs on every reload and in onDestroy, touches no
     * adapter before the first load has finished.
     */
    private ArrayList<Event> listOfEvent = new ArrayList<Event>();
    private AdapterEvent adapter;
    /**
     * Only this copy decides which menu items onPrepareOptionsMenu shows; the static
     * AdapterEvent.actionMode is kept equal to it for the rows.
     */
    private int actionMode = AdapterEvent.ACTION_MODE_NORMAL; //1000: normal, 1001: multiple selected, 1002: single selected

    public MainActivity () {
        eventLoaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<Event>>() {
            @Override
            public Loader<ArrayList<Event>> onCreateLoader ( int id , Bundle args ) {
                // The loader id and args are ignored because this activity uses only one loader.
                return new EventLoader(context);
            }

            @Override
            public void onLoadFinished ( Loader<ArrayList<Event>> loader , ArrayList<Event> data ) {
                // EventLoader gives an empty list, never null, when there is no event.
                initRecycler(data);
            }

            @Override
            public void onLoaderReset ( Loader<ArrayList<Event>> loader ) {
                //do nothing here
            }
        };
    }

    /**
     * A new adapter replaces the old one on every load, so the selection flags from the previous
     * list go away with it.
     */
    public void initRecycler ( ArrayList<Event> listOfEvent ) {
        this.listOfEvent = listOfEvent;
        recyclerViewEvent = (RecyclerView) findViewById(R.id.recyclerViewEvent);
        adapter = new AdapterEvent(this.listOfEvent , context , this);
        recyclerViewEvent.setAdapter(adapter);
        recyclerViewEvent.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dm = DatabaseManager.getInstance(context);

        loaderManager = getLoaderManager();
        // Id 1 must match the id that reloadEvents restarts. initLoader reuses a loader that
        // already exists under that id and delivers its last data.
        loaderManager.initLoader(1 , null , eventLoaderCallback);

        btnAddEvent = (Button) findViewById(R.id.btnAdd);
        btnAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                Intent intent = new Intent(context , EventDetailActivity.class);
                // The action extra tells EventDetailActivity to create an event instead of editing
                // one.
                intent.putExtra("action" , Global.ACTION_EVENT_NEW);
                startActivityForResult(intent , Global.REQUEST_CODE_NEW_EVENT);
            }
        });

        AppRater.app_launched(this);
    }

    /**
     * Clears the selection and loads every event again, with its current counts.
     */
    public void reloadEvents () {
        // The selection is cleared on the old list first, so the menu is back in normal mode
        // before the new list arrives.
        resetSelected();
        loaderManager.restartLoader(1 , null , eventLoaderCallback);
    }

    @Override
    protected void onActivityResult ( int requestCode , int resultCode , Intent data ) {
        super.onActivityResult(requestCode , resultCode , data);
        // Any result other than OK is ignored, so a screen that was cancelled causes no reload.
        if ( resultCode != RESULT_OK ) {
            return;
        }
        if ( requestCode == Global.REQUEST_CODE_NEW_EVENT
                || requestCode == Global.REQUEST_CODE_OPEN_EVENT
                || requestCode == Global.REQUEST_CODE_EDIT_EVENT ) {
            reloadEvents();
        } else if ( requestCode == Global.REQUEST_CODE_SELECT_IMPORT ) {
            // getData holds the file the user picked through the ACTION_GET_CONTENT request made
            // in onOptionsItemSelected.
            importEvents(data.getData());
        }
    }

    @Override
    public void OnItemClickCallback ( int id , String eventName ) {
        // The id and name go to ItemListActivity. Its result comes back under
        // REQUEST_CODE_OPEN_EVENT and reloads the list.
        Intent intent = new Intent(context , ItemListActivity.class);
        intent.putExtra("eventId" , id);
        intent.putExtra("eventName" , eventName);
        startActivityForResult(intent , Global.REQUEST_CODE_OPEN_EVENT);
    }

    /**
     * Scans the whole list on every call, because the selection lives only in the Event flags.
     */
    public int getNumOfSelectedEvent () {
        int count = 0;
        for ( int i = 0 ; i < listOfEvent.size() ; i++ ) {
            if ( listOfEvent.get(i).isSelected() ) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the ids in list order. The edit action uses the first one.
     */
    public ArrayList<Integer> getSelectedEventIds () {
        ArrayList<Integer> eventIds = new ArrayList<Integer>();

        for ( int i = 0 ; i < listOfEvent.size() ; i++ )
            if ( listOfEvent.get(i).isSelected() )
                eventIds.add(listOfEvent.get(i).getRowId());
        return eventIds;
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again with the new mode.
     */
    public void setMenubarMode ( int i ) {
        actionMode = i;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu ( Menu menu ) {
        super.onPrepareOptionsMenu(menu);
        // The branches below only turn items on, so the visible items come from this call plus the
        // current mode. Any other mode value shows only what this call leaves.
        Global.setAllMenuItemOff(menu);
        if ( actionMode == AdapterEvent.ACTION_MODE_NORMAL ) {
            menu.findItem(R.id.action_import).setVisible(true);
            menu.findItem(R.id.action_rateThisApp).setVisible(true);
        } else if ( actionMode == AdapterEvent.ACTION_MODE_SELECT ) {
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_export).setVisible(true);
        } else if ( actionMode == AdapterEvent.ACTION_MODE_SELECT_ONE ) {
            menu.findItem(R.id.action_edit).setVisible(true);
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_export).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        getMenuInflater().inflate(R.menu.menu_main , menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        int id = item.getItemId();

        if ( id == R.id.action_edit ) {
            // Edit is only visible in mode 1002, where exactly one event is selected.
            Intent intent = new Intent(context , EventDetailActivity.class);
            intent.putExtra("action" , Global.ACTION_EVENT_EDIT);
            intent.putExtra("eventId" , getSelectedEventIds().get(0).intValue());
            startActivityForResult(intent , Global.REQUEST_CODE_EDIT_EVENT);
        } else if ( id == R.id.action_delete ) {
            showDeleteEventsDialog();
        } else if ( id == R.id.action_export ) {
            // When the permission is missing, nothing is exported now and the selection stays as
            // it is.
            if ( isStoragePermitted() ) {
                exportEvents(getSelectedEventIds());
            }
        } else if ( id == R.id.action_import ) {
            if ( isStoragePermitted() ) {
                // Any file type can be picked. The result returns under
                // REQUEST_CODE_SELECT_IMPORT.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent , Global.REQUEST_CODE_SELECT_IMPORT);
            }
        } else if ( id == R.id.action_rateThisApp ) {
            AppRater.showRateDialog(this , null);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When the CSV files may not be written yet, asks for the permission and returns false; the
     * user then chooses the action again.
     */
    private boolean isStoragePermitted () {
        if ( ContextCompat.checkSelfPermission(context , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ) {
            return true;
        }
        ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} , 1);
        return false;
    }

    private void exportEvents ( ArrayList<Integer> eventIds ) {
        String csvPath = FileIO.genCsvPath();
        String csvName = FileIO.genCsvName();
        ArrayList<String[]> csvData = FileIO.getCsvData(dm , eventIds);
        try {
            // A missing folder or missing data becomes an IOException, so that every failure goes
            // through the same toast. On failure the selection is kept.
            if ( csvPath == null || csvData == null ) {
                throw new IOException("No folder or no data to export");
            }
            FileIO.exportCsv(csvName , csvPath , csvData);
            Toast.makeText(context , getString(R.string.exportedTo , csvPath + csvName) , Toast.LENGTH_LONG).show();
            // The selection is cleared only after the file has been written.
            resetSelected();
        } catch ( IOException e ) {
            Toast.makeText(context , getString(R.string.exportFailed) , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The imported events get new ids, and ResetAlarmService sets the alarms of those still to
     * remind.
     */
    private void importEvents ( Uri uri ) {
        try {
            // csvDataToDB returns null when it stores nothing, and that case is turned into the
            // failure below.
            ArrayList<Event> importedEvents = FileIO.csvDataToDB(dm , FileIO.importCsv(new File(uri.getPath())));
            if ( importedEvents == null ) {
                throw new IOException("No event imported");
            }
            reloadEvents();
            // Started only after a successful import, so that alarms are set for the new ids.
            startService(new Intent(context , ResetAlarmService.class));
        } catch ( Exception e ) {
            Toast.makeText(context , getString(R.string.importFailed) , Toast.LENGTH_LONG).show();
        }
    }

    private void showDeleteEventsDialog () {
        View mView = LayoutInflater.from(this)
                                   .inflate(R.layout.dialog_confirm , null);
        // Declared final so that both button listeners can dismiss the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        TextView tvMessage = (TextView) mView.findViewById(R.id.gridLayout);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvTitle);

        Button btnOk = (Button) mView.findViewById(R.id.btnOk);
        Button btnCancel = (Button) mView.findViewById(R.id.btnCancel);

        tvMessage.setText(getResources().getString(R.string.confirmDeleteEvents));
        tvTitle.setText(getResources().getString(R.string.reminder));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // The ids are read when OK is tapped, so the current selection is deleted.
                deleteEvents(getSelectedEventIds());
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
     * Deletes the events with their items and cancels their alarms, built as EventDetailActivity
     * sets them.
     */
    private void deleteEvents ( ArrayList<Integer> eventIds ) {
        // Alarms are cancelled only when the rows were deleted. The event id doubles as the
        // alarm's key passed to deleteAlarm.
        if ( dm.deleteEventsWithChild(eventIds) ) {
            AlarmUtil alarmUtil = new AlarmUtil(context);
            for ( int i = 0 ; i < eventIds.size() ; i++ ) {
                Intent intentReminderService = new Intent(context , ReminderBroadcastReceiver.class);
                intentReminderService.setAction(Global.INTENT_EVENT_REMINDER);
                intentReminderService.putExtra("eventId" , eventIds.get(i).intValue());
                alarmUtil.deleteAlarm(intentReminderService , eventIds.get(i));
            }
        } else {
            Toast.makeText(context , getString(R.string.cannotDeleteEvents) , Toast.LENGTH_LONG).show();
        }
        // Runs on success and on failure, so the selection and the menu are reset either way.
        reloadEvents();
    }

    @Override
    public void OnItemSelectCallback ( int index ) {
        // Same mode changes as ItemListActivity: 0→1 and 2→1 give single mode, 1→0 gives normal
        // mode, and 1→2 gives multiple mode.
        int numOfSelectedEvent = getNumOfSelectedEvent();
        // The count is taken before the flag flips, so the mode can be chosen from the change. For
        // example, with 1 selected, tapping another event gives 1 before and 2 after, which is
        // multiple mode. With 3 selected, clearing one gives 3 and 2, which matches no branch, so
        // the mode stays multiple.
        listOfEvent.get(index).setIsSelected(!listOfEvent.get(index).isSelected());
        adapter.notifyItemChanged(index);

        if ( getNumOfSelectedEvent() == 1 && numOfSelectedEvent == 0 ) {
            AdapterEvent.actionMode = AdapterEvent.ACTION_MODE_SELECT_ONE;
            setMenubarMode(AdapterEvent.ACTION_MODE_SELECT_ONE);
        } else if ( getNumOfSelectedEvent() == 0 && numOfSelectedEvent == 1 ) {
            AdapterEvent.actionMode = AdapterEvent.ACTION_MODE_NORMAL;
            setMenubarMode(AdapterEvent.ACTION_MODE_NORMAL);
        } else if ( getNumOfSelectedEvent() > 1 && numOfSelectedEvent == 1 ) {
            AdapterEvent.actionMode = AdapterEvent.ACTION_MODE_SELECT;
            setMenubarMode(AdapterEvent.ACTION_MODE_SELECT);
        } else if ( getNumOfSelectedEvent() == 1 && numOfSelectedEvent > 1 ) {
            AdapterEvent.actionMode = AdapterEvent.ACTION_MODE_SELECT_ONE;
            setMenubarMode(AdapterEvent.ACTION_MODE_SELECT_ONE);
        }
    }

    /**
     * Notifies each row on its own and sets both mode copies back to normal.
     */
    public void resetSelected () {
        for ( int i = 0 ; i < listOfEvent.size() ; i++ ) {
            listOfEvent.get(i).setIsSelected(false);
            adapter.notifyItemChanged(i);
        }
        actionMode = AdapterEvent.ACTION_MODE_NORMAL;
        AdapterEvent.actionMode = AdapterEvent.ACTION_MODE_NORMAL;
        invalidateOptionsMenu();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // AdapterEvent.actionMode is static, so it is reset for the next screen that uses it.
        resetSelected();
    }

    @Override
    public void OnItemCheckCallback ( int index , Object value ) {
        // An event row raises no such event.
    }
}
