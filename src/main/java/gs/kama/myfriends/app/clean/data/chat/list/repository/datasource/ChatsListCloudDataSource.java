/*
 * Fetches chats from the server and reports each result through an Observable instead of a return
 * value. The full list comes through a RoboSpice ChatsRequest, and the newer-than query through a
 * Retrofit callback. Network failures become a null notification, so callers cannot tell a failure
 * apart from having no data. Operations that belong to the local store throw
 * UnsupportedOperationException, so only getChatWithOpponent, getChatsListFromCloud and
 * getChatsNewerThen may be called on this source.
 */
package gs.kama.myfriends.app.clean.data.chat.list.repository.datasource;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.request.chats.ChatsRequest;
import gs.kama.myfriends.app.api.network.robospice.DefaultSpiceManager;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.List;
import java.util.Observable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ChatsListCloudDataSource implements IChatsListDataSource {
    @Override
    public Observable getChatWithOpponent(String opponentId) {

        final MfObservable resultObservable = new MfObservable();

        // Downloads the whole list and scans it in order, reporting the first chat whose opponent
        // id matches; the return after a match keeps a second, null notification from firing.
        getChatsListFromCloud().addObserver(new SingleUpdateObserver<List<Chat>>() {
            @Override
            public void mfUpdate(Observable observable, List<Chat> data) {
                if (data != null) {
                    for (Chat chat : data) {
                        if (chat.getOpponent().getId().equals(opponentId)) {
                            resultObservable.setChanged();
                            resultObservable.notifyObservers(chat);
                            return;
                        }
                    }
                }
                // Reached when the download failed (null data) or no chat matched.
                resultObservable.setChanged();
                resultObservable.notifyObservers(null);
            }
        });

        return resultObservable;
    }

    @Override
    public Observable getChatsListFromLocal() {
        throw new UnsupportedOperationException("cloud storage does'n know anything about local storage");
    }

    public Observable getChatsListFromCloud() {

        final MfObservable resultObservable = new MfObservable();

        // A new spice manager is built on each call and started with the application context if it
        // is not already running.
        final DefaultSpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
        if (!spiceManager.isStarted()) {
            spiceManager.start(App.getAppContext());
        }

        spiceManager.execute(new ChatsRequest(), new RequestListener<Chat.List>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The manager is stopped in both the failure and the success path before the
                // result is relayed, so no manager outlives its request.
                DefaultSpiceManager.stopAfterListener(spiceManager);
                resultObservable.setChanged();
                resultObservable.notifyObservers(null);
            }

            @Override
            public void onRequestSuccess(Chat.List models) {
                DefaultSpiceManager.stopAfterListener(spiceManager);
                resultObservable.setChanged();
                resultObservable.notifyObservers(models);
            }
        });

        return resultObservable;
    }

    @Override
    public Observable getChatsNewerThen(long updatedAt) {
        final MfObservable resultObservable = new MfObservable();

        NetworkService.createDefaultRestAdapter().create(ChatsApiService.class).getChatsNewerThenAupdatedAt(updatedAt, new Callback<Result<Chat.List>>() {
            @Override
            public void success(Result<Chat.List> chatListResult, Response response) {
                resultObservable.setChanged();
                // On success, the payload unwrapped from the Result envelope is forwarded.
                resultObservable.notifyObservers(chatListResult.get());
            }

            @Override
            public void failure(RetrofitError error) {
                // Any Retrofit error is reported as null, which the repository treats like an
                // empty response.
                resultObservable.setChanged();
                resultObservable.notifyObservers(null);
            }
        });
        return resultObservable;
    }

    @Override
    public Observable saveChatList(Chat.List data, boolean deleteLegacy) {
        throw new UnsupportedOperationException("can't save chat list to cloud data source");
    }

    @Override
    public Observable getNewestUpdatedAt() {
        throw new UnsupportedOperationException("can't get newest UpdatedAt from cloud data source");
    }
}
