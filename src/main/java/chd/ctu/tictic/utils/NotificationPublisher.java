/*
 * A broadcast receiver that takes a Notification and an int id from its intent's extras and posts
 * that notification through the platform notification service.
 */
package chd.ctu.tictic.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by a reminder's alarm: posts the notification that the alarm's intent carries.
 */
public class NotificationPublisher extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id extra falls back to 0, so notifications posted without one replace each
        // other.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
