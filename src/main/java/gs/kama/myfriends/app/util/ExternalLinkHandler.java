package gs.kama.myfriends.app.util;

import android.content.Context;
import android.text.TextUtils;

import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;

/**
 * Opens a link from a server message: a link to the app's own profiles, posts or photos opens in
 * the app, any other in the browser.
 */
public final class ExternalLinkHandler {

    private ExternalLinkHandler() {
    }

    /**
     * The spice helper is the caller's, for links that need a request of the app.
     */
    public static void openExternalLink(Context context, SpiceManagerHelper spiceHelper, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        if (!DeepLinkHandler.handleUrl(link)) {
            AndroidUtils.openUrlInExternalBrowser(context, link);
        }
    }
}
