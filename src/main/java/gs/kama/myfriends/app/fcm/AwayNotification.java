/*
 * Schedules and cancels a repeating alarm that broadcasts to the away-notification receiver with a
 * localized title and message. register arms the alarm; unregister cancels it and clears any away
 * notification already shown. Both build an equal PendingIntent, and that is what lets cancel
 * match the alarm set earlier.
 */
package gs.kama.myfriends.app.fcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.fcm.notifications.NotificationHandler;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.receiver.AwayNotificationBroadcastReceiver;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public abstract class AwayNotification {

    public static void register(final Context context) {
        // Despite its name, this is the first trigger time as absolute wall-clock millis, 96 hours
        // from now; with RTC the alarm does not wake the device.
        long interval = DateTime.now().plusHours(96).getMillis();
        long repeat = TimeUnit.HOURS.toMillis(96);

        getAlarmManager(context).setRepeating(AlarmManager.RTC, interval, repeat, getPendingIntent(context));
    }


    public static void unregister(Context context) {
        getAlarmManager(context).cancel(getPendingIntent(context));

        resetNotification(context);
    }

    private static void resetNotification(Context context) {
        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.cancel(NotificationHandler.getNotificationIdByType(MessageType.AWAY));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, AwayNotificationBroadcastReceiver.class);
        intent.setAction(context.getResources().getString(R.string.away_notification_aciton));

        Bundle extras = new Bundle();
        extras.putString("title", Localization.getString("$comebackNotification.messageTitle"));
        extras.putString("message", Localization.getString("$comebackNotification.messageBody"));

        intent.putExtras(extras);
        // Request code 0 and the same action make every call yield an equal PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras with the current localized strings.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
