/*
 * Loads the localization through Robospice. Each loadLocalization call starts a new spice manager
 * and wraps a LocalizationRequest, built from the current language and the metadata's version, in
 * a cached request. The result is reported to the listener. A failure triggers one more full
 * attempt; after that the listener receives null. saveLocalization hands the localization to the
 * application object.
 */
package gs.kama.myfriends.app.clean.data.localization.repository.datasource;

import com.blandware.android.atleap.AppContext;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.network.robospice.DefaultCachedSpiceRequest;
import gs.kama.myfriends.app.api.network.robospice.DefaultSpiceManager;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.clean.data.localization.repository.LocalizationFromSourceLoadingListener;
import gs.kama.myfriends.app.locale.Localization;

class LocalizationRobospiceDataSource implements ILocalizationDataSource {

    private static final int CACHE_DURATION = 1;
    private static final int RETRY_MAX_COUNT = 1;
    /**
     * The counter is never reset, so one instance retries once at most over its whole life.
     * LocalizationRepository creates a new instance for each load.
     */
    private int mRetryCount = 0;


    @Override
    public void loadLocalization(final Metadata metadata, final LocalizationFromSourceLoadingListener listener) {
        final String language = Localization.getLanguage();
        // Null metadata gives a null version. LocalizationRequest then asks the server for the
        // version, or falls back to the last cached localization.
        final String version = metadata == null ? null : metadata.getLocalizationVersion();
        final DefaultSpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
        if (!spiceManager.isStarted()) {
            spiceManager.start(App.getAppContext());
        }
        final LocalizationRequest request = new LocalizationRequest(language, version);
        final DefaultCachedSpiceRequest<Localization> spiceRequest = new DefaultCachedSpiceRequest<>(
                request, null, CACHE_DURATION);
        // Copies the offline flag that LocalizationRequest sets in its constructor onto the spice
        // request.
        spiceRequest.setOffline(request.isOffline());
        // Allows an expired cached localization to be used, since the cache duration is only one
        // unit.
        spiceRequest.setAcceptingDirtyCache(true);
        spiceManager.execute(spiceRequest, new RequestListener<Localization>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // The manager is stopped on both paths. A retry builds and starts a fresh manager
                // of its own.
                DefaultSpiceManager.stopAfterListener(spiceManager);
                if (mRetryCount < RETRY_MAX_COUNT) {
                    mRetryCount++;
                    loadLocalization(metadata, listener);
                } else if (listener != null) {
                    listener.onLoadingComplete(null);
                }
            }

            @Override
            public void onRequestSuccess(Localization properties) {
                DefaultSpiceManager.stopAfterListener(spiceManager);
                if (listener != null) {
                    listener.onLoadingComplete(properties);
                }
            }
        });
    }

    @Override
    public void saveLocalization(Localization localization) {
        ((App)AppContext.getApplication()).setLocalization(localization);
    }
}
