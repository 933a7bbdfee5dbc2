package gs.kama.myfriends.app.api.network.robospice;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

/**
 * Spice manager bound to the app's spice service (NetworkService).
 */
public class DefaultSpiceManager extends SpiceManager {

    public DefaultSpiceManager(Class<? extends SpiceService> spiceServiceClass) {
        super(spiceServiceClass);
    }
}
