/*
 * Provides chat folders to callers through a single result observable per request, choosing among
 * three sources made by ChatFoldersDataSourceFactory. With caching allowed, the order is memory
 * cache, then the cloud, then the local database. A cloud success is written to both cache and
 * database, and a database hit is written to the cache. Moving chats goes to the cloud first, and
 * the local database is updated only after the cloud confirms. The memory cache and local source
 * are created lazily and reused, while a new cloud source is created for every request. The
 * repository registers on the EventBus so that a logout empties the cache.
 */
package gs.kama.myfriends.app.clean.data.chat.folders.repository;

import android.util.Log;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.clean.data.chat.folders.repository.datasource.ChatFoldersDataSourceFactory;
import gs.kama.myfriends.app.clean.data.chat.folders.repository.datasource.IChatFoldersDataSource;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.event.profile.ProfileEvent;

import java.util.List;
import java.util.Observable;

public class ChatFoldersRepository implements IChatFoldersRepository {

    private ChatFoldersDataSourceFactory mFactory = new ChatFoldersDataSourceFactory();

    private IChatFoldersDataSource mCacheDataSource;
    private IChatFoldersDataSource mLocalDataSource;

    public ChatFoldersRepository() {

        // Registration is what delivers ProfileEvent.LogoutEvent to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public Observable loadFolders(boolean useCache) {

        Log.e("", toString());
        final MfObservable resultObservable = new MfObservable();

        // Without the cache there is no database fallback, so a cloud failure reaches the caller
        // as null.
        if (useCache) {
            loadCacheFirst(resultObservable);
        } else {
            loadFromWebAndSaveToCache(resultObservable);
        }

        return resultObservable;
    }

    private final void loadCacheFirst(final MfObservable resultObservable) {
        // load from cache
        final IChatFoldersDataSource cacheSource = getCacheSource();
        Observable dataSourceObservable = cacheSource.loadFolders();

        dataSourceObservable.addObserver(new SingleUpdateObserver<ChatsFolder.List>() {
            @Override
            public void mfUpdate(Observable observable, ChatsFolder.List data) {

                // if cache data loaded successfully
                if (data != null) {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(data);
                } else {
                    // load from webAndSaveToCache
                    final Observable cloudObservable = loadFromCloud();

                    cloudObservable.addObserver(new SingleUpdateObserver<ChatsFolder.List>() {
                        @Override
                        public void mfUpdate(Observable observable, ChatsFolder.List data) {
                            if (data != null) {
                                saveToCache(data);
                                saveToDb(data);
                                resultObservable.setChanged();
                                resultObservable.notifyObservers(data);
                            } else {
                                //load from DB
                                IChatFoldersDataSource localDataSource = getLocalDataSource();

                                Observable localObservable = localDataSource.loadFolders();

                                localObservable.addObserver(new SingleUpdateObserver<ChatsFolder.List>() {
                                    @Override
                                    public void mfUpdate(Observable observable, ChatsFolder.List data) {
                                        // save to cache
                                        if (data != null && !data.isEmpty()) {
                                            saveToCache(data);
                                        }

                                        resultObservable.setChanged();
                                        resultObservable.notifyObservers(data);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lazily creates one memory cache per repository. Loads, saves and logout clearing all rely on
     * this same instance, because the cache is plain instance state.
     */
    private final IChatFoldersDataSource getCacheSource() {
        if (mCacheDataSource == null)
            mCacheDataSource = mFactory.createMemoryCacheDataSource();
        return mCacheDataSource;
    }

    /**
     * Each call builds a fresh cloud source, since that source keeps no state.
     */
    private final Observable loadFromCloud() {
        return mFactory.createCloudDataSource().loadFolders();
    }

    private final IChatFoldersDataSource getLocalDataSource() {
        if (mLocalDataSource == null)
            mLocalDataSource = mFactory.createLocalDataSource();

        return mLocalDataSource;
    }

    private final void saveToCache(ChatsFolder.List data) {
        IChatFoldersDataSource dataSource = getCacheSource();
        dataSource.saveFolders(data);
    }

    private final void saveToDb(ChatsFolder.List data) {
        IChatFoldersDataSource dataSource = getLocalDataSource();
        dataSource.saveFolders(data);
    }

    /**
     * The caller is notified even when data is null, so it can tell that the cloud request failed.
     */
    private final void loadFromWebAndSaveToCache(final MfObservable resultObservable) {
        final Observable cloudObservable = loadFromCloud();

        cloudObservable.addObserver(new SingleUpdateObserver<ChatsFolder.List>() {
            @Override
            public void mfUpdate(Observable observable, ChatsFolder.List data) {
                if (data != null) {
                    saveToCache(data);
                    saveToDb(data);
                }

                // notify for web action
                resultObservable.setChanged();
                resultObservable.notifyObservers(data);
            }
        });
    }

    /**
     * The cloud reports success by passing folderId as a Long and failure as null. Only a success
     * triggers the local database update. The caller gets the cloud value, without waiting for the
     * local move to finish.
     */
    @Override
    public Observable moveChatsToFolder(final List<String> opponentsIds, final long folderId) {
        Log.e("", toString());
        final MfObservable resultObservable = new MfObservable();

        final IChatFoldersDataSource dataSource = mFactory.createCloudDataSource();
        final Observable cloudObservable = dataSource.moveChatsToFolder(opponentsIds, folderId);

        cloudObservable.addObserver(new SingleUpdateObserver<Long>() {
            @Override
            public void mfUpdate(Observable observable, Long data) {
                if (data != null) {
                    IChatFoldersDataSource localDataSource = getLocalDataSource();
                    localDataSource.moveChatsToFolder(opponentsIds, folderId);
                }
                // notify about the cloud result
                resultObservable.setChanged();
                resultObservable.notifyObservers(data);
            }
        });

        return resultObservable;
    }

    /**
     * Clears cached folders on logout. If the cache was never created, there is nothing to clear,
     * and this does not force it into existence.
     */
    @SuppressWarnings("unused")
    public final void onEvent(ProfileEvent.LogoutEvent event) {

        IChatFoldersDataSource cacheDataSource = mCacheDataSource;
        if (cacheDataSource != null)
            cacheDataSource.saveFolders(null);
    }

    @Override
    public String toString() {
        return "chatFolders@" + hashCode();
    }
}
