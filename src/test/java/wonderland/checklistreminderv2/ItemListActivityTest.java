/*
 * Drives the item list screen for one event, checking that it shows only that event's items, adds
 * new ones on top, toggles the brought flag, and edits, deletes and copies the rows chosen by long
 * click and tap. Each test seeds events and items through inherited helpers, opens the screen with
 * an intent carrying the event id, then acts on views and compares what the rows show with what dm
 * returns for the event. The tests expect adapter positions to follow stored order while the
 * screen lists rows newest at the top, so row() and shownNames can disagree on which item comes
 * first.
 */
package wonderland.checklistreminderv2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import wonderland.checklistreminderv2.adapter.AdapterItem.ItemViewHolder;
import wonderland.checklistreminderv2.classes.Item;
import wonderland.checklistreminderv2.util.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest extends AppTestBase {

    /**
     * Passes the two extras the screen reads and runs setup(), which creates, starts and resumes
     * the activity; idle() follows so the loaded list is bound before the caller inspects rows.
     */
    private ItemListActivity open(int eventId) {
        Intent intent = new Intent(app, ItemListActivity.class)
                .putExtra("eventId", eventId).putExtra("eventName", "Trip");
        ItemListActivity activity = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Looks up by adapter position, not by place on screen, and returns null when no row is bound
     * at that position; the cast expects every row of recyclerViewItem to be an ItemViewHolder.
     */
    private static ItemViewHolder row(ItemListActivity activity, int position) {
        return (ItemViewHolder) laidOut(activity, R.id.recyclerViewItem).findViewHolderForAdapterPosition(position);
    }

    /** The item names as the screen shows them, top to bottom. */
    private static List<String> shownNames(ItemListActivity activity) {
        RecyclerView list = laidOut(activity, R.id.recyclerViewItem);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // Child index order need not match where rows are drawn, so rows are sorted by their top
        // edge; rows at tops 96, 0 and 48 come out in the order 0, 48, 96, top to bottom.
        rows.sort(Comparator.comparingInt(View::getTop));
        List<String> shown = new ArrayList<>();
        for (View row : rows) {
            shown.add(((ItemViewHolder) list.getChildViewHolder(row)).tvItemName.getText().toString());
        }
        return shown;
    }

    /**
     * getItemsWithEventIds takes a list of ids, so the single id is wrapped; the tests read the
     * result in insertion order.
     */
    private List<Item> stored(int eventId) {
        return dm.getItemsWithEventIds(new ArrayList<>(Arrays.asList(eventId)));
    }

    @Test
    public void listLoadsTheEventsItemsAndAddPutsANewOneOnTop() {
        // Gym with its own item checks that the screen filters by the eventId extra rather than
        // listing every item.
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        int gym = addEvent("Gym", "2027-07-02 18:00", false, "2027-07-02 18:00");
        addItem(trip, "Tent", false);
        addItem(gym, "Towel", false);
        ItemListActivity activity = open(trip);
        assertEquals(Arrays.asList("Tent"), shownNames(activity));

        // An empty field only raises the toast; the stored count staying at 1 proves nothing was
        // inserted.
        activity.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please insert the item name.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(trip).size());

        ((EditText) activity.findViewById(R.id.etAddItem)).setText("Map");
        activity.findViewById(R.id.btnAdd).performClick();
        // The new item is drawn above Tent, yet storage keeps insertion order, so Map is stored at
        // index 1.
        assertEquals(Arrays.asList("Map", "Tent"), shownNames(activity));
        assertEquals("Map", stored(trip).get(1).getItemName());
        assertEquals(1, stored(gym).size());
    }

    @Test
    public void addWaitsForTheListAndLeavingBeforeItLoadsIsSafe() {
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        Intent intent = new Intent(app, ItemListActivity.class).putExtra("eventId", trip);
        // Only created, not started or resumed, so the list has not loaded and an Add click at
        // this point must store nothing.
        ActivityController<ItemListActivity> controller = Robolectric.buildActivity(ItemListActivity.class, intent).create();
        ItemListActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.etAddItem)).setText("Map");
        activity.findViewById(R.id.btnAdd).performClick();
        assertEquals(0, stored(trip).size());

        // Once resumed and idle the list is loaded; the text typed earlier is still in the field,
        // so the second click adds Map.
        controller.start().resume();
        idle();
        activity.findViewById(R.id.btnAdd).performClick();
        assertEquals(Arrays.asList("Map"), shownNames(activity));
        // A second instance destroyed right after create, before its list can load, must finish
        // without throwing.
        Robolectric.buildActivity(ItemListActivity.class, intent).create().destroy();
    }

    @Test
    public void tapOnRowOrCheckboxFlipsBrought() {
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        addItem(trip, "Tent", false);
        ItemListActivity activity = open(trip);

        // With nothing selected a plain tap toggles brought instead of selecting, turning on both
        // the stored flag and the row's checkbox.
        row(activity, 0).itemView.performClick();
        assertTrue(stored(trip).get(0).isBring());
        assertTrue(row(activity, 0).cbIsBring.isChecked());

        // Tapping the checkbox itself flips the same flag back, keeping storage and checkbox in
        // step.
        row(activity, 0).cbIsBring.performClick();
        assertFalse(stored(trip).get(0).isBring());
        assertFalse(row(activity, 0).cbIsBring.isChecked());
    }

    @Test
    public void editRenamesTheSelectedItemAndRefusesABlankName() {
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        addItem(trip, "Tent", false);
        addItem(trip, "Map", false);
        ItemListActivity activity = open(trip);

        // A long click starts selection with one row, so all three actions are visible.
        row(activity, 0).itemView.performLongClick();
        Menu one = menu(activity);
        assertTrue(one.findItem(R.id.action_edit).isVisible());
        assertTrue(one.findItem(R.id.action_delete).isVisible());
        assertTrue(one.findItem(R.id.action_copy).isVisible());
        // During selection a tap adds or removes a row: with two selected, edit hides because it
        // works on one item, and the second tap leaves only Tent selected.
        row(activity, 1).itemView.performClick();
        assertFalse(menu(activity).findItem(R.id.action_edit).isVisible());
        row(activity, 1).itemView.performClick();

        choose(activity, R.id.action_edit);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText value = dialog.findViewById(R.id.etValue);
        assertEquals("Tent", value.getText().toString());
        // A name of spaces counts as blank: the warning shows and the dialog stays open.
        value.setText("  ");
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvWarning).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A valid name closes the dialog and renames Tent both at storage index 0 and at adapter
        // position 0.
        value.setText("Big tent");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Big tent", stored(trip).get(0).getItemName());
        assertEquals("Big tent", row(activity, 0).tvItemName.getText().toString());
        // A successful edit clears the selection, so the selection actions are hidden again.
        assertFalse(menu(activity).findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedItems() {
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        addItem(trip, "Tent", false);
        addItem(trip, "Map", false);
        addItem(trip, "Torch", false);
        ItemListActivity activity = open(trip);

        // Positions 0 and 2 hold Tent and Torch; confirming the dialog deletes both, and idle()
        // lets the list reload before it is read.
        row(activity, 0).itemView.performLongClick();
        row(activity, 2).itemView.performClick();
        choose(activity, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();

        assertEquals(1, stored(trip).size());
        assertEquals(Arrays.asList("Map"), shownNames(activity));
        assertFalse(menu(activity).findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void copyPutsTheSelectedNamesOnTheClipboardInScreenOrder() {
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        addItem(trip, "Tent", false);
        addItem(trip, "Map", false);
        addItem(trip, "Torch", false);
        ItemListActivity activity = open(trip);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // The middle row alone copies just Map; copy then ends the selection, so the next long
        // click starts afresh.
        row(activity, 1).itemView.performLongClick();
        choose(activity, R.id.action_copy);
        assertEquals("Map", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Positions 0 and 2 are Tent and Torch, but the clip follows screen order, top first, so
        // Torch comes before Tent with a newline between, and the list itself is unchanged.
        row(activity, 0).itemView.performLongClick();
        row(activity, 2).itemView.performClick();
        choose(activity, R.id.action_copy);
        assertEquals("Torch\nTent", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Arrays.asList("Torch", "Map", "Tent"), shownNames(activity));
        assertFalse(menu(activity).findItem(R.id.action_copy).isVisible());
    }

    @Test
    public void adBannerLoadsOnlyWhenAdsAreShown() {
        int trip = addEvent("Trip", "2027-07-01 09:30", false, "2027-07-01 09:30");
        // With the default flag the banner view is visible.
        assertEquals(View.VISIBLE, open(trip).findViewById(R.id.adView).getVisibility());
        // Global.isShowAds is shared static state, so finally restores it; a failure here would
        // otherwise leave ads off for later tests in the same run.
        Global.isShowAds = false;
        try {
            assertEquals(View.GONE, open(trip).findViewById(R.id.adView).getVisibility());
        } finally {
            Global.isShowAds = true;
        }
    }
}
