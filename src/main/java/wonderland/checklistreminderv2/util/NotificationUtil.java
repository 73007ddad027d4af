/*
 * Posts notifications through the system NotificationManager on one channel. The constructor
 * stores the context and channel id and name, gets the manager, and then registers the channel.
 * showNotification builds a notification on that channel, turns the given intents into a
 * back-stack PendingIntent, and posts it under the caller's id.
 */
package wonderland.checklistreminderv2.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import wonderland.checklistreminderv2.R;

public class NotificationUtil {

    private Context context = null;
    private NotificationManager notificationManager;
    private String channelId;
    private String channelName;

    public NotificationUtil(Context context, String channelId, String channelName){
        this.context = context;

        this.channelId = channelId;
        this.channelName = channelName;

        // Must come before initNotificationManager, which uses this field.
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channel
        initNotificationManager(channelId, channelName);
    }

    /**
     * Init NotificationManager Configure
     *
     */
    public void initNotificationManager(String channelId, String channelName){
        // Notification channels exist only from Android O (API 26); on older versions the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * The intent array must be non-null and non-empty, since TaskStackBuilder cannot make a
     * PendingIntent with no intents. The last intent is the one opened, and the earlier ones form
     * its back stack.
     */
    public void showNotification(String title, String body, Intent[] intent, int notificationId){
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.alarm_thick_with_space)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setContentText(body);
        // Build the back stack opened by the notification
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds every given Intent to the back stack
        for(int i=0; i < intent.length; i++){
            stackBuilder.addNextIntent(intent[i]);
        }
        // Using notificationId as the request code gives each id its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with that id.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                notificationId,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        mBuilder.setContentIntent(resultPendingIntent);
        // Posting again with the same id replaces the notification already shown.
        notificationManager.notify(notificationId, mBuilder.build());
    }
}
