/*
 * Presents the chats list: user actions from the view (block, favorites, move to folder) become
 * folder-interactor requests, and their results come back to the view as progress and result
 * calls. EventBus events about chats, comet messages and online changes are forwarded to the view
 * as well. bindView loads the folders to decide whether custom folders appear in the move menu,
 * then registers on the default EventBus; release unregisters, so the two must be called in pairs.
 * The mHasCustomFolders flag is recomputed by every folder load, and a socket reconnect
 * re-requests opponents' online states and chats newer than the local ones.
 */
package gs.kama.myfriends.app.clean.presentation.chat.chatslist.presenter;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.comet.message.ChatIncomingMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.chatslist.view.IChatsListView;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.chat.ChatEventListener;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.util.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Each listener interface adds one onEventMainThread overload; EventBus picks the handler by the
 * event's parameter type and calls it on the main thread.
 */
public class ChatsListPresenter implements IChatsListPresenter,
        CometEventListener.ChatMessage,
        ChatEventListener.ChatsUserBanned,
        ChatEventListener.ChatUpdateCounter,
        ChatEventListener.ChatMoved,
        ChatEventListener.ChatMessageDeleted,
        ChatEventListener.ChatsFoldersUpdate,
        CometEventListener.OnlineChanged,
        CometEventListener.SocketReconnect {


    private static final int ZERO = 0;

    /**
     * Null before bindView and after release; every view call checks it, because interactor
     * callbacks may arrive after release.
     */
    private IChatsListView mView;
    private IChatFoldersInteractor mChatFoldersInteractor;
    private IChatOpponentInteractor mChatOpponentInteractor;
    private IChatsListInteractor mChatsListInteractor;

    /**
     * Recomputed on each folder load; it is false when the list is null or empty.
     */
    private boolean mHasCustomFolders; /*< есть ли у пользователя кастомные папки. */

    public ChatsListPresenter(IChatFoldersInteractor chatFoldersInteractor, IChatOpponentInteractor opponentInteractor, IChatsListInteractor chatsInteractor) {
        mChatFoldersInteractor = chatFoldersInteractor;
        mChatOpponentInteractor = opponentInteractor;
        mChatsListInteractor = chatsInteractor;
    }

    @Override
    public void bindView(IChatsListView view) {
        mView = view;

        // Folders are requested before registering on the bus; release must come before any second
        // bindView, because EventBus throws when the same subscriber registers twice.
        loadFoldersAndCheckForCustomOnes();

        EventBus.getDefault().register(this);
    }

    @Override
    public void controlBlockButtonClick(final List<String> opponentsIds) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        // Blocking is a plain move into the folder whose id belongs to the IGNORE type.
        final long destFolderId = ChatsFolder.ChatFolderType.IGNORE.getId();
        // A non-null Long from the interactor counts as success; null is shown as a failure for
        // the same destination.
        mChatFoldersInteractor.moveChatsToFolder(opponentsIds, destFolderId).addObserver(new SingleUpdateObserver<Long>() {
            @Override
            public void mfUpdate(Observable observable, Long arg) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showChatMovementResult(destFolderId, arg != null);
                }
            }
        });
    }

    @Override
    public void controlFavoritesRowButtonClick(final Chat chat) {
        if (mView == null) {
            return;
        }

        mView.showProgress(true);

        mChatFoldersInteractor.moveOrRemoveFromFavorites(chat).addObserver(new SingleUpdateObserver<Long>() {
            @Override
            public void mfUpdate(Observable observable, Long arg) {
                // On success arg is the chat's new folder id, written into the chat before the
                // list is invalidated so the row redraws with it.
                if (arg != null) {
                    chat.setFolderId(arg);
                } else {
                    if (mView != null) {
                        mView.hideProgress();
                        // Failure is reported with the ALL folder id rather than with a
                        // destination.
                        mView.showChatMovementResult(ChatsFolder.ChatFolderType.ALL.getId(), false);
                    }
                    return;
                }

                if (mView != null) {
                    mView.hideProgress();
                    mView.invalidateListView();
                    // The Long is unboxed for the comparison, so true means the chat went into
                    // favorites and false means it was taken out of them.
                    mView.showFavoritesRowResult(arg == ChatsFolder.ChatFolderType.FAVORITES.getId());
                }
            }
        });
    }

    @Override
    public void controlFavoritesButtonClick(final List<String> opponentsIds) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        final long destFolderId = ChatsFolder.ChatFolderType.FAVORITES.getId();

        mChatFoldersInteractor.moveChatsToFolder(opponentsIds, destFolderId).addObserver(new SingleUpdateObserver<Long>() {
            @Override
            public void mfUpdate(Observable observable, Long arg) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showChatMovementResult(destFolderId, arg != null);
                }
            }
        });
    }

    @Override
    public void controlChatsMoveClick(final List<String> pickedOpponentsIds) {
        // Folders are reloaded on every menu click instead of reusing the stored flag, and the
        // result also refreshes mHasCustomFolders.
        mChatFoldersInteractor.loadFolders().addObserver(new SingleUpdateObserver<ChatsFolder.List>() {
            @Override
            public void mfUpdate(Observable observable, ChatsFolder.List arg) {
                mHasCustomFolders = customFoldersExist(arg);

                // With no view, no list or no USER folder the dialog is skipped; if a view exists,
                // its custom-folders menu item is hidden instead.
                if (mView == null || arg == null || !mHasCustomFolders) {
                    if (mView != null) {
                        mView.setShowCustomFoldersInMenu(false);
                    }
                    return;
                }

                // Only the first UNREAD entry is removed from the offered choices, and the loop
                // stops right after the removal.
                for (ChatsFolder folder : arg) {

                    if (folder.getFolderType().equals(ChatsFolder.ChatFolderType.UNREAD)) {

                        arg.remove(folder);
                        break;
                    }
                }

                mView.showFoldersChooseDialog(arg, pickedOpponentsIds);
            }
        });
    }

    @Override
    public void controlFolderSelection(final long folderId, List<String> opponentsIds) {
        if (mView == null) return;
        mView.showProgress();

        if (mChatFoldersInteractor == null) {
            return;
        }

        // Same result rule as the other moves: a non-null Long means the chats were moved into
        // folderId.
        mChatFoldersInteractor.moveChatsToFolder(opponentsIds, folderId).addObserver(new SingleUpdateObserver<Long>() {
            @Override
            public void mfUpdate(Observable observable, Long arg) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showChatMovementResult(folderId, arg != null);
                }
            }
        });
    }

    /**
     * загружает папки пользователя.
     * по их кол-ву отображвет соответствующий пункт в меню выбора
     * папки для переноса чатов.
     */
    private void loadFoldersAndCheckForCustomOnes() {

        if (mChatFoldersInteractor == null) {
            return;
        }
        mChatFoldersInteractor.loadFolders().addObserver(new SingleUpdateObserver<ChatsFolder.List>() {
            @Override
            public void mfUpdate(Observable observable, ChatsFolder.List arg) {
                // The view gets the folders and learns whether to show the custom-folders entry in
                // the move menu.
                mHasCustomFolders = customFoldersExist(arg);

                if (mView != null) {
                    mView.showUserFolders(arg);
                    mView.setShowCustomFoldersInMenu(mHasCustomFolders);
                }
            }
        });


    }

    /**
     * проверяет наличие пользователских (кастомных папок в листе).
     * @param list - лист папок чатов.
     * @return {@code true}, если кастомная папка имеет тип {@link ChatsFolder.ChatFolderType#USER}
     * хотя бы у одной из папок.
     */
    private boolean customFoldersExist(ChatsFolder.List list) {
        // Null and empty both mean no custom folders. For example, types ALL, FAVORITES, USER give
        // true at the third entry, while ALL and IGNORE alone give false.
        if (list == null || list.isEmpty()) {
            return false;
        }

        for (ChatsFolder folder : list) {
            if (folder.getFolderType() == ChatsFolder.ChatFolderType.USER) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onEventMainThread(CometEvent.ChatMessage event) {
        ChatIncomingMessage message = event.getMessage();

        // Events that carry no message are dropped before they reach the view.
        if (message == null) {
            return;
        }

        if (mView != null) {
            mView.handleChatMessage(event);
        }
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatsUserBanned event) {
        if (mView != null) {
            mView.handleUserBanned(event);
        }
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatUpdateCounter event) {
        if (mView != null) {
            mView.handleUpdateCounter(event);
        }
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatMoved event) {
        if (mView != null) {
            mView.handleChatMoved(event);
        }
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatMessageDeleted event) {
        /**
         * при удалении сообщения проинвалидировать Content Provider
         * после чего список сообщений в консюмере уведомится об изменениях.
         */
        DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatsFoldersUpdate event) {
        if (mView != null) {
            mView.handleChatFoldersUpdate(event);
        }
    }

    @Override
    public void onEventMainThread(CometEvent.OnlineChanged event) {
        if (mView != null) {
            mView.handleOnlineChanged(event);
        }
    }

    @Override
    public void onEventMainThread(CometEvent.SocketReconnect event) {
        // After a socket reconnect, online states and newer chats are fetched again so the view
        // catches up with the server.
        requestChatOpponentsOnlineStatus();

        requestNewestChats();
    }

    /**
     * запрашивает онлайн статусы собеседников тех чатов, которые
     * сейчас отображены на экране.
     */
    private void requestChatOpponentsOnlineStatus() {
        if (mChatOpponentInteractor == null || mView == null) {
            return;
        }

        // Ids come from the chats the view currently shows; an empty list sends no request at all.
        ArrayList<String> ids = mView.getOpponentsIds();

        if (ids.isEmpty()) {
            return;
        }

        mChatOpponentInteractor.requestOnlineStatus(ids)
                .addObserver(new SingleUpdateObserver<HashMap<String, Profile.OnlineState>>() {
                    @Override
                    public void mfUpdate(Observable observable, HashMap<String, Profile.OnlineState> arg) {
                        if (arg == null || mView == null) {
                            return;
                        }

                        for (Map.Entry<String, Profile.OnlineState> entry : arg.entrySet()) {
                            // One view call per opponent, passing the state's string form and null
                            // as the third argument.
                            mView.updateOnlineStatus(entry.getKey(), entry.getValue().toString(), null);
                        }
                    }
                });
    }

    /**
     * запрашивает чаты более новые, чем
     * последний локально сохранённый.
     */
    private void requestNewestChats() {
        if (mChatsListInteractor != null) {
            // Nothing is observed on this call, so its outcome never reaches the presenter
            // directly.
            mChatsListInteractor.getChatsNewerThenLastLocal();
        }
    }

    @Override
    public void release() {
        // The view is cleared first so pending callbacks skip their view calls; each interactor is
        // released once and then nulled, which makes the null checks in the folder and
        // online-status requests skip their work.
        mView = null;

        if (mChatFoldersInteractor != null) {
            mChatFoldersInteractor.release();
        }
        mChatFoldersInteractor = null;

        if (mChatOpponentInteractor != null) {
            mChatOpponentInteractor.release();
        }
        mChatOpponentInteractor = null;

        // Pairs with the register in bindView, so events stop reaching this presenter.
        EventBus.getDefault().unregister(this);
    }
}
