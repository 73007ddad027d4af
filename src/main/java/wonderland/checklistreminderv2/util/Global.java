/*
 * Holds app-wide settings and codes shared by other classes: app and package names, the
 * notification channel id and name, a delay constant, activity request and action codes, an intent
 * action string, and one helper that hides a fixed set of menu items. The values are static, so
 * they live for the whole process.
 */
package wonderland.checklistreminderv2.util;

import android.view.Menu;

import wonderland.checklistreminderv2.R;

/**
 * This Class is Global Object that will be used by everywhere
 *
 */
public class Global {
    // Parameter
    static public boolean isShowAds = true;
    public static String APP_NAME = "CheckList Reminder";
    public static String PACKAGE_NAME = "wonderland.checklistreminderv2";
    public static String CHANNEL_NOTIFICATION_ID = "channel-01";
    /**
     * Set from APP_NAME once, when the class initializes, so later changes to APP_NAME do not
     * reach this field.
     */
    public static String CHANNEL_NOTIFICATION_NAME = APP_NAME;
    public final static int TIME_SEC_RATE_US_DELAY = 3;

    // Define Request code
    public static final int REQUEST_CODE_OPEN_EVENT = 100;
    /**
     * Request codes must stay distinct (100, 200, 400, 300 here) so result handlers can tell which
     * request returned.
     */
    public static final int REQUEST_CODE_NEW_EVENT = 200;
    public static final int REQUEST_CODE_EDIT_EVENT = 400;
    public static final int REQUEST_CODE_FROM_EVENTD_TO_ITEM_TO_EVENTD = 300;


    // Define ACTION code
    public static final int ACTION_EVENT_NEW = 110;
    public static final int ACTION_EVENT_EDIT = 120;
    public static final int ACTION_EVENT_EDIT_FINISH = 500;
    public static final int ACTION_FROM_NOTIFICATION = 600;

    public static final int REQUEST_CODE_SELECT_IMPORT = 703;

    public static final String INTENT_EVENT_REMINDER = "wonderland.checklistreminder.eventReminder";

    /**
     * Make All Menu Item off
     * @param menu
     */
    public static void setAllMenuItemOff(Menu menu){
        // The given menu must contain every id used below: findItem returns null for a missing id,
        // and the setVisible call would then throw.
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_delete2).setVisible(false);
        menu.findItem(R.id.action_export).setVisible(false);
        menu.findItem(R.id.action_import).setVisible(false);
        menu.findItem(R.id.action_delete_all).setVisible(false);
        menu.findItem(R.id.action_rateThisApp).setVisible(false);
        menu.findItem(R.id.action_otherApps).setVisible(false);
        menu.findItem(R.id.action_copy).setVisible(false);
    }

}
