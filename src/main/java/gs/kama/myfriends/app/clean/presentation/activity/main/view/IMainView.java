/*
 * Main screen callbacks for pushed and navigation events: bonus and marketing notifications, a
 * batch or a single chat message, deep links to a photo, profile or post, a blocked-user network
 * event and a selected navigation item. Each method receives the event or message object itself,
 * so implementations read every detail from it.
 */
package gs.kama.myfriends.app.clean.presentation.activity.main.view;

import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.event.DeepLinkEvent;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.common.NetworkEvent;

import java.util.List;

public interface IMainView {

    void showBonusNotification(CometEvent.BonusNotification event);

    void showMarketingNotification(CometEvent.MarketingNotification event);

    void showChatMessages(List<ChatMessage> messages);

    void showChatMessage(ChatMessage message);

    void showDeepLinkPhotoClick(DeepLinkEvent.PhotoClickedEvent event);

    void showDeepLinkProfile(DeepLinkEvent.ProfileClickedEvent event);

    void showDeepLinkPostClick(DeepLinkEvent.PostClickedEvent event);

    void showUserBlocked(NetworkEvent.UserBlockedEvent event);

    void showItemSelected(NavigationEvent.ItemSelected item);
}
