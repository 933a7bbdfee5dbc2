/*
 * Contract for loading a localization for given metadata through a listener callback, and for
 * saving one.
 */
package gs.kama.myfriends.app.clean.data.localization.repository;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.locale.Localization;

public interface ILocalizationRepository {
    void loadLocalization(Metadata mMetaData, LocalizationFromSourceLoadingListener listener);
    void saveLocalization(Localization localization);
}
