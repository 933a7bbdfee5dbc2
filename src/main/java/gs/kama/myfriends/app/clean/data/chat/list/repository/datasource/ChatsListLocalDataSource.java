/*
 * Reads and writes chats in the on-device database through the Chat DAO of DefaultDatabaseHelper.
 * Each database task is submitted to the MFExecutor owned by this instance. Its completion
 * listener then sets the changed flag and notifies the Observable that the method already
 * returned. The save and newest-timestamp paths catch exceptions, log them and deliver null
 * instead. Cloud-only operations throw UnsupportedOperationException.
 */
package gs.kama.myfriends.app.clean.data.chat.list.repository.datasource;

import android.util.Log;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.chat.list.repository.datasource.entity.ChatListDBHelper;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.sql.SQLException;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Callable;

class ChatsListLocalDataSource implements IChatsListDataSource {

    /**
     * Created per instance, and the factory makes a new instance on each request, so every call
     * runs on its own executor.
     */
    private MFExecutor mExecutor;
    private static final String TAG = "ChatsListLocalDataSource";

    public ChatsListLocalDataSource() {
        this.mExecutor = new MFExecutor();
    }

    @Override
    public Observable getChatWithOpponent(String opponentId) {
        final MfObservable resultObservable = new MfObservable();

        // Builds on the full local list and scans it, delivering the first chat whose opponent id
        // matches, or null when the list is null or has no match.
        getChatsListFromLocal().addObserver(new SingleUpdateObserver<List<Chat>>() {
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
                resultObservable.setChanged();
                resultObservable.notifyObservers(null);
            }
        });

        return resultObservable;
    }

    public Observable getChatsListFromLocal() {

        final MfObservable observable = new MfObservable();

        // The query runs as an executor task, and whatever it yields is passed to the observers as
        // the notification argument.
        mExecutor.submit(new Callable<List<Chat>>() {
                             @Override
                             public List<Chat> call() throws Exception {
                                 return loadChatsFromDb();
                             }
                         },
                new MFExecutor.CompleteListener() {
                    @Override
                    public void onComplete(Object result) {
                        observable.setChanged();
                        observable.notifyObservers(result);
                    }
                }
        );
        return observable;
    }

    private final List<Chat> loadChatsFromDb() throws SQLException {
        // queryForAll returns every row of the Chat table, with no filtering or ordering.
        return DefaultDatabaseHelper.getInstance(App.getAppContext()).getDao(Chat.class).queryForAll();
    }

    public Observable getChatsListFromCloud() {
        throw new UnsupportedOperationException("cloud storage does'n know anything about cloud storage");
    }

    @Override
    public Observable getChatsNewerThen(long updatedAt) {
        throw new UnsupportedOperationException("does not support getChatsNewerThen from local data source yet");
    }


    /**
     * deleteLegacy is handed to the ChatListDBHelper constructor; the repository's incremental
     * path passes false here.
     */
    public Observable saveChatList(final Chat.List chatList, boolean deleteLegacy) {
        final MfObservable resultObservable = new MfObservable();

        mExecutor.submit(() -> performSaveChatListToDb(chatList, deleteLegacy),
                (result) -> {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(result);
                }
        );
        return resultObservable;
    }

    private Chat.List performSaveChatListToDb(Chat.List chatList, boolean deleteLegacy) {
        try {
            // The result is whatever saveDataToDB returns; any exception is logged and turned into
            // null below, so observers always get a notification.
            return new ChatListDBHelper(deleteLegacy).saveDataToDB(chatList);
        } catch (Exception e) {
            Log.e(TAG, "Cannot save to DB.", e);
        }
        return null;
    }

    @Override
    public Observable getNewestUpdatedAt() {

        final MfObservable resultObservable = new MfObservable();

        mExecutor.submit(() -> performGetUpdatedAtFromDb(),
                (result) -> {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(result);
                }
        );
        return resultObservable;
    }

    private Long performGetUpdatedAtFromDb() {
        try {
            // Ordering by updated_at with ascending set to false puts the newest row first, so
            // queryForFirst returns the maximum; for example, rows with 100, 250 and 175 yield
            // 250.
            Chat firstEntry = DefaultDatabaseHelper.getInstance(AppContext.getContext()).getDao(Chat.class).queryBuilder().orderBy("updated_at", false).queryForFirst();
            if (firstEntry != null) {
                return firstEntry.getUpdatedAt();
            }

        } catch (Exception e) {
            Log.e(TAG, "Cannot get UpdatedAt from DB", e);
        }
        // Null covers both an empty table and a failed query.
        return null;
    }
}
