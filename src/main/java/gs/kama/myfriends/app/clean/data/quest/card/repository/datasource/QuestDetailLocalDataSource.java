/*
 * Reads and writes quest details, participant lists, photo feed entries and the subscription flag
 * in the app database, using OrmLite DAOs and request helpers. Each public method wraps a private
 * perform method. It submits that method to its MFExecutor with a callback that publishes the
 * return value on a fresh MfObservable, which is returned to the caller. Errors are logged or
 * printed and turned into null, false or the unchanged input instead of being thrown, so callers
 * read outcomes only from the published value. Network-only operations throw
 * UnsupportedOperationException.
 */
package gs.kama.myfriends.app.clean.data.quest.card.repository.datasource;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.model.BatchResult;
import gs.kama.myfriends.app.api.network.request.action.QuestFeedRequest;
import gs.kama.myfriends.app.api.network.request.quest.QuestParticipantsRequest;
import gs.kama.myfriends.app.api.network.request.quest.QuestRequest;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.event.quest.QuestEvent;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;

import java.sql.SQLException;
import java.util.List;
import java.util.Observable;

class QuestDetailLocalDataSource implements IQuestDetailDataSource {

    /**
     * Each data source instance has its own executor, which runs every database task this class
     * submits.
     */
    private MFExecutor mExecutor = new MFExecutor();

    public QuestDetailLocalDataSource() {
    }

    @Override
    public Observable loadQuest(long id) {

        final MfObservable resultObservable = new MfObservable();
        // Observers receive only the returned Quest; null covers both a missing row and a query
        // error.
        mExecutor.submit(() -> performQuestLoad(id), result -> {
            resultObservable.setChanged();
            resultObservable.notifyObservers(result);
        });
        return resultObservable;
    }

    @Override
    public Observable saveQuest(Quest quest) {
        final MfObservable resultObservable = new MfObservable();
        mExecutor.submit(() -> performQuestSave(quest), result -> {
            resultObservable.setChanged();
            resultObservable.notifyObservers(result);
        });
        return resultObservable;
    }

    @Override
    public Observable saveQuest(long questId, Boolean isSubscribed) {
        final MfObservable resultObservable = new MfObservable();
        // Publishes true once the query ran, even if no quest row existed, and false on a null
        // flag or a database error.
        mExecutor.submit(() -> performQuestSave(questId, isSubscribed), result -> {
            resultObservable.setChanged();
            resultObservable.notifyObservers(result);
        });
        return resultObservable;
    }

    @Override
    public Observable loadPhotos(long id, long lastId, int limit) {
        // Photos come only from the server; the repository fetches them from the cloud source and
        // uses this class just to store them.
        throw new UnsupportedOperationException("Can't load photos from db");
    }

    @Override
    public Observable savePhotos(long id, ActionWrapper.List data) {
        final MfObservable resultObservable = new MfObservable();
        mExecutor.submit(() -> performPhotosSave(id, data), result -> {
            resultObservable.setChanged();
            resultObservable.notifyObservers(result);
        });
        return resultObservable;
    }

    @Override
    public Observable loadRating(long id) {
        final MfObservable resultObservable = new MfObservable();
        mExecutor.submit(() -> performParticipantsLoad(id), result -> {
            resultObservable.setChanged();
            resultObservable.notifyObservers(result);
        });
        return resultObservable;
    }

    @Override
    public Observable saveRating(long id, Participant.List data) {
        final MfObservable resultObservable = new MfObservable();
        mExecutor.submit(() -> performParticipantsSave(id, data), result -> {
            resultObservable.setChanged();
            resultObservable.notifyObservers(result);
        });
        return resultObservable;
    }

    @Override
    public Observable subscribeQuest(long id) {
        throw new UnsupportedOperationException("Can't subscribe quest from DB");
    }

    @Override
    public Observable unSubscribeQuest(long id) {
        throw new UnsupportedOperationException("Can't unsubscribe quest from DB");
    }



