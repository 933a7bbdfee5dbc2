/*
 * Callback receiving a loaded localization, which may be null.
 */
package gs.kama.myfriends.app.clean.domain.localization;

import gs.kama.myfriends.app.locale.Localization;

public interface LocalizationLoadingListener {
    void onLoadingComplete(Localization localization);
}
