/*
 * Coordinates three quest sources: an in-memory cache kept for the repository's lifetime, and
 * cloud and local database sources created fresh per call. Loading asks the cache first. On a miss
 * it reads the network when one is available, otherwise the database, and stores the result in the
 * cache. Subscription toggles go to the cloud first and, on success, are mirrored into the
 * database and the cache. The constructor registers the instance with EventBus, so release must be
 * called to unregister it and drop the cache.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.data.quest.feed.QuestSubscribeEvent;
import gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource.IQuestsDataSource;
import gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource.QuestsDataSourceFactory;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.util.NetworkUtils;

public class QuestsRepository implements IQuestsRepository {

    /**
     * Created lazily by getMemoryCacheDataSource and cleared by release. The next access after
     * release builds a new, empty cache.
     */
    private IQuestsDataSource mMemoryCacheDataSource;

    public QuestsRepository() {
        EventBus.getDefault().register(this);
    }

    @Override
    public MfObservable loadQuests(final boolean useCache) {
        // Callers get the quest list, or null when no source produced data, through this
        // observable once the chosen source answers.
        final MfObservable observable = new MfObservable();

        final MfObservable cacheObservable = getMemoryCacheDataSource().loadQuests();
        cacheObservable.addObserver((o, arg) -> {
            // A null cache result (nothing saved yet, or released) or useCache false forces a
            // fresh load. For example, useCache true with a cached list returns that list without
            // touching the network or database.
            if (arg == null || !useCache) {
                final MfObservable localObservable = loadFromCloudOrLocal();
                localObservable.addObserver((localSource, quests) -> {
                    // saveQuests ignores null or empty lists, so a failed load keeps the previous
                    // cache while null is still forwarded to the caller.
                    getMemoryCacheDataSource().saveQuests((Quest.List) quests);
                    notifyFinish(observable, quests);
                });
            } else {
                notifyFinish(observable, arg);
            }
        });

        return observable;
    }

    private final IQuestsDataSource getMemoryCacheDataSource() {
        IQuestsDataSource res = mMemoryCacheDataSource;

        if (res == null) {
            res = QuestsDataSourceFactory.createMemoryCacheDataSource();
            mMemoryCacheDataSource = res;
        }

        return res;
    }

    private MfObservable loadFromCloudOrLocal() {
        // Network availability alone picks the source; the database is read only when offline.
        final boolean hasNetwork = NetworkUtils.isNetworkAvailable(App.getAppContext());

        return hasNetwork ? loadFromCloud() : loadFromLocalData();
    }

    private final MfObservable loadFromCloud() {
        final IQuestsDataSource dataSource = QuestsDataSourceFactory.createCloudDataSource();

        return dataSource.loadQuests();
    }

    private final MfObservable loadFromLocalData() {
        final IQuestsDataSource dataSource = QuestsDataSourceFactory.createLocalDataSource();

        return dataSource.loadQuests();
    }

    /**
     * Marks the observable changed before notifying, the same order every source in this package
     * follows.
     */
    private final void notifyFinish(final MfObservable observable, final Object data) {
        observable.setChanged();
        observable.notifyObservers(data);
    }

    @Override
    public MfObservable subscribeOrUnsubscribe(final Quest quest) {
        final MfObservable observable = new MfObservable();

        final IQuestsDataSource cloudDataSource = QuestsDataSourceFactory.createCloudDataSource();
        final MfObservable cloudObservable = cloudDataSource.subscribeOrUnsubscribe(quest);
        cloudObservable.addObserver((o, arg) -> {
            // A non-null arg means the cloud call succeeded. Only then is the shared Quest object
            // flipped, and the database and cache are handed the flipped quest without waiting for
            // their results.
            if (arg != null) {
                quest.setSubscribed(!quest.isSubscribed());

                final IQuestsDataSource localDataSource = QuestsDataSourceFactory.createLocalDataSource();
                localDataSource.subscribeOrUnsubscribe(quest);

                final IQuestsDataSource memoryCacheDataSource = getMemoryCacheDataSource();
                memoryCacheDataSource.subscribeOrUnsubscribe(quest);
            }

            // Failures are forwarded as null, matching the null-for-no-data convention of
            // loadQuests.
            notifyFinish(observable, arg);
        });

        return observable;
    }

    /**
     * EventBus delivers QuestSubscribeEvent here because the constructor registered this instance.
     * It sets the flag on the first cached quest whose primary id matches and does nothing when
     * the cache is empty.
     */
    public final void onEvent(QuestSubscribeEvent event) {
        final IQuestsDataSource memoryCacheDataSource = getMemoryCacheDataSource();
        final MfObservable memoryObservable = memoryCacheDataSource.loadQuests();
        memoryObservable.addObserver((o, arg) -> {
            if (arg != null && arg instanceof Quest.List) {
                final Quest.List quests = (Quest.List) arg;
                for (final Quest quest : quests) {
                    if (quest.getPrimaryId() == event.getQuestId()) {
                        quest.setSubscribed(event.isSubscribed());
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        // Releasing the cache and nulling the field means later loads start from an empty cache.
        IQuestsDataSource memoryCacheDataSource = mMemoryCacheDataSource;
        if (memoryCacheDataSource != null) {
            memoryCacheDataSource.release();
        }
        mMemoryCacheDataSource = null;

        EventBus.getDefault().unregister(this);
    }

}
