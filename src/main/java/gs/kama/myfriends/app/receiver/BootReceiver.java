/*
 * Logs each received action and, on API 21 and up, schedules the preinstall tracking job. The job
 * is skipped if the install was already reported or the app is not preinstalled. The action is not
 * checked, so every broadcast delivered here takes the same path.
 */
package gs.kama.myfriends.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import gs.kama.myfriends.app.analytics.install.PreinstallTrackJobService;
import gs.kama.myfriends.app.util.AndroidUtils;
import gs.kama.myfriends.app.util.PrefUtils;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "Received action: " + action);
        // Below API 21 nothing happens beyond the log line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isNeedToTrackPreinstalledDevice(context)) {
                PreinstallTrackJobService.scheduleJob(context);
            } else {
                Log.d(TAG, "Preinstall send or not preinstall");
            }
        }
    }

    private boolean isNeedToTrackPreinstalledDevice(Context context) {
        // The stored flag is checked first, so once "pref_is_install_sent" is true the preinstall
        // check is never run.
        return !PrefUtils.getBooleanValue(context, "pref_is_install_sent") && AndroidUtils.isPreinstalled(context);
    }
}
