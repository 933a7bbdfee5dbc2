/*
 * Stores chat folders and chat-to-folder assignments in the ORMLite database. Each public method
 * submits a Callable to its MFExecutor and notifies its MfObservable from the CompleteListener
 * with the result. Saving replaces the whole folder table and then posts a ChatsFoldersUpdate
 * event. A successful move posts a ChatMoved event. Failures are logged and surface as null
 * results.
 */
package gs.kama.myfriends.app.clean.data.chat.folders.repository.datasource;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Callable;

class ChatFoldersLocalDataSource implements IChatFoldersDataSource {

    private MFExecutor mExecutor = new MFExecutor();

    public ChatFoldersLocalDataSource() {
    }

    @Override
    public Observable loadFolders() {

        final MfObservable observable = new MfObservable();

        mExecutor.submit(new Callable<ChatsFolder.List>() {
                             @Override
                             public ChatsFolder.List call() throws Exception {
                                 return performFoldersLoading();
                             }
                         }

                , new MFExecutor.CompleteListener<ChatsFolder.List>() {

                    @Override
                    public void onComplete(ChatsFolder.List data) {
                        observable.setChanged();
                        observable.notifyObservers(data);
                    }
                }
        );

        return observable;
    }

    /**
     * Returns null both for an empty table and for any exception, so callers cannot tell the two
     * apart.
     */
    private final ChatsFolder.List performFoldersLoading() {

        try {
            Dao<ChatsFolder, Long> dao = DefaultDatabaseHelper.getInstance(AppContext.getContext()).getDao(ChatsFolder.class);

            List<ChatsFolder> folders = dao.queryForAll();

            if (folders != null && !folders.isEmpty()) {
                return new ChatsFolder.List(folders);
            }
        } catch (Exception e) {
            L.e("Error loading chat folders", e);
        }

        return null;
    }

    @Override
    public Observable saveFolders(final ChatsFolder.List folders) {
        final MfObservable observable = new MfObservable();

        // The observable and the ChatsFoldersUpdate event both carry the saved list, or null if
        // writing failed.
        mExecutor.submit(new Callable<ChatsFolder.List>() {
                             @Override
                             public ChatsFolder.List call() throws Exception {
                                 return performFoldersSaving(folders);
                             }
                         }
                , new MFExecutor.CompleteListener<ChatsFolder.List>() {
                    @Override
                    public void onComplete(ChatsFolder.List data) {
                        observable.setChanged();
                        observable.notifyObservers(data);
                        ChatEvent.ChatsFoldersUpdate event = new ChatEvent.ChatsFoldersUpdate(data);
                        EventBus.getDefault().post(event);
                    }
                }
        );

        return observable;
    }


    /**
     * Deletes every folder row and then writes the given folders, so folders missing from the new
     * list disappear from the database. A failed delete is only printed, and the writes still run.
     * folders must not be null, because the loop iterates it.
     */
    private final ChatsFolder.List performFoldersSaving(ChatsFolder.List folders) throws SQLException {

        final DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(App.getAppContext());

        try {
            deleteLegacy(helper);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            Dao<ChatsFolder, Long> dao = helper.getDao(ChatsFolder.class);
            for (ChatsFolder chatsFolder : folders) {
                // Null entries are skipped. createOrUpdate inserts new folders and updates
                // existing ones by id.
                if (chatsFolder != null)
                    dao.createOrUpdate(chatsFolder);
            }

            return folders;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void deleteLegacy(DefaultDatabaseHelper helper) throws SQLException {
        final Dao<ChatsFolder, Long> dao = helper.getDao(ChatsFolder.class);
        // A delete builder without a where clause removes all rows of the table.
        final DeleteBuilder<ChatsFolder, Long> builder = dao.deleteBuilder();

        final int resultDeleted = builder.delete();

        L.i("Deleted:" + resultDeleted);
    }

    @Override
    public Observable moveChatsToFolder(final List<String> opponentsIds, final long folderId) {
        final MfObservable observable = new MfObservable();

        mExecutor.submit(new Callable<ChatEvent.ChatMoved>() {
                             @Override
                             public ChatEvent.ChatMoved call() throws Exception {
                                 // Any exception becomes a null result. That null is still sent to
                                 // observers, but no event is posted.
                                 try {
                                     return performFoldersMoving(opponentsIds, folderId);
                                 } catch (Exception e) {
                                     L.e("Error mooving chat", e);
                                 }
                                 return null;
                             }
                         }

                , new MFExecutor.CompleteListener<ChatEvent.ChatMoved>() {

                    @Override
                    public void onComplete(ChatEvent.ChatMoved data) {
                        observable.setChanged();
                        observable.notifyObservers(data);

                        if (data != null) {
                            // post to EventBus
                            EventBus.getDefault().post(data);
                        }
                    }
                }
        );

        return observable;
    }

    /**
     * One UPDATE statement sets folder_id on every chat whose opponent is in opponentsIds. A move
     * into the IGNORE folder also resets unseen to 0 in that same statement. Notifying
     * CHATS_FULL_URI lets content observers of the chats list reload. The event receives its own
     * copy of the id list.
     */
    private final ChatEvent.ChatMoved performFoldersMoving(List<String> opponentsIds, long folderId) throws SQLException {

        final DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(App.getAppContext());

        UpdateBuilder<Chat, Long> builder = helper.<Dao<Chat, Long>, Chat>getDao(Chat.class).updateBuilder();

        builder.updateColumnValue("folder_id", folderId);

        if (folderId == ChatsFolder.ChatFolderType.IGNORE.getId()) {
            builder.updateColumnValue("unseen", 0);
        }

        builder.where().in("opponent", opponentsIds);
        builder.update();

        DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
        return new ChatEvent.ChatMoved(folderId, new ArrayList<>(opponentsIds));
    }
}
