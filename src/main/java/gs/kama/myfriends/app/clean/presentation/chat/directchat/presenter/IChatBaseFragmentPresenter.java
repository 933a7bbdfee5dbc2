/*
 * Presenter contract for the direct chat screen, bound to an IChatView through BasePresenter. The
 * chat it works on arrives through setChat, and messages arrive as whole pages or as single comet
 * events. The control methods are the user actions that the view forwards, such as the call
 * button, the favorite toggle, moving the chat to a folder and the view being created.
 */
package gs.kama.myfriends.app.clean.presentation.chat.directchat.presenter;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.IChatView;
import gs.kama.myfriends.app.event.comet.CometEvent;

public interface IChatBaseFragmentPresenter extends BasePresenter<IChatView> {
    void setChat(Chat mChat);

    Profile getOpponent();

    void onPrepareVoiceCallButton();
    void onPrepareVoiceCallMenuItem();

    void onChatMessageReceive(CometEvent.ChatMessage event);

    void addMessagesList(ChatMessage.List list);
    void addNewMessage(boolean list);
    void requestChatRecent();
    /**
     * The paging position is a boxed Long, so null is an accepted value here.
     */
    void setChatRecentFrom(Long mChatRecentFrom);

    Long getChatRecentFrom();

    void requestChatWriting();
    void controlVoceCallButtonPressed();
    void controlCallPermissionsMenuItemPressed();
    void controlFavoriteButtonPressed(Chat chat);
    void controlMoveChatToFolderClick();
    void controlFolderSelection(long folderId, String folderName);

    void controlViewCreated();
}
