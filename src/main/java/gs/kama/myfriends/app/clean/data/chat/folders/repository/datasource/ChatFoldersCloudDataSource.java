/*
 * Talks to the chats REST service for folders, with each call returning an MfObservable notified
 * from the Retrofit callback. Folder lists come back sorted, and any failure is delivered as null
 * rather than as an error. A move goes to one of two endpoints, depending on whether the target is
 * the ALL folder. On success a move notifies with the target folderId, and on failure it notifies
 * with null. Saving folders is not supported here and always throws.
 */
package gs.kama.myfriends.app.clean.data.chat.folders.repository.datasource;

import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.chats.ChatsMoveBody;
import gs.kama.myfriends.app.api.model.chats.ChatsMoveResult;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Collections;
import java.util.List;
import java.util.Observable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ChatFoldersCloudDataSource implements IChatFoldersDataSource {

    public ChatFoldersCloudDataSource() {
    }

    @Override
    public Observable loadFolders() {
        final MfObservable resultObservable = new MfObservable();

        NetworkService.createDefaultRestAdapter()
                .create(ChatsApiService.class)
                .getChatsFolders(new Callback<Result<ChatsFolder.List>>() {
                    @Override
                    public void success(Result<ChatsFolder.List> result, Response response) {
                        // A missing body and a null payload are both passed on as null, the same
                        // as a network failure.
                        ChatsFolder.List folders = result == null ? null : result.get();
                        if (folders != null) {
                            // Sorting relies on ChatsFolder's natural ordering, so callers receive
                            // folders in that order.
                            Collections.sort(folders);
                        }
                        resultObservable.setChanged();
                        resultObservable.notifyObservers(folders);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        resultObservable.setChanged();
                        resultObservable.notifyObservers(null);
                    }
                });

        return resultObservable;
    }

    @Override
    public Observable saveFolders(ChatsFolder.List data) {
        throw new UnsupportedOperationException("cannot save folders on Server side, UPDATE not supported");
    }

    @Override
    public Observable moveChatsToFolder(List<String> opponentsIds, long folderId) {

        // Moving chats into the ALL folder is done by removing them from their folders, not by a
        // move request.
        if (folderId == ChatsFolder.ChatFolderType.ALL.getId()) {

            return removeChatFromFolders(opponentsIds, folderId);
        } else {

            return performChatMovement(opponentsIds, folderId);
        }
    }

    /**
     * opponentsIds must not be null, because the loop iterates it directly.
     */
    private final Observable removeChatFromFolders(List<String> opponentsIds, final long folderId) {
        final MfObservable observable = new MfObservable();

        ChatsMoveBody body = new ChatsMoveBody();

        for (String opponentId : opponentsIds) {
            body.addOpponentId(opponentId);
        }

        NetworkService
                .createDefaultRestAdapter()
                .create(ChatsApiService.class)
                .chatsDeleteFromFolder(body, new Callback<Result<ChatsFolder.List>>() {

                    @Override
                    public void success(Result<ChatsFolder.List> result,
                                        Response response) {
                        observable.setChanged();
                        // An empty list in the response counts as failure, just as a null response
                        // does. Only a non-empty list reports folderId, which arrives autoboxed as
                        // a Long.
                        if (result == null || result.get() == null || result.get().isEmpty()) {
                            observable.notifyObservers(null);
                        } else {
                            observable.notifyObservers(folderId);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        observable.setChanged();
                        observable.notifyObservers(null);
                    }
                });

        return observable;
    }

    private final Observable performChatMovement(List<String> opponentsIds, final long folderId) {
        final MfObservable observable = new MfObservable();

        ChatsMoveBody body = new ChatsMoveBody();

        for (String opponentId : opponentsIds) {
            body.addOpponentId(opponentId);
        }

        NetworkService
                .createDefaultRestAdapter()
                .create(ChatsApiService.class)
                .chatsMove(folderId, body, new Callback<Result<ChatsMoveResult.List>>() {

                    @Override
                    public void success(Result<ChatsMoveResult.List> result,
                                        Response response) {
                        observable.setChanged();
                        // Same success rule as removeChatFromFolders, applied to the move result
                        // list.
                        if (result == null || result.get() == null || result.get().isEmpty()) {
                            observable.notifyObservers(null);
                        } else {
                            observable.notifyObservers(folderId);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        observable.setChanged();
                        observable.notifyObservers(null);
                    }
                });

        return observable;
    }
}
