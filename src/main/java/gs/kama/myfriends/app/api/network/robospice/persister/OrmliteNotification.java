package gs.kama.myfriends.app.api.network.robospice.persister;

import android.content.ContentResolver;

/**
 * A cached result that announces its own save, e.g. by notifying its content URIs.
 */
public interface OrmliteNotification {
    void saved(ContentResolver notifier);
}
