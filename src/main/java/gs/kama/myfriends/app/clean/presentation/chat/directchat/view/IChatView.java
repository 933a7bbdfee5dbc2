/*
 * Calls that the direct chat presenter makes on the chat screen. They cover showing messages and
 * updating their delivery state, the opponent's writing indicator, online status and verification
 * views built from a Profile, and the call button and call menu item with their permission
 * prompts. They also cover folder selection and movement results, network, call and ban errors,
 * progress, and closing the tutorial.
 */
package gs.kama.myfriends.app.clean.presentation.chat.directchat.view;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.profile.ProfileEvent;

public interface IChatView {

    void showNetworkError(Throwable e);

    /**
     * The flag distinguishes an unlimited ban from a limited one.
     */
    void showUserBanned(boolean endlessly);

    void updateUserOnlineStatus(Profile opponent);

    void showRequestInProgress(boolean requestInProgress);

    /**
     * Lets the presenter read a message id from the view instead of keeping its own copy.
     */
    long getLastMessageId();

    void showChatMessages(ChatMessage.List messages);

    void handleChatMessage(CometEvent.ChatMessage event);

    void updateChatWriting(boolean isWriting);

    /**
     * Overload for the inclusive range of message ids from fromMessageId to toMessageId. The
     * two-argument form below updates every message up to messageId.
     */
    void updateMessagesState(Long fromMessageId, Long toMessageId, MessageState state);

    void updateMessagesState(Long messageId, MessageState state);

    /**
     * The button also receives whether the opponent has calls, while the menu item below gets only
     * the call state.
     */
    void updateCallStateButton(boolean oponent_have_calls, int callState);

    void showCallError(String error);

    void updateCallStateMenuItem(int callState);

    void updateAvatar(ProfileEvent.AvatarUpdatedEvent rndAvatarEvent);

    void updateVerificationViews(Profile opponent);

    /**
     * Removal is keyed by a long local id, not by a ChatMessage object.
     */
    void deleteMessage(long messageLocalId);

    void updateMoreView(ChatEvent.ActionMode mode);

    void showOutCallPermissionRequest(long chatId);

    void showOutCallPermissionApprove(long chatId);

    void updateFolderView(ChatsFolder.List folders);

    /**
     * Called with the chat's current folder id; showFolderSelectDialog is called with the list to
     * choose from.
     */
    void showSetFolderId(long folderId);
    void showFolderSelectDialog(ChatsFolder.List folders);
    void showChatMovementResult(long chatId, boolean result);

    void closeTutorial();

    void showProgress();

    void hideProgress();

    void setShowCustomFoldersInMenu(boolean showCustomFolders);
}
