package gs.kama.myfriends.app.api.network.robospice;

import android.os.Handler;
import android.os.Looper;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

/**
 * Spice manager bound to the app's spice service (NetworkService).
 */
public class DefaultSpiceManager extends SpiceManager {

    public DefaultSpiceManager(Class<? extends SpiceService> spiceServiceClass) {
        super(spiceServiceClass);
    }

    /**
     * Stops the manager once the request listener that calls this has returned: stopping inside
     * the listener would also drop the queued results of other requests.
     */
    public static void stopAfterListener(SpiceManager manager) {
        new Handler(Looper.getMainLooper()).post(manager::shouldStop);
    }
}
