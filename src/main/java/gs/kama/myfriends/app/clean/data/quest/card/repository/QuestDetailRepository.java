/*
 * Connects the quest detail screen's data to a network source and a database source, both built by
 * the factory in the constructor. Cloud loads are chained: each remote result goes to the matching
 * local save, and only the value that save publishes reaches the caller's observable. Subscribe
 * and unsubscribe call the network first. They update the local subscription flag only on a true
 * reply, and in that case also post a QuestSubscribeEvent on the default EventBus. Each public
 * method other than the local loads creates a fresh observable for its result.
 */
package gs.kama.myfriends.app.clean.data.quest.card.repository;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.request.action.QuestFeedRequest;
import gs.kama.myfriends.app.clean.data.quest.card.repository.datasource.IQuestDetailDataSource;
import gs.kama.myfriends.app.clean.data.quest.card.repository.datasource.QuestDetailDataSourceFactory;
import gs.kama.myfriends.app.clean.data.quest.feed.QuestSubscribeEvent;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

public class QuestDetailRepository implements IQuestDetailRepository {

    private MfObservable mQuestSaveObservable;
    private IQuestDetailDataSource mCloudDataSource;
    private IQuestDetailDataSource mLocalDataSource;
    private QuestDetailDataSourceFactory mFactory;

    private QuestFeedRequest mPhotosRequest;

    /**
     * Each repository gets its own pair of sources, and the local one holds its own MFExecutor
     * instance.
     */
    public QuestDetailRepository() {
        mFactory = new QuestDetailDataSourceFactory();
        mLocalDataSource = mFactory.createLocalDataSource();
        mCloudDataSource = mFactory.createCloudDataSource();
        mQuestSaveObservable = new MfObservable();
    }

    @Override
    public Observable loadQuestFromLocal(long id) {
        // Reads straight from the database with no network call; a missing row and a database
        // error both arrive as null.
        return mLocalDataSource.loadQuest(id);
    }

    @Override
    public Observable loadQuestFromCloud(long id) {

        // The result observable is returned at once and fires only after both the network load and
        // the local save have reported.
        final MfObservable resultObservable = new MfObservable();
        mCloudDataSource.loadQuest(id).addObserver(new SingleUpdateObserver<Quest>() {
            @Override
            public void mfUpdate(Observable observable, Quest data) {
                // A network failure arrives here as null; the local save skips writing and
                // republishes null. A failed write is logged there, and the received quest is
                // still forwarded.
                mLocalDataSource.saveQuest(data).addObserver(new SingleUpdateObserver<Quest>() {
                    @Override
                    public void mfUpdate(Observable saveObservable, Quest savedData) {
                        resultObservable.setChanged();
                        resultObservable.notifyObservers(savedData);
                    }
                });
            }
        });
        return resultObservable;
    }

    @Override
    public Observable loadRatingFromLocal(long id) {
        return mLocalDataSource.loadRating(id);
    }

    @Override
    public Observable loadRatingFromCloud(long id) {
        final MfObservable resultObservable = new MfObservable();
        mCloudDataSource.loadRating(id).addObserver(new SingleUpdateObserver<Participant.List>() {
            @Override
            public void mfUpdate(Observable observable, final Participant.List data) {
                // The quest id is passed along because the participant list is stored against this
                // quest. Null or empty lists pass through unsaved, and a failed write still
                // forwards the received list.
                mLocalDataSource.saveRating(id, data).addObserver(new SingleUpdateObserver<Participant.List>() {
                    @Override
                    public void mfUpdate(Observable saveObservable, Participant.List savedData) {
                        resultObservable.setChanged();
                        resultObservable.notifyObservers(savedData);
                    }
                });
            }
        });
        return resultObservable;
    }

    @Override
    public Observable loadPhotos(long id, long lastId, int limit) {
        final MfObservable resultObservable = new MfObservable();
        // Photos are fetched only from the network, with lastId 0 selecting the first page; the
        // local source is used just to store the page.
        mCloudDataSource.loadPhotos(id, lastId, limit).addObserver(new SingleUpdateObserver<ActionWrapper.List>() {
            @Override
            public void mfUpdate(Observable observable, ActionWrapper.List data) {
                // Unlike the quest and rating saves, a failed photo write publishes null instead
                // of the received page.
                mLocalDataSource.savePhotos(id, data).addObserver(new SingleUpdateObserver<ActionWrapper.List>() {
                    @Override
                    public void mfUpdate(Observable saveObservable, ActionWrapper.List savedData) {
                        resultObservable.setChanged();
                        resultObservable.notifyObservers(savedData);
                    }
                });
            }
        });
        return resultObservable;
    }

    @Override
    public Observable subscribeQuest(final long id) {
        // Each call returns its own observable, which receives only the result of this call.
        final MfObservable resultObservable = new MfObservable();
        mCloudDataSource.subscribeQuest(id).addObserver(new SingleUpdateObserver<Boolean>() {
            @Override
            public void mfUpdate(Observable observable, Boolean success) {
                // A null success means the request failed. Null and false both skip the local
                // write and are forwarded unchanged.
                if (success != null && success) {
                    // The caller receives the local save's Boolean, not the network's, and it is
                    // true even when the quest is not cached.
                    mLocalDataSource.saveQuest(id, true).addObserver(forwardTo(resultObservable));
                    // The event is posted as soon as the save has been submitted, without waiting
                    // for its result.
                    EventBus.getDefault().post(new QuestSubscribeEvent(id, true));
                } else {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(success);
                }
            }
        });
        return resultObservable;
    }

    @Override
    public Observable unSubscribeQuest(final long id) {
        final MfObservable resultObservable = new MfObservable();
        mCloudDataSource.unSubscribeQuest(id).addObserver(new SingleUpdateObserver<Boolean>() {
            @Override
            public void mfUpdate(Observable observable, Boolean success) {
                // Mirrors subscribeQuest with the flag set to false; a false or failed network
                // reply leaves the stored flag untouched.
                if (success != null && success) {
                    mLocalDataSource.saveQuest(id, false).addObserver(forwardTo(resultObservable));
                    EventBus.getDefault().post(new QuestSubscribeEvent(id, false));
                } else {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(success);
                }
            }
        });
        return resultObservable;
    }

    /**
     * Forwards the local save result to the shared observable.
     */
    private SingleUpdateObserver<Boolean> mQuestSaveObserver = new SingleUpdateObserver<Boolean>() {
        @Override
        public void mfUpdate(Observable observable, Boolean result) {
            mQuestSaveObservable.setChanged();
            mQuestSaveObservable.notifyObservers(result);
        }
    };

    /**
     * Builds a relay for a single call. setChanged must come first because java.util.Observable
     * delivers nothing unless the changed flag is set.
     */
    private SingleUpdateObserver<Boolean> forwardTo(final MfObservable target) {
        return new SingleUpdateObserver<Boolean>() {
            @Override
            public void mfUpdate(Observable observable, Boolean result) {
                target.setChanged();
                target.notifyObservers(result);
            }
        };
    }
}
