/*
 * Presenter for a direct chat screen: it keeps the current chat, its opponent and their ids,
 * passes user actions (moving to folders, favorites, voice calls and call permissions, recent
 * messages, typing notices) to the folder, opponent and message interactors and to the CallHelper
 * singleton, and pushes results to the bound IChatView. Calls go bindView, setChat, then user
 * actions, then release. Comet, chat, profile and navigation events from the default EventBus are
 * filtered by chat id or opponent id before touching the view. Call controls are refreshed only
 * through updateCallButtonsWithStatus, which applies a 100 ms timer and records the shown status.
 */
package gs.kama.myfriends.app.clean.presentation.chat.directchat.presenter;

import android.os.CountDownTimer;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.calls.PutCallStateResult;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.comet.message.ChatDeliveredMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatSeenMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatWritingMessage;
import gs.kama.myfriends.app.api.model.comet.message.OnlineChangedMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.calls.CallConstants;
import gs.kama.myfriends.app.calls.CallHelper;
import gs.kama.myfriends.app.calls.CallPermissionStatus;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.message.IChatMessageInteractor;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.IChatView;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.event.NavigationEventListener;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.chat.ChatEventListener;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Implements all logic, made by user iteractions.
 */
public class ChatBaseFragmentPresenter implements IChatBaseFragmentPresenter,
        CometEventListener.OnlineChanged,
        CometEventListener.ChatMessage,
        CometEventListener.ChatDelivered,
        CometEventListener.ChatSeen,
        CometEventListener.ChatWriting,
        CometEventListener.SocketReconnect,
        ChatEventListener.ChatMoved,
        ChatEventListener.ChatsUserBanned,
        ChatEventListener.ChatsFoldersUpdate,
        ChatEventListener.ChatsActionMode,
        ChatEventListener.ChatUpdateCalStatus,
        ChatEventListener.ChatCalStatusRequestApprove,

        ChatEventListener.ChatMessageForceDelete,
        ChatEventListener.ChatTryCall,
        ProfileEventListener.AvatarUpdated,
        ProfileEventListener.ProfileUpdated,
        ProfileEventListener.VerificationNotified,
        NavigationEventListener.ItemSelected {

    /**
     * Passed to updateChatWriting when the opponent's typing notice arrives.
     */
    private static final boolean IS_WRITING = true;
    private static final boolean REQUEST_IN_PROGRESS = true;
    /**
     * Compared case-insensitively with PutCallStateResult.getStatus() to decide whether a
     * permission change succeeded.
     */
    private static final String OK = "ok";
    /**
     * Used as both the timer length and the tick interval, so onFinish fires once about 100 ms
     * after start and onTick does nothing useful.
     */
    private static final long TICK_100_MS = 100;
    /**
     * The only failure code that produces a user-visible call error; any other non-ok result shows
     * nothing.
     */
    private static final int ERROR_OPPONENT_DOES_NOT_SUPPORT_CALLS = -3;
    /**
     * Value kept in the id fields when no chat is set or the opponent id cannot be parsed.
     */
    private static final long ID_UNSET = 0;

    //call button
    private CallPermissionStatus mCurrentPermissionStatus =
            new CallPermissionStatus(CallConstants.PERMISSION_NOT_INITED, false);
    /**
     * At most one pending timer; each new status cancels the previous one, so only the latest
     * status reaches the view.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Numeric form of the opponent's string id, used for every CallHelper request; stays 0 when
     * parsing fails.
     */
    private long mOpponentId = ID_UNSET;
    /**
     * Compared with the chat id carried by ChatUpdateCalStatus, ChatCalStatusRequestApprove,
     * ChatTryCall and ChatMessageForceDelete so events for other chats are ignored.
     */
    private long mChatId = ID_UNSET;
    /**
     * Whether the loaded or newly received messages include one from the current user and one from
     * the opponent; both must be true before an unset call permission is shown.
     */
    private boolean mMyMessageDetected;
    private boolean mOppMessageDetected;

    /**
     * Result of the last folder load: true when at least one USER folder exists.
     */
    private boolean mHasCustomFolders;
    /**
     * Replaced by profile events; while null, isCanCallFromThisChat returns false and every call
     * action is skipped.
     */
    private Profile mOpponent;

    private IChatView mView;
    private IChatFoldersInteractor mChatFoldersInteractor;
    private IChatOpponentInteractor mChatOpponentInteractor;
    private IChatMessageInteractor mChatMessageInteractor;
    private Chat mChat;
    /**
     * Starting point passed to requestChatRecent; null is passed on unchanged.
     */
    private Long mChatRecentRequestFrom;

    /**
     * Only stores the interactors; no event subscription happens until bindView.
     */
    public ChatBaseFragmentPresenter(IChatFoldersInteractor foldersInteractor,
            IChatOpponentInteractor opponentInteractor,
            IChatMessageInteractor messageInteractor) {
        mChatFoldersInteractor = foldersInteractor;
        mChatOpponentInteractor = opponentInteractor;
        mChatMessageInteractor = messageInteractor;
    }

    @Override
    public void bindView(IChatView view) {
        // Registration makes the onEventMainThread handlers receive events on the main thread;
        // release is the matching unregister.
        mView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void setChat(Chat chat) {
        // A null chat leaves the previous ids and opponent untouched. For a chat whose opponent id
        // is "42", mOpponentId becomes 42 and mChatId the chat's own id.
        mChat = chat;
        if (mChat != null) {
            mChatId = mChat.getChatId();
            mOpponent = mChat.getOpponent();
            mOpponentId = getOppId(mChat);
            mChatId = getChatId(mChat);
        }
    }

    /**
     * Parses the opponent's string id; for a non-numeric id such as "abc" the exception is logged
     * and ID_UNSET (0) is returned.
     */
    private long getOppId(Chat chat) {
        long result = ID_UNSET;
        if ( chat != null && chat.getOpponent() != null ) {
            try {
                result = Long.parseLong(chat.getOpponent().getId());
            } catch ( NumberFormatException e ) {
                L.e("Can't parse opp id:" + e.getLocalizedMessage());
            }
        }
        return result;
    }

    private long getChatId(Chat chat) {
        return chat != null ? chat.getChatId() : ID_UNSET;
    }

    @Override
    public Profile getOpponent(){
        return mOpponent;
    }

    @Override
    public void release() {
        // The view is cleared first so interactor callbacks that arrive later see a null view and
        // skip their updates; unregistering last stops further event delivery.
        mView = null;

        if ( mChatFoldersInteractor != null ) {
            mChatFoldersInteractor.release();
        }
        mChatFoldersInteractor = null;

        if ( mChatOpponentInteractor != null ) {
            mChatOpponentInteractor.release();
        }
        mChatOpponentInteractor = null;

        if ( mChatMessageInteractor != null ) {
            mChatMessageInteractor.release();
        }
        mChatMessageInteractor = null;

        mChat = null;
        mOpponent = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void controlViewCreated() {
        // Folder data is loaded once the view exists so the custom-folder menu item and folder
        // view can be set.
        loadFoldersAndCheckForCustomOnes();
    }

    /**
     * Does nothing after release because the interactor is null; on result it stores the
     * custom-folder flag and updates both the menu item and the folder view.
     */
    private void loadFoldersAndCheckForCustomOnes(){
        if (mChatFoldersInteractor != null) {
            mChatFoldersInteractor.loadFolders().addObserver(new SingleUpdateObserver<ChatsFolder.List>() {
                @Override
                public void mfUpdate(Observable observable, ChatsFolder.List data) {
                    mHasCustomFolders = customFoldersExist(data);
                    if (mView != null) {
                        mView.setShowCustomFoldersInMenu(mHasCustomFolders);
                        mView.updateFolderView(data);
                    }
                }
            });
        }
    }

    /**
     * Returns true as soon as one folder has type USER; a null or empty list gives false, as does
     * a list holding only built-in folders such as ALL and FAVORITES.
     */
    private boolean customFoldersExist(ChatsFolder.List folders){
        if (folders!=null && !folders.isEmpty()){
            for(ChatsFolder folder : folders)
                if (folder.getFolderType() == ChatsFolder.ChatFolderType.USER)
                    return true;
        }
        return false;
    }

    @Override
    public void controlMoveChatToFolderClick() {
        loadFoldersAndShowFolderSelectionDialog();
    }

    /**
     * Reloads folders before showing the dialog so the choice is current; if no custom folder
     * exists the dialog is not shown and the menu item is hidden instead.
     */
    private void loadFoldersAndShowFolderSelectionDialog(){
        if (mChatFoldersInteractor != null)
            mChatFoldersInteractor.loadFolders().addObserver(
                    new SingleUpdateObserver<ChatsFolder.List>() {
                        @Override
                        public void mfUpdate(Observable observable, ChatsFolder.List data) {
                            mHasCustomFolders = customFoldersExist(data);
                            if (mView != null) {
                                if (mHasCustomFolders)
                                    mView.showFolderSelectDialog(data);
                                else
                                    mView.setShowCustomFoldersInMenu(mHasCustomFolders);
                            }
                        }
                    }
            );
    }

    /**
     * The whole action is skipped when no view is bound. The single chat id is wrapped in a list
     * for the interactor; a non-null Long means success. Folders are reloaded afterwards so the
     * menu and folder view reflect the move.
     */
    @Override
    public void controlFolderSelection(final long folderId, String chatId) {
        if (mView != null) {
            mView.showProgress();
            ArrayList<String> chatIds = new ArrayList<String>();
            chatIds.add(chatId);
            if (mChatFoldersInteractor != null)
                mChatFoldersInteractor.moveChatsToFolder(chatIds, folderId).addObserver(
                        new SingleUpdateObserver<Long>() {
                            @Override
                            public void mfUpdate(Observable observable, Long data) {
                                if (mView != null) {
                                    mView.hideProgress();
                                    if (data != null) {
                                        mView.showChatMovementResult(folderId, true);
                                    } else {
                                        mView.showChatMovementResult(folderId, false);
                                    }
                                    loadFoldersAndCheckForCustomOnes();
                                }
                            }
                        });
        }
    }

    /**
     * On success the returned Long is reported as the target folder. On failure the folder
     * reported comes from chat.isFavorite(): true reports the FAVORITES id, false the ALL id.
     * Folders are reloaded either way.
     */
    @Override
    public void controlFavoriteButtonPressed(final Chat chat) {
        if (mView != null) {
            mView.showProgress();
            if (mChatFoldersInteractor != null)
                mChatFoldersInteractor.moveOrRemoveFromFavorites(chat).addObserver(
                        new SingleUpdateObserver<Long>() {
                            @Override
                            public void mfUpdate(Observable observable, Long data) {
                                if (mView != null) {
                                    mView.hideProgress();
                                    if (data != null) {
                                        mView.showChatMovementResult(data, true);
                                    } else {
                                        long folder = chat.isFavorite() ?
                                                ChatsFolder.ChatFolderType.FAVORITES.getId()
                                                : ChatsFolder.ChatFolderType.ALL.getId();
                                        mView.showChatMovementResult(folder, false);
                                    }
                                    loadFoldersAndCheckForCustomOnes();
                                }
                            }
                        });
        }
    }

    /**
     * Reads the cached permission for the opponent: if the opponent has already asked, the call
     * starts; if nobody asked and the mask is PERMISSION_UNSET, audio permission is granted with a
     * system message. Any other state does nothing.
     */
    @Override
    public void controlVoceCallButtonPressed() {
        if ( isCanCallFromThisChat() ) {
            CallHelper.getInstance()
                    .getLocalCallPermissionStatusForUser(mOpponentId) //permission
                    .addObserver(new SingleUpdateObserver<CallPermissionStatus>() { //action
                        @Override
                        public void mfUpdate(Observable observable, CallPermissionStatus status) {
                            if (status != null) {
                                if (status.mIsRequestFromOpp) {
                                    doVoiceCall();
                                } else if (!status.mIsRequestFromOpp &&
                                        status.mPermissionsMask == CallConstants.PERMISSION_UNSET) {
                                    approveCallPermissions(true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Toggles the permission: a mask above PERMISSION_EMPTY is withdrawn by setting EMPTY,
     * otherwise audio is granted. The system message is shown only when the mask was UNSET, so
     * re-granting after an EMPTY mask stays silent. The buttons are also refreshed with the status
     * read here.
     */
    @Override
    public void controlCallPermissionsMenuItemPressed() {
        if ( isCanCallFromThisChat() ) {
            CallHelper.getInstance()
                    .getLocalCallPermissionStatusForUser(mOpponentId) //permission
                    .addObserver(new SingleUpdateObserver<CallPermissionStatus>() { //action
                        @Override
                        public void mfUpdate(Observable observable, CallPermissionStatus status) {
                            if (status != null) {
                                if ( status.mPermissionsMask > CallConstants.PERMISSION_EMPTY ) {
                                    setRejectCallPermissions();
                                } else {
                                    approveCallPermissions (
                                            status.mPermissionsMask == CallConstants.PERMISSION_UNSET );
                                }
                                updateCallButtonsWithStatus(status);
                            }
                        }
                    });
        }
    }

    /**
     * Stops scanning once both sides are found; null messages are skipped. Both flags are
     * overwritten, so a list holding only the user's own messages sets the opponent flag to false
     * even if it was true before.
     */
    @Override
    public void addMessagesList(ChatMessage.List list) {
        if ( isCanCallFromThisChat() ) {
            if (CallHelper.getInstance().isCallEnabled()) {
                boolean isMy = false;
                boolean isOpp = false;

                for(ChatMessage message : list) {
                    if ( message != null ) {
                        if ( AccountUtils.isCurrentUserId(message.getFromUserId()) ) {
                            isMy = true;
                        } else {
                            isOpp = true;
                        }
                    }
                    if ( isMy && isOpp ) break;
                }
                setMyMessageDetected(isMy);
                setOppMessageDetected(isOpp);

                updateCallButtonsFromLocalCache();
            }
        }
    }
    /**
     * Only sets one flag to true, never clears either; the call controls are then refreshed from
     * the cache.
     */
    @Override
    public void addNewMessage(boolean isMy) {
        if ( isCanCallFromThisChat() ) {
            if ( CallHelper.getInstance().isCallEnabled() ) {
                if ( isMy ) {
                    setMyMessageDetected(true);
                } else {
                    setOppMessageDetected(true);
                }
                updateCallButtonsFromLocalCache();
            }
        }
    }

    //-------------------
    //EVENTS LISTENING.
    //-------------------

    @Override
    public void onEventMainThread(NavigationEvent.ItemSelected events) {
        if (mView != null)
            mView.closeTutorial();
    }

    /**
     * Opponent ids are compared ignoring case; events for any other profile are dropped.
     */
    @Override
    public void onEventMainThread(CometEvent.OnlineChanged event) {
        OnlineChangedMessage onlineChangedMessage = event.getMessage();

        if (onlineChangedMessage == null)
            return;

        Profile profile = onlineChangedMessage.getProfile();
        if (profile == null) return;

        if (mView != null && mOpponent != null &&
                profile.getId().equalsIgnoreCase(mOpponent.getId())) {
            mView.updateUserOnlineStatus(profile);
        }
    }

    @Override
    public void onEventMainThread(CometEvent.ChatMessage event) {
        onChatMessageReceive(event);
    }

    /**
     * Message handling is left entirely to the view.
     */
    @Override
    public void onChatMessageReceive(CometEvent.ChatMessage event) {
        if (mView != null) {
            mView.handleChatMessage(event);
        }
    }

    /**
     * Marks the whole range from fromMessageId to toMessageId as DELIVERED, but only when the
     * event's opponent id equals the current opponent's id exactly.
     */
    @Override
    public void onEventMainThread(CometEvent.ChatDelivered event) {
        ChatDeliveredMessage message = event.getMessage();

        if (mView != null) {
            if (mOpponent != null && message.getOpponentId().equals(mOpponent.getId())) {
                long messageRangeFrom = message.getFromMessageId();
                long messageRangeTo = message.getToMessageId();

                mView.updateMessagesState(messageRangeFrom, messageRangeTo, MessageState.DELIVERED);
            }
        }
    }

    /**
     * Only the single toMessageId is passed with SEEN.
     */
    @Override
    public void onEventMainThread(CometEvent.ChatSeen event) {
        ChatSeenMessage message = event.getMessage();

        if (mView != null) {
            if (mOpponent != null && message.getOpponentId().equals(mOpponent.getId())) {
                long messageId = message.getToMessageId();

                mView.updateMessagesState(messageId, MessageState.SEEN);
            }
        }
    }

    /**
     * After a reconnect the presenter refreshes the opponent's online state, fetches messages
     * after the view's last id and re-queries delivery statuses; the typing indicator is cleared
     * because a typing notice may have lapsed while disconnected.
     */
    @Override
    public void onEventMainThread(CometEvent.SocketReconnect event) {
        requestOpponentOnlineStatus();
        requestMissedMessages();
        requestMessagesDeliveredStatus();

        if (mView != null)
            mView.updateChatWriting(false);
    }

    /**
     * The id is captured before the request so the answer is looked up with the id asked for. The
     * result updates the stored profile's online state but does not refresh the view.
     */
    private void requestOpponentOnlineStatus() {
        if (mOpponent != null && mChatOpponentInteractor != null) {
            final String opponentId = mOpponent.getId();
            ArrayList<String> opponentsList = new ArrayList<String>();
            opponentsList.add(opponentId);
            mChatOpponentInteractor
                    .requestOnlineStatus(opponentsList)
                    .addObserver(new SingleUpdateObserver<HashMap<String, Profile.OnlineState>>() {
                        @Override
                        public void mfUpdate(Observable observable,
                                HashMap<String, Profile.OnlineState> hashMapOnlineStates) {
                            if( hashMapOnlineStates != null ){
                                Profile.OnlineState state = hashMapOnlineStates.get(opponentId);
                                if (state != null && mOpponent != null ) {
                                    mOpponent.setOnlineState(state);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Needs a bound view because the last shown message id is read from it.
     */
    private void requestMissedMessages() {
        if (mChat != null && mOpponent != null && mView != null) {
            if (mChatMessageInteractor != null) {
                mChatMessageInteractor.requestNewMessagesFrom(mChat.getChatId(),
                        mOpponent.getId(), mView.getLastMessageId());
            }
        }
    }

    /**
     * Statuses are requested for messages in these five states; SEEN is not in the list.
     */
    private void requestMessagesDeliveredStatus() {
        if (mChat != null && mChatMessageInteractor != null) {
            ArrayList<MessageState> messageStates = new ArrayList<>();
            messageStates.add(MessageState.UNKNOWN);
            messageStates.add(MessageState.NEW);
            messageStates.add(MessageState.SENDING);
            messageStates.add(MessageState.SENT);
            messageStates.add(MessageState.DELIVERED);
            mChatMessageInteractor.requestMessagesStatus(mChat.getChatId(), messageStates);
        }
    }

    /**
     * Ignores events for other chats, then refreshes permissions from the server and redraws from
     * the cache.
     */
    @Override
    public void onEventMainThread(ChatEvent.ChatUpdateCalStatus event) {
        if ( event.getChatId() == mChatId) {
            requestUpdateCallState();
        }
    }

    /**
     * Grants audio permission with a system message for this chat only.
     */
    @Override
    public void onEventMainThread(ChatEvent.ChatCalStatusRequestApprove event) {
        if ( event.getChatId() == mChatId ) {
            approveCallPermissions(true);
        }
    }

    /**
     * Starts a call for this chat only; doVoiceCall checks the opponent again.
     */
    @Override
    public void onEventMainThread(ChatEvent.ChatTryCall event) {
        if ( event.getChatId() == mChatId ) {
            doVoiceCall();
        }
    }

    /**
     * Both the opponent id and the chat id go to CallHelper; nothing happens for a moderator or
     * missing opponent.
     */
    private void doVoiceCall() {
        if ( isCanCallFromThisChat() ) {
            CallHelper.getInstance().startCallForUser(mOpponentId, mChatId ) ;
        }
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatsUserBanned event) {
        if (mView != null)
            mView.showUserBanned(event.isBanned());
    }

    /**
     * The event lists the opponents of the moved chats; the view is updated only when the current
     * opponent is among them.
     */
    @Override
    public void onEventMainThread(ChatEvent.ChatMoved event) {
        if (mOpponent == null)
            return;

        if (!event.getOpponentIds().contains(mOpponent.getId()))
            return;

        if (mView != null)
            mView.showSetFolderId(event.getFolderId());
    }

    @Override
    public void onEventMainThread(ProfileEvent.AvatarUpdatedEvent avatarUpdatedEvent) {
        if (mView != null)
            mView.updateAvatar(avatarUpdatedEvent);
    }

    /**
     * Shows the typing indicator when the notice comes from the current opponent (ids compared
     * ignoring case); this presenter clears it only on socket reconnect.
     */
    @Override
    public void onEventMainThread(CometEvent.ChatWriting event) {
        if ( event == null ) return;

        ChatWritingMessage message = event.getMessage();
        if (message == null) return;

        String id = message.getOpponentId();
        if ( mOpponent != null
                && mOpponent.getId().equalsIgnoreCase(id)) {
            if (mView != null)
                mView.updateChatWriting(IS_WRITING);
        }
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatsFoldersUpdate event) {
        if (mView != null)
            mView.updateFolderView(event.getChatsFolders());
    }

    @Override
    public void onEventMainThread(ChatEvent.ActionMode event) {
        if (mView != null)
            mView.updateMoreView(event);
    }

    /**
     * Replaces the opponent with the event's profile as is; unlike ProfileUpdated, the view is not
     * refreshed here.
     */
    @Override
    public void onEventMainThread(ProfileEvent.VerificationNotifiedEvent notifiedEvent) {
        mOpponent = notifiedEvent.getProfile();
    }

    /**
     * A null profile keeps the current opponent, but the verification views are refreshed either
     * way.
     */
    @Override
    public void onEventMainThread(ProfileEvent.ProfileUpdatedEvent profileUpdatedEvent) {
        if (profileUpdatedEvent.getProfile() != null) {
            mOpponent = profileUpdatedEvent.getProfile();
        }
        if (mView != null)
            mView.updateVerificationViews(mOpponent);
    }

    /**
     * Only deletions for this chat reach the view.
     */
    @Override
    public void onEventMainThread(ChatEvent.ChatMessageForceDelete chatMessageForceDelete) {
        if ( chatMessageForceDelete.getChatId() == mChatId ) {
            if (mView != null) {
                mView.deleteMessage(chatMessageForceDelete.getChatMessageId());
            }
        }
    }

    @Override
    public String toString() {
        // Identifies the presenter and bound view by hash code; prints null once the view is
        // released.
        return "presenter@" + hashCode() + ", view@" + (mView != null ? mView.hashCode() : null);
    }

    @Override
    public Long getChatRecentFrom() {
        return mChatRecentRequestFrom;
    }

    @Override
    public void setChatRecentFrom(Long chatRecentRequestFrom) {
        mChatRecentRequestFrom = chatRecentRequestFrom;
    }

    /**
     * Passes null as the third argument and the stored start point as the fourth; a result list
     * goes to showChatMessages, an error to showNetworkError, and both are dropped once the view
     * is released.
     */
    @Override
    public void requestChatRecent() {
        if (mChat != null && mOpponent != null) {
            if (mChatMessageInteractor != null) {
                mChatMessageInteractor.requestChatRecent(mChat.getChatId(),
                        mOpponent.getId(), null, getChatRecentFrom())
                        .addObserver(new SingleUpdateObserver<ChatMessage.List>() {
                            @Override
                            public void mfUpdate(Observable observable,
                                    ChatMessage.List chatRecentList) {
                                if (mView != null) {
                                    mView.showChatMessages(chatRecentList);
                                }
                            }

                            @Override
                            public void mfError(Observable observable,
                                    final Throwable throwable) {
                                if (mView != null) {
                                    mView.showNetworkError(throwable);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Sets PERMISSION_AUDIO on the server. On an ok status the cached status is read again: with
     * showSystemMessage, a status the opponent did not start shows a request message and one they
     * started shows an approval. On any other status only code -3 produces an error; a null result
     * is ignored.
     */
    private void approveCallPermissions( final boolean showSystemMessage) {
        if ( isCanCallFromThisChat() ) {
            CallHelper.getInstance()
                    .setCallPermission (
                            mOpponentId, CallConstants.PERMISSION_AUDIO ) //permission
                    .addObserver( new SingleUpdateObserver<PutCallStateResult>() {
                        @Override
                        public void mfUpdate(Observable observable, PutCallStateResult result) {
                            if (result != null ) {
                                if (OK.equalsIgnoreCase(result.getStatus())) {
                                    CallHelper.getInstance()
                                            .getLocalCallPermissionStatusForUser(mOpponentId) //permission
                                            .addObserver(new SingleUpdateObserver<CallPermissionStatus>() { //action
                                                @Override
                                                public void mfUpdate(Observable observable, CallPermissionStatus status) {
                                                    if (status != null && mView != null ) {
                                                        if ( showSystemMessage ) {
                                                            if (!status.mIsRequestFromOpp) {//send
                                                                mView.showOutCallPermissionRequest(mChatId);
                                                            } else {
                                                                mView.showOutCallPermissionApprove(mChatId);
                                                            }
                                                        }
                                                        updateCallButtonsWithStatus(status);
                                                    }
                                                }
                                            });
                                } else {
                                    if (mView != null) {
                                        String callErrorDescription = null;
                                        if ( result.getCode() == ERROR_OPPONENT_DOES_NOT_SUPPORT_CALLS){
                                            // The string is a lookup key handed to the view, not
                                            // text shown as is.
                                            callErrorDescription = "$calls.errorDesc.OpponentDoesNotSupportCalls";
                                        }
                                        if ( callErrorDescription != null )
                                            mView.showCallError(callErrorDescription);
                                    }

                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sets PERMISSION_EMPTY; on an ok status the controls are redrawn from the cache, otherwise
     * nothing changes on screen.
     */
    private void setRejectCallPermissions () {
        if ( isCanCallFromThisChat() ) {
            CallHelper.getInstance().setCallPermission(
                    mOpponentId, CallConstants.PERMISSION_EMPTY )
                    .addObserver(new SingleUpdateObserver<PutCallStateResult>() {
                @Override
                public void mfUpdate(Observable observable, PutCallStateResult result) {
                    if (result != null) {
                        if (OK.equalsIgnoreCase(result.getStatus())) {
                            updateCallButtonsFromLocalCache();
                        }
                    }
                }
            });
        }
    }
    /**
     * Reads the cached status and passes it on; a null status leaves the controls as they are.
     */
    private void updateCallButtonsFromLocalCache() {
        if ( isCanCallFromThisChat() ) {
            CallHelper.getInstance()
                    .getLocalCallPermissionStatusForUser(mOpponentId) //permission
                    .addObserver(new SingleUpdateObserver<CallPermissionStatus>() { //action
                        @Override
                        public void mfUpdate(Observable observable, CallPermissionStatus status) {
                            if (status != null) {
                                updateCallButtonsWithStatus(status);
                            }
                        }
                    });
        }
    }

    /**
     * Skips a status equal to the one last shown. An unset status not started by the opponent is
     * held back until both sides have written: mask UNSET with only the user's messages returns
     * without a timer. Otherwise the 100 ms timer is restarted, so several statuses arriving close
     * together show only the last. mCurrentPermissionStatus changes only in onFinish, so the
     * equality check compares against what the view shows, not what is scheduled.
     */
    private synchronized void updateCallButtonsWithStatus(final CallPermissionStatus status) {
        if ( mCurrentPermissionStatus.equals(status) ) return;
        if (status != null) {
            if ( mView != null) {
                if (!status.mIsRequestFromOpp &&
                        status.mPermissionsMask == CallConstants.PERMISSION_UNSET) {
                    if (isMyMessageDetected() && isOppMessageDetected()) {
                        //OK
                    } else {
                        return;
                    }
                }

                //START or UPDATE timer
                if ( mCountDownTimer != null ) {
                    mCountDownTimer.cancel();
                }
                mCountDownTimer = new CountDownTimer(TICK_100_MS, TICK_100_MS) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //ignored
                    }
                    @Override
                    public void onFinish() {
                        if ( mView != null ) {
                            mView.updateCallStateButton(
                                    status.mIsRequestFromOpp, status.mPermissionsMask);
                            mView.updateCallStateMenuItem (
                                    status.mPermissionsMask ) ;
                            // The shown status is copied only when the view was still bound, so a
                            // later equal status is redrawn if this one was never displayed.
                            mCurrentPermissionStatus.copy(status);
                        }
                    }
                };
                mCountDownTimer.start();
            }
        }
    }

    /**
     * Asks CallHelper to refresh permissions, then redraws from the cache whatever Boolean comes
     * back.
     */
    private void requestUpdateCallState() {
        if ( isCanCallFromThisChat() ) {
            CallHelper.getInstance().requestCallPermissionsStatus().addObserver(
                    new SingleUpdateObserver<Boolean>() {
                        @Override
                        public void mfUpdate(Observable observable, Boolean status) {
                            updateCallButtonsFromLocalCache();
                        }
                    });
        }
    }

    /**
     * The detection flags are read and written through synchronized accessors to match the
     * synchronized updateCallButtonsWithStatus that checks them.
     */
    private synchronized boolean isMyMessageDetected() {
        return mMyMessageDetected;
    }

    private synchronized void setMyMessageDetected(boolean status) {
        mMyMessageDetected = status;
    }

    private synchronized boolean isOppMessageDetected() {
        return mOppMessageDetected;
    }

    private synchronized void setOppMessageDetected(boolean status) {
        mOppMessageDetected = status;
    }

    /**
     * Replays the last shown status when the button is prepared again; PERMISSION_NOT_INITED, the
     * initial mask, means nothing was shown yet, so the call is skipped.
     */
    @Override
    public void onPrepareVoiceCallButton() {
        if ( isCanCallFromThisChat() ) {
            if ( CallHelper.getInstance().isCallEnabled() ) {
                if ( mCurrentPermissionStatus.mPermissionsMask
                        != CallConstants.PERMISSION_NOT_INITED ) {
                    mView.updateCallStateButton (
                            mCurrentPermissionStatus.mIsRequestFromOpp,
                            mCurrentPermissionStatus.mPermissionsMask ) ;
                }
            }
        }
    }

    /**
     * Sends a typing notice for the opponent; once any reply arrives the in-progress flag is
     * cleared, whatever the Boolean value.
     */
    @Override
    public synchronized void requestChatWriting() {
        if( mOpponent != null && mChatMessageInteractor != null ){
            mChatMessageInteractor.requestChatWriting(mOpponent.getId())
                    .addObserver(new SingleUpdateObserver<Boolean>() {
                        @Override
                        public void mfUpdate(Observable observable, Boolean success) {
                            if (mView != null) {
                                mView.showRequestInProgress(false);
                            }
                        }
                    });
        }
    }

    /**
     * Same replay as for the button, using only the permission mask for the menu item.
     */
    @Override
    public void onPrepareVoiceCallMenuItem() {
        if ( isCanCallFromThisChat() ) {
            if ( CallHelper.getInstance().isCallEnabled() ) {
                if ( mCurrentPermissionStatus.mPermissionsMask
                        != CallConstants.PERMISSION_NOT_INITED ) {
                    mView.updateCallStateMenuItem (
                            mCurrentPermissionStatus.mPermissionsMask ) ;
                }
            }
        }
    }

    /**
     * Calls are allowed only when an opponent is known and is not a moderator; every call and
     * permission path checks this first.
     */
    private boolean isCanCallFromThisChat () {
        if (mOpponent == null) {
            return false;
        }
        return mOpponent!=null && !mOpponent.isModerator();
    }
}
