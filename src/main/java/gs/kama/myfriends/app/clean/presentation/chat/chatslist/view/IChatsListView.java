/*
 * Contract that the chats list screen implements for its presenter. It covers showing the user's
 * folders and a folder-choice dialog for a set of chat ids, reporting the result of moving a chat
 * or changing favorites, and a progress indicator. It also covers reacting to chat and comet
 * events: bans, counter updates, incoming messages, online changes and chat moves.
 */
package gs.kama.myfriends.app.clean.presentation.chat.chatslist.view;

import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;

import java.util.ArrayList;
import java.util.List;

public interface IChatsListView {
    void showUserFolders(ChatsFolder.List folders);

    void handleChatFoldersUpdate(ChatEvent.ChatsFoldersUpdate event);
    void showFoldersChooseDialog(ChatsFolder.List folders, List<String> chatsIds);
    void showChatMovementResult(long chatId, boolean result);

    void showProgress(boolean show);
    void hideProgress();

    void invalidateListView();

    void handleUserBanned(ChatEvent.ChatsUserBanned event);

    void handleUpdateCounter(ChatEvent.ChatUpdateCounter event);
    void handleChatMessage(CometEvent.ChatMessage event);

    /**
     * handleOnlineChanged takes the whole comet event, while updateOnlineStatus takes the provider
     * id, eop id and status as separate strings.
     */
    void handleOnlineChanged(CometEvent.OnlineChanged onlineChanged);
    void updateOnlineStatus(String providerId, String eopId, String opStatus);

    void handleChatMoved(ChatEvent.ChatMoved onlineChanged);
    void showFavoritesRowResult(boolean result);

    void setShowCustomFoldersInMenu(boolean showCustomFolders);

    void showProgress();

    ArrayList<String> getOpponentsIds();
}