    private Quest performQuestLoad(long id) {
        DefaultDatabaseHelper dbHelper = DbUtils.getDbHelper(AppContext.getContext());
        try {
            // queryForId looks the quest up by its primary key. No row gives null, the same as the
            // catch path below.
            return dbHelper.<Dao<Quest, Long>, Quest>getDao(Quest.class).queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private ActionWrapper.List performPhotosSave(long id, ActionWrapper.List data) {

        // Null and empty pages are returned unchanged with no database access, so an empty page is
        // not treated as an error.
        if (data == null || data.isEmpty()) return data;

        try {

            // The request object supplies the owner, feed type, hash tag and quest values that tie
            // each stored entry to this quest's feed.
            QuestFeedRequest request = new QuestFeedRequest(id);
            for (ActionWrapper w : data) {
                w.setOwner(request.getOwner());
                w.setFeedType(request.getFeedType());
                w.setHashTag(request.getHashTag());
                w.setQuest(request.getQuest());
                // Entries are written one by one. An exception part way leaves the earlier entries
                // stored while the method returns null.
                w.save(DbUtils.getDbHelper(AppContext.getContext()));
            }
            // Runs only after every entry was written without an exception.
            request.saved(AppContext.getContext().getContentResolver(), data);
        } catch (Exception e) {
            L.w(
                    "Cannot saveQuest mQuest data.",
                    e);
            // Null tells the repository the page was not stored, so it forwards null instead of
            // the fetched page.
            data = null;
        }
        return data;
    }

    private List<Participant> performParticipantsLoad(long id) {
        DefaultDatabaseHelper dbHelper = DbUtils.getDbHelper(AppContext.getContext());
        try {
            // Matches participants on the contest_id column against the quest id, and returns a
            // plain List rather than Participant.List.
            return dbHelper.getDao(Participant.class).queryForEq("contest_id", id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Participant.List performParticipantsSave(long id, Participant.List data) {
        // Same null and empty shortcut as for photos. A failed write below still returns the list,
        // so callers cannot detect it.
        if (data == null || data.isEmpty()) return data;
        QuestParticipantsRequest request = new QuestParticipantsRequest(id);
        try {
            request.save(DbUtils.getDbHelper(AppContext.getContext()), data);
            request.saved(AppContext.getContext().getContentResolver(), data);
        } catch (Exception e) {
            L.w(
                    "Cannot saveQuest mQuest data.",
                    e);
        }
        return data;
    }

    private QuestEvent.QuestLoaded performQuestSave(BatchResult result,
                                                    QuestRequest questRequest,
                                                    QuestParticipantsRequest participantsRequest,
                                                    QuestFeedRequest feedRequest) {

        // The BatchResult holds all three responses keyed by request name. Each part is saved on
        // its own, so one failure does not stop the others.
        Quest quest = (Quest)result.getRequest(questRequest.getName()).getResult();

        if(quest != null) {
            try {
                questRequest.save(DbUtils.getDbHelper(AppContext.getContext()), quest);
                questRequest.saved(AppContext.getContext().getContentResolver(), quest);
            } catch (Exception e) {
                L.w(
                        "Cannot saveQuest mQuest data.",
                        e);
            }
        }
        Participant.List participantList =
                (Participant.List) result.getRequest(participantsRequest.getName()).getResult();


        if (participantList != null && ! participantList.isEmpty()) {
            try {
                participantsRequest.save(DbUtils.getDbHelper(AppContext.getContext()), participantList);
                participantsRequest.saved(AppContext.getContext().getContentResolver(), participantList);
            } catch (Exception e) {
                L.w(
                        "Cannot saveQuest mQuest data.",
                        e);
            }
        }
        ActionWrapper.List feedList = null;

        // feedRequest may be null, which leaves the feed null in the returned QuestLoaded event.
        if (feedRequest != null) {
            feedList =
                    (ActionWrapper.List) result.getRequest(feedRequest.getName()).getResult();

            if (feedList != null && ! feedList.isEmpty()) {
                try {
                    feedRequest.save(DbUtils.getDbHelper(AppContext.getContext()), feedList);
                    feedRequest.saved(AppContext.getContext().getContentResolver(), feedList);
                } catch (Exception e) {
                    L.w(
                            "Cannot saveQuest mQuest data.",
                            e);
                }
            }
        }
        return new QuestEvent.QuestLoaded(quest, participantList, feedList);
    }

    private Quest performQuestSave(Quest quest) {
        // Null comes from a failed cloud load; it is returned without a write, so the failure
        // reaches the caller unchanged.
        if(quest != null) {
            QuestRequest request = new QuestRequest(quest.getPrimaryId());
            try {
                request.save(DbUtils.getDbHelper(AppContext.getContext()), quest);
                request.saved(AppContext.getContext().getContentResolver(), quest);
            } catch (Exception e) {
                L.w(
                        "Cannot saveQuest mQuest data.",
                        e);
            }
        }
        // The quest is returned even if saving threw, so a published quest does not prove it was
        // stored.
        return quest;
    }

    private Boolean performQuestSave(long questId, Boolean isSubscribed) {
        // Starts as false, so a null flag or a database error yields false.
        Boolean received = false;
        if(isSubscribed == null) return received;
        DefaultDatabaseHelper dbHelper = DbUtils.getDbHelper(AppContext.getContext());
        try {
            QueryBuilder queryBuilder =
                    dbHelper.getDao(Quest.class).queryBuilder();
            // Looks the quest up by its _id column; queryForFirst gives null when the quest is not
            // cached.
            queryBuilder.where().eq("_id", questId);

            Quest quest = (Quest) queryBuilder.queryForFirst();
            if (quest != null) {
                quest.setSubscribed(isSubscribed);
                Quest.save(dbHelper, quest);
            }
            // Set even when no row was found. Example: subscribing to quest 12 that was never
            // cached publishes true with nothing written.
            received = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return received;
    }
}
