/*
 * Loads wish types from three sources in order: a cache source, then the cloud source, then the
 * local database as a fallback, all taken from WishTypeDataSourceFactory. Results reach the caller
 * only through the listener. Fresh cloud data goes to the listener first, is then written to the
 * cache and the database, and has its icons preloaded through Glide. Data recovered from the
 * database refills only the cache. getFromCache creates the cache source lazily, and loadWishTypes
 * calls it before any path that saves to the cache.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.datasource.IWishTypeDataSource;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.datasource.WishTypeDataSourceFactory;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypeNetworkObject;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.List;

public class WishTypesRepository implements IWishTypesRepository {

    private static final String TAG = "WishTypesRepository";

    private WishTypeDataSourceFactory mFactory;
    private IWishTypeDataSource mCacheDataSource;
    /**
     * Shared by every preload: high priority, with the memory cache left enabled.
     */
    private RequestOptions mWishTypeGlideOptions = new RequestOptions()
            .priority(Priority.HIGH)
            .skipMemoryCache(false);

    public WishTypesRepository() {
        mFactory = new WishTypeDataSourceFactory();
    }

    @Override
    public List<WishTypeNetworkObject> loadWishTypes(WishTypesFromSourceLoadingListener loadingListener) {
        List<WishTypeNetworkObject> fromCache = getFromCache();
        // Only null counts as a cache miss; a non-null empty list from the cache is passed on and
        // the web is not tried.
        if (fromCache != null) {
            if (loadingListener != null) {
                loadingListener.onLoadFinished(fromCache);
            }
        } else {
            loadFromWeb(loadingListener);
        }

        // Always null, so callers must take the data from the listener.
        return null;
    }

    private final List<WishTypeNetworkObject> getFromCache() {
        if (mCacheDataSource == null) {
            mCacheDataSource = mFactory.createCacheDataSource();
        }
        // Passes no listener and relies on the returned list; a null return sends loadWishTypes to
        // the web.
        return mCacheDataSource.loadWishTypes(null);
    }

    private final void loadFromDb(final WishTypesFromSourceLoadingListener listener) {
        IWishTypeDataSource source = mFactory.createLocalDataSource();
        source.loadWishTypes(listener);
    }

    private final void loadFromWeb(final WishTypesFromSourceLoadingListener listener) {
        IWishTypeDataSource source = mFactory.createCloudDataSource();
        source.loadWishTypes(new WishTypesFromSourceLoadingListener() {
            @Override
            public void onLoadFinished(final List<WishTypeNetworkObject> data) {
                Log.e(TAG, "web result = " + ((data == null) ? "failed" : data.size()));
                if (data != null && !data.isEmpty()) {
                    // The listener is called before the cache, database and image work start.
                    if (listener != null) {
                        listener.onLoadFinished(data);
                    }
                    // mCacheDataSource is non-null here because loadWishTypes ran getFromCache
                    // before reaching loadFromWeb.
                    saveToCache(data);
                    saveToDb(data);
                    downloadAllImages(data);
                } else {
                    // Web load failed or returned nothing: fall back to the local database
                    loadFromDb(new WishTypesFromSourceLoadingListener() {
                        @Override
                        public void onLoadFinished(List<WishTypeNetworkObject> data) {
                            // Database data is not saved back to the database. Null or empty data
                            // skips the cache but is still forwarded, so the listener can receive
                            // null.
                            if (data != null && !data.isEmpty()) {
                                saveToCache(data);
                                downloadAllImages(data);
                            }
                            if (listener != null) {
                                listener.onLoadFinished(data);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the factory for a local source on each save rather than keeping one.
     */
    private final void saveToDb(final List<WishTypeNetworkObject> data) {
        IWishTypeDataSource source = mFactory.createLocalDataSource();
        source.saveWishTypes(data);
    }

    private final void saveToCache(final List<WishTypeNetworkObject> data) {
        mCacheDataSource.saveWishTypes(data);
    }


    private void downloadAllImages(List<WishTypeNetworkObject> data) {
        if (data != null) {
            Log.e(TAG, "total count = " + data.size());
            // Runs one Glide preload for each item's icon URI, all with the shared options above.
            for (WishTypeNetworkObject item : data) {
                // preload() loads at original size with no view attached, so the only effect is to
                // fill Glide's caches.
                Glide.with(App.getAppContext())
                        .load(item.getIconUri())
                        .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                        .apply(mWishTypeGlideOptions)
                        .preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
        }
    }
}
