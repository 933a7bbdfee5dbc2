/*
 * Presenter contract for the in-app chat notification, bound to an IInAppNotificationView.
 */
package gs.kama.myfriends.app.clean.presentation.inappnotification.presenter;

import androidx.annotation.NonNull;

import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.inappnotification.view.IInAppNotificationView;

public interface IInAppNotificationPresenter extends BasePresenter<IInAppNotificationView> {

  /**
   * Starts loading the profile for profileId so the bound view can show it beside the message.
   */
  void init(@NonNull String profileId, @NonNull ChatMessage chatMessage);
}
