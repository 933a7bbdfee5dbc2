/*
 * Main-screen presenter contract: one handler per navigation, network, deep-link and comet event
 * type, each taking the event for the view to react to, plus the bind and release lifecycle from
 * BasePresenter.
 */
package gs.kama.myfriends.app.clean.presentation.activity.main.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.IMainView;
import gs.kama.myfriends.app.event.DeepLinkEvent;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.common.NetworkEvent;

public interface IMainPresenter extends BasePresenter<IMainView> {
    void handleItemSelected(NavigationEvent.ItemSelected eventItemSelected);

    void handleUserBlocked(NetworkEvent.UserBlockedEvent userBlockedEvent);

    void handleDeepLinkProfile(DeepLinkEvent.ProfileClickedEvent deepLinkEvent);

    void handleDeepLinkPostClick(DeepLinkEvent.PostClickedEvent deepLinkPostEvent);

    void handleDeepLinkPhotoClick(DeepLinkEvent.PhotoClickedEvent deepLinkPhotoEvent);

    void handleMarketingNotification(CometEvent.MarketingNotification cometEvent);

    void handleBonusNotification(CometEvent.BonusNotification cometEvent);

    void handleChatMessage(CometEvent.ChatMessage cometChatMessage);

    /**
     * The event acts only as a trigger; MainPresenter ignores its contents and requests the latest
     * chat messages.
     */
    void handleSocketReconnect(CometEvent.SocketReconnect cometEvent);
}
