/*
 * Receives the loaded profile and its chat message to render one in-app notification.
 */
package gs.kama.myfriends.app.clean.presentation.inappnotification.view;

import androidx.annotation.NonNull;

import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;

public interface IInAppNotificationView {

  void update(@NonNull Profile profile, @NonNull ChatMessage chatMessage);
}
