/*
 * Opens this app's store page by viewing a market link built from Global.PACKAGE_NAME through the
 * given context.
 */
package wonderland.checklistreminderv2.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Market {
    /**
     * Opens this app's page in the store.
     */
    public static void rateThisApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Global.PACKAGE_NAME)));
    }
}
