/*
 * Runs as an Android service that is driven by a mode extra in its start intents. MODE_STOP leaves
 * the foreground and stops the service. Any other mode, or a missing extra, starts calling for a
 * logged-in user through CallHelper, using cached credentials and zero ids. The service does not
 * support binding.
 */
package gs.kama.myfriends.app.calls;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import gs.kama.myfriends.app.util.AccountUtils;

public class ForegroundCallService extends Service {

    public static final int MODE_CALLING = 0;
    public static final int MODE_START_TALK = 1;
    public static final int MODE_STOP = 2;
    private static final String EXTRA_MODE = "MODE";
    private static final long ID_UNSET = 0;

    public static Intent createIntent(Context context, int mode) {
        return new Intent(context, ForegroundCallService.class)
                .putExtra(EXTRA_MODE, mode);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // With no extra present, the mode defaults to MODE_CALLING, so plain start intents
            // also start calling.
            int mode = intent.getIntExtra(EXTRA_MODE, MODE_CALLING);
            if (mode == MODE_STOP) {
                stopForeground(true);
                stopSelf();
                // The service is not restarted after a stop.
                return START_NOT_STICKY;
            }

            // MODE_CALLING and MODE_START_TALK are handled the same way here.
            startCallServiceForLoginedUsers();
        }

        // Non-stop starts, and a null intent, return the base Service restart policy.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startCallServiceForLoginedUsers() {
        if (!TextUtils.isEmpty(AccountUtils.getCurrentUserId())) {
            // A null profile makes init reuse the cached id and name.
            CallHelper.getInstance().init(null);
            CallHelper.getInstance().startCall(ID_UNSET, ID_UNSET);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
