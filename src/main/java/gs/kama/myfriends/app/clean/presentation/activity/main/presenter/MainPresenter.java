/*
 * Forwards main-screen events to the bound IMainView and does nothing while no view is bound. Most
 * handlers pass the event straight through. handleChatMessage first filters incoming chat messages
 * by app metadata, a stored preference, the sender and the opponent id. handleSocketReconnect asks
 * the interactor for the last chat messages and shows them when they arrive. bindView must come
 * before events for anything to show, and release stops later events and pending results from
 * reaching the view.
 */
package gs.kama.myfriends.app.clean.presentation.activity.main.presenter;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatIncomingMessage;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.activity.main.IMainInteractor;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.IMainView;
import gs.kama.myfriends.app.event.DeepLinkEvent;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.common.NetworkEvent;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.Observable;

public class MainPresenter implements IMainPresenter {
    /**
     * Null before bindView and after release; every path that reaches the view checks it first.
     */
    private IMainView mMainView;

    private IMainInteractor mMainInteractor;

    /**
     * The interactor may be null, in which case requestLastMessages does nothing.
     */
    public MainPresenter(IMainInteractor mainInteractor) {
        mMainInteractor = mainInteractor;
    }

    @Override
    public void bindView(IMainView view) {
        mMainView = view;
    }

    @Override
    public void release() {
        mMainView = null;
    }

    /*Handling of itemSelected changing*/
    @Override
    public void handleItemSelected(NavigationEvent.ItemSelected eventItemSelected) {
        // Skipped silently when no view is bound; the event is not kept for a later view.
        if (mMainView != null) {
            mMainView.showItemSelected(eventItemSelected);
        }
    }

    @Override
    public void handleUserBlocked(NetworkEvent.UserBlockedEvent userBlockedEvent) {
        if (mMainView != null) {
            mMainView.showUserBlocked(userBlockedEvent);
        }
    }

    @Override
    public void handleDeepLinkProfile(DeepLinkEvent.ProfileClickedEvent deepLinkProfileEvent) {
        if (mMainView != null) {
            mMainView.showDeepLinkProfile(deepLinkProfileEvent);
        }
    }

    @Override
    public void handleDeepLinkPostClick(DeepLinkEvent.PostClickedEvent deepLinkPostEvent) {
        if (mMainView != null) {
            mMainView.showDeepLinkPostClick(deepLinkPostEvent);
        }
    }

    @Override
    public void handleDeepLinkPhotoClick(DeepLinkEvent.PhotoClickedEvent deepLinkPhotoEvent) {
        if (mMainView != null) {
            mMainView.showDeepLinkPhotoClick(deepLinkPhotoEvent);
        }
    }

    @Override
    public void handleMarketingNotification(CometEvent.MarketingNotification cometEvent) {
        if (mMainView != null) {
            mMainView.showMarketingNotification(cometEvent);
        }
    }

    @Override
    public void handleBonusNotification(CometEvent.BonusNotification cometEvent) {
        if (mMainView != null) {
            mMainView.showBonusNotification(cometEvent);
        }
    }

    @Override
    public void handleChatMessage(CometEvent.ChatMessage cometEvent) {
        // push not enabled, return
        if (!App.getMetadata().isPushInAppEnabled()) {
            return;
        }

        // in-app notifications disabled, return
        if (!PrefUtils.getBooleanValue(App.getAppContext(), "pref_in_ap_notifications")) {
            return;
        }

        ChatIncomingMessage incomingMessage = cometEvent.getMessage();
        // Both the wrapper and its inner message are required, because the sender id and the shown
        // message both come from the inner one.
        if (incomingMessage == null || incomingMessage.getChatMessage() == null) {
            return;
        }

        String fromUserId = incomingMessage.getChatMessage().getFromUserId();

        // Messages sent by the current user are not shown back to them.
        if (AccountUtils.isCurrentUserId(fromUserId)) {
            return;
        }

        String opponentId = incomingMessage.getOpponentId();
        // A message with no opponent id is dropped, even though the id is not otherwise used here.
        if (opponentId == null) {
            return;
        }

        // The view check comes last, so the metadata, preference and account lookups run even when
        // no view is bound.
        if (mMainView != null) {
            mMainView.showChatMessage(incomingMessage.getChatMessage());
        }

    }

    @Override
    public void handleSocketReconnect(CometEvent.SocketReconnect cometEvent) {
        requestLastMessages();
    }


    /**
     * Package-private, outside the event interface; it returns before any request while unbound,
     * so reconnects during that time fetch nothing.
     */
    void requestLastMessages() {
        if (mMainInteractor == null || mMainView == null) {
            return;
        }

        mMainInteractor.getLastMessagesFromChats().addObserver(new SingleUpdateObserver<ChatMessage.List>() {
            @Override
            public void mfUpdate(Observable observable, ChatMessage.List data) {
                // The view is checked again because release may run between the request and the
                // update; null or empty results show nothing.
                if (data != null && !data.isEmpty() && mMainView != null) {
                    mMainView.showChatMessages(data);
                }
            }
        });
    }


}
