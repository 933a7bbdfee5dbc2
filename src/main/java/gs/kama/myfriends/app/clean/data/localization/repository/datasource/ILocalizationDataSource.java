/*
 * Contract for a localization backend: loadLocalization reports its outcome through the listener,
 * and saveLocalization stores a localization. LocalizationRepository calls both through this type.
 */
package gs.kama.myfriends.app.clean.data.localization.repository.datasource;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.clean.data.localization.repository.LocalizationFromSourceLoadingListener;
import gs.kama.myfriends.app.locale.Localization;

public interface ILocalizationDataSource {
    void loadLocalization(Metadata mMetaData, LocalizationFromSourceLoadingListener listener);
    void saveLocalization(Localization localization);
}
