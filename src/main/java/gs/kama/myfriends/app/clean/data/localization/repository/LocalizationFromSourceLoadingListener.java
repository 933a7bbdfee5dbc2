/*
 * Callback for a finished localization load; the Robospice source may pass null.
 */
package gs.kama.myfriends.app.clean.data.localization.repository;

import gs.kama.myfriends.app.locale.Localization;

public interface LocalizationFromSourceLoadingListener {
    void onLoadingComplete(Localization localization);
}
