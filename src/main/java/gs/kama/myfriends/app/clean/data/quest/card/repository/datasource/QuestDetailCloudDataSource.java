/*
 * Fetches quest details, participants and photo feed pages, and sends subscribe or unsubscribe
 * requests, all through asynchronous Retrofit callbacks. Each call builds a fresh REST adapter
 * from NetworkService. Each request gets its own MfObservable, notified with
 * MfObservable.DELAY_100: the unwrapped Result value on success, or null on a RetrofitError.
 * Because failures carry no error object, null is the only failure signal callers see. The save
 * methods throw UnsupportedOperationException, and writing is left to the local source.
 */
package gs.kama.myfriends.app.clean.data.quest.card.repository.datasource;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.network.service.QuestApiService;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Observable;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

class QuestDetailCloudDataSource implements IQuestDetailDataSource{

    /**
     * Participant queries start at offset 0 and ask for at most PARTICIPANTS_LIMIT entries, so
     * loadRating returns only the first page.
     */
    private static final long FROM_START = 0;
    private static final int PARTICIPANTS_LIMIT = 30;
    /**
     * A lastId equal to this value means no previous page, which switches loadPhotos to the
     * from-start endpoint.
     */
    private static final int NO_PHOTO_ID = 0;

    @Override
    public Observable loadQuest(long id) {
        final MfObservable resultObservable = new MfObservable();
        // A new RestAdapter is created for this request. The callback fires later, so the returned
        // observable carries nothing until then.
        NetworkService.createDefaultRestAdapter().create(QuestApiService.class).getQuest(id, new Callback<Result<Quest>>() {
            @Override
            public void success(Result<Quest> result, Response response) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(MfObservable.DELAY_100, result.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                // Failure publishes null rather than the error, so callers must treat null as a
                // failed load.
                resultObservable.notifyObservers(MfObservable.DELAY_100, null);
            }
        });
        return resultObservable;
    }

    @Override
    public Observable saveQuest(Quest quest) {
        // QuestDetailRepository sends all saves to the local source and never calls save methods
        // on this one.
        throw new UnsupportedOperationException("Can't save quest to cloud");
    }

    @Override
    public Observable saveQuest(long questId, Boolean isSubscribed) {
        throw new UnsupportedOperationException("Can't save quest to cloud");
    }

    @Override
    public Observable loadPhotos(long id, long lastId, int limit) {
        final MfObservable resultObservable = new MfObservable();
        RestAdapter adapter = NetworkService.createDefaultRestAdapter();
        Callback<Result<ActionWrapper.List>> callback = new Callback<Result<ActionWrapper.List>>() {
            @Override
            public void success(Result<ActionWrapper.List> result, Response response) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(MfObservable.DELAY_100, result.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(MfObservable.DELAY_100, null);
            }
        };
        // Example: lastId 0 calls getQuestFeedFromStart(id, limit), while lastId 57 calls
        // getQuestFeed(id, 57, limit), passing 57 as the paging point.
        if (lastId != NO_PHOTO_ID) {
            adapter.create(ActionApiService.class).getQuestFeed(id, lastId, limit, callback);
        } else {
            adapter.create(ActionApiService.class).getQuestFeedFromStart(id, limit, callback);
        }

        return resultObservable;
    }

    @Override
    public Observable savePhotos(long id, ActionWrapper.List data) {
        throw new UnsupportedOperationException("Can't save quest photos to cloud");
    }

    @Override
    public Observable loadRating(long id) {
        final MfObservable resultObservable = new MfObservable();
        // Paging is fixed here at offset FROM_START and PARTICIPANTS_LIMIT (30), regardless of the
        // caller.
        NetworkService.createDefaultRestAdapter().create(QuestApiService.class).getParticipants(id, FROM_START, PARTICIPANTS_LIMIT, new Callback<Result<Participant.List>>() {
            @Override
            public void success(Result<Participant.List> result, Response response) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(MfObservable.DELAY_100, result.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(MfObservable.DELAY_100, null);
            }
        });
        return resultObservable;
    }

    @Override
    public Observable saveRating(long id, Participant.List data) {
        throw new UnsupportedOperationException("Can't save participants to cloud");
    }

    @Override
    public Observable subscribeQuest(long id) {
        final MfObservable resultObservable = new MfObservable();
        NetworkService.createDefaultRestAdapter().create(QuestApiService.class).subscribe(id, new Callback<Result<Boolean>>() {
            @Override
            public void success(Result<Boolean> result, Response response) {
                resultObservable.setChanged();
                // The server's Boolean is passed on as is; QuestDetailRepository writes the local
                // flag only when it is true.
                resultObservable.notifyObservers(MfObservable.DELAY_100, result.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(MfObservable.DELAY_100, null);
            }
        });
        return resultObservable;
    }

    @Override
    public Observable unSubscribeQuest(long id) {
        final MfObservable resultObservable = new MfObservable();
        // Same contract as subscribeQuest: the server's value on success, null on transport
        // failure.
        NetworkService.createDefaultRestAdapter().create(QuestApiService.class).unsubscribe(id, new Callback<Result<Boolean>>() {
            @Override
            public void success(Result<Boolean> result, Response response) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(MfObservable.DELAY_100, result.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(MfObservable.DELAY_100, null);
            }
        });
        return resultObservable;
    }
}
