/*
 * Routes notify and cancel calls to the platform `NotificationManager` on Android O and later, and
 * to `NotificationManagerCompat` below that. Each manager is created lazily from the application
 * context and cached in a static field. The first fetch of the platform manager also creates a
 * channel with id "default" if it does not exist yet.
 */
package gs.kama.myfriends.app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.locale.Localization;

public class NotificationManagerWrapper {

    @Nullable
    private static NotificationManager sNotificationManager;
    @Nullable
    private static NotificationManagerCompat sNotificationManagerCompat;


    /**
     * The request id is the notification id, so a repeated `notify` replaces the notification and
     * `cancel` with the same value removes it.
     */
    public static void notify(int requestId, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotifyManager().notify(requestId, notification);
        } else {
            getNotifyManagerCompat().notify(requestId, notification);
        }
    }

    public static void cancel(int requestId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotifyManager().cancel(requestId);
        } else {
            getNotifyManagerCompat().cancel(requestId);
        }
    }

    @Nullable
    private static NotificationManager getNotifyManager() {
        // The channel step runs only on the first fetch; later calls return the cached manager
        // directly.
        if (sNotificationManager == null) {
            sNotificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            createNotificationChannel();
        }
        return sNotificationManager;
    }

    private static void createNotificationChannel() {
        // Reached only through the O-and-later branch, where `NotificationChannel` exists. An
        // existing channel is left as is, and the name is resolved from a localization key when
        // the channel is created.
        if (sNotificationManager != null && sNotificationManager.getNotificationChannel("default") == null) {
            NotificationChannel channel = new NotificationChannel("default",
                    Localization.getString("$notification.channel.default.name"),
                    NotificationManager.IMPORTANCE_DEFAULT);
            sNotificationManager.createNotificationChannel(channel);
        }
    }

    @NonNull
    private static NotificationManagerCompat getNotifyManagerCompat() {
        if (sNotificationManagerCompat == null) {
            sNotificationManagerCompat = NotificationManagerCompat.from(App.getAppContext());
        }
        return sNotificationManagerCompat;
    }
}
