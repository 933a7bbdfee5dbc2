/*
 * Contract for loading a localization for given metadata and reporting it through a callback.
 */
package gs.kama.myfriends.app.clean.domain.localization;

import gs.kama.myfriends.app.api.model.metadata.Metadata;

public interface ILocalizationInteractor {
    void loadLocalization(Metadata metadata, LocalizationLoadingListener listener);
}
