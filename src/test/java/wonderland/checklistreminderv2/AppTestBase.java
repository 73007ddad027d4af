package wonderland.checklistreminderv2;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import wonderland.checklistreminderv2.adapter.AdapterEvent;
import wonderland.checklistreminderv2.adapter.AdapterItem;
import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.classes.Item;
import wonderland.checklistreminderv2.data.DatabaseManager;
import wonderland.checklistreminderv2.util.GeneralConvert;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the Robolectric tests: each test gets its own database (the DatabaseManager
 * singleton is dropped), loaders and tasks run at once, and the adapters start in normal mode.
 */
public abstract class AppTestBase {
    protected Application app;
    protected DatabaseManager dm;

    @Before
    public void setUpApp() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AdapterEvent.actionMode = AdapterEvent.ACTION_MODE_NORMAL;
        AdapterItem.actionMode = AdapterItem.ACTION_MODE_NORMAL;
        app = RuntimeEnvironment.getApplication();
        dm = DatabaseManager.getInstance(app);
    }

    @After
    public void tearDownApp() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** Dates as stored: "yyyy-MM-dd HH:mm". */
    protected int addEvent(String name, String date, boolean isNeedRemind, String remindDateTime) {
        return (int) dm.insertEvent(new Event(name, GeneralConvert.stringToDate(date), isNeedRemind,
                GeneralConvert.stringToDate(remindDateTime), false)).longValue();
    }

    protected int addItem(int eventId, String name, boolean isBring) {
        return (int) dm.insertItem(new Item(eventId, name, isBring)).longValue();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a phone-sized screen, so that its rows exist. */
    protected static RecyclerView laidOut(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The toolbar's menu, as the screen last prepared it. */
    protected static Menu menu(Activity activity) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    protected static void choose(Activity activity, int menuItemId) {
        menu(activity).performIdentifierAction(menuItemId, 0);
        idle();
    }
}
