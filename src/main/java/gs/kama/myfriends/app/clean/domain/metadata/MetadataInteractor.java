/*
 * Loads metadata from the repository, then starts two follow-up requests, wish types and
 * localization, and reports to the listener once both have answered. Non-null metadata is first
 * set on the application object and starts a synchronization with its time zone info. Shared
 * fields hold the partial results and two completion flags, and checkAndNotify merges them, saves
 * the combined metadata and clears the temporaries. A generation counter, bumped by each
 * loadMetadata call, makes callbacks from an older call return early, so only the latest call
 * reaches its listener.
 */
package gs.kama.myfriends.app.clean.domain.metadata;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.clean.data.metadata.repository.IMetadataRepository;
import gs.kama.myfriends.app.clean.data.metadata.repository.MetadataFromSourceLoadingListener;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.localization.ILocalizationInteractor;
import gs.kama.myfriends.app.clean.domain.localization.LocalizationLoadingListener;
import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.selection.WishTypesLoadingListenerListener;
import gs.kama.myfriends.app.locale.Localization;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MetadataInteractor implements IMetadataInteractor {

    IMetadataRepository mMetadataRepository;
    IWishTypesInteractor mWishTypesInteractor;
    ILocalizationInteractor mLocalizationInteractor;

    /**
     * Filled by field injection, not by the constructor parameters.
     */
    @Inject
    ISynchronizeInteractor mSynchronizeInteractor;

    private List<WishType> mTempWishTypes;
    private Metadata mTempMetadata;
    private boolean mWishTypesRequestCompleted;
    private boolean mLocalicationRequestCompleted;
    /**
     * Callbacks capture this value when they are set up and do nothing if a newer loadMetadata
     * call has changed it since.
     */
    private int mLoadGeneration;

    @Inject
    public MetadataInteractor(IMetadataRepository metadataRepository,
                              IWishTypesInteractor wishTypesInteractor,
                              ILocalizationInteractor localizationInteractor) {
        // Fills the field-injected mSynchronizeInteractor from the synchronize component.
        DiManager.getSynchronizeComponent().inject(this);
        mMetadataRepository = metadataRepository;
        mWishTypesInteractor = wishTypesInteractor;
        mLocalizationInteractor = localizationInteractor;
    }

    @Override
    public void loadMetadata(final MetadataLoadingListener listener) {
        // Flags are reset at the start of each call, so the new call waits for both follow-ups of
        // its own round.
        mWishTypesRequestCompleted = false;
        mLocalicationRequestCompleted = false;
        final int generation = ++mLoadGeneration;

        mMetadataRepository.loadMetadata(new MetadataFromSourceLoadingListener() {
            @Override
            public void onLoadComplete(Metadata metadata) {
                // Example: if loadMetadata is called twice, the first call's callback holds
                // generation 1, sees mLoadGeneration 2 and stops here.
                if (generation != mLoadGeneration) {
                    return;
                }
                mTempMetadata = metadata;
                if (null != mTempMetadata) {
                    ((App) AppContext.getApplication()).setMetadata(mTempMetadata);
                    mSynchronizeInteractor.doSynchronize(mTempMetadata.getTimeZoneInfo());
                }
                // Both follow-ups run even when metadata is null; checkAndNotify then reports null
                // to the listener.
                loadWishTypesAndNotify(listener);
                loadLocalization(metadata, listener);
            }
        });

    }

    private void loadWishTypesAndNotify(final MetadataLoadingListener listener) {
        // Reads the current generation rather than taking it as a parameter; this runs from a
        // callback that has just passed its generation check, so the values match.
        final int generation = mLoadGeneration;
        if (null != mWishTypesInteractor) {
            mWishTypesInteractor.loadWishTypes(new WishTypesLoadingListenerListener() {
                @Override
                public void onLoadFinished(List<WishType> wishTypes) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    mTempWishTypes = wishTypes;
                    mWishTypesRequestCompleted = true;
                    checkAndNotify(listener);
                }
            });
        }
    }

    private void checkAndNotify(MetadataLoadingListener listener) {
        // Only the second of the two callbacks to arrive gets past this check.
        if (mWishTypesRequestCompleted && mLocalicationRequestCompleted) {
            if (null != mTempMetadata && null != mTempWishTypes) {
                // Stores a copy of the list rather than the list the wish types interactor
                // returned.
                mTempMetadata.setWishTypes(new ArrayList<>(mTempWishTypes));
                if (null != mMetadataRepository) {
                    mMetadataRepository.saveMetaData(mTempMetadata);
                }
                if (null != listener) {
                    listener.onMetadataLoaded(mTempMetadata);
                }
            } else {
                if (null != listener) {
                    listener.onMetadataLoaded(null);
                }
            }
            // Temporaries are cleared after either outcome; the completion flags stay true until
            // the next loadMetadata call resets them.
            mTempMetadata = null;
            mTempWishTypes = null;
        }
    }

    private void loadLocalization(final Metadata metadata, final MetadataLoadingListener listener) {
        final int generation = mLoadGeneration;
        if (null != mLocalizationInteractor) {
            mLocalizationInteractor.loadLocalization(metadata, new LocalizationLoadingListener() {
                @Override
                public void onLoadingComplete(Localization localization) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    // The localization result itself is not kept here; only its arrival counts
                    // toward notification.
                    mLocalicationRequestCompleted = true;
                    checkAndNotify(listener);
                }
            });
        }
    }
}
