/*
 * Loads a profile through the profile interactor and passes it, with the chat message, to the
 * bound view. bindView must come before the profile arrives, or nothing is shown.
 */
package gs.kama.myfriends.app.clean.presentation.inappnotification.presenter;

import androidx.annotation.NonNull;

import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;
import gs.kama.myfriends.app.clean.presentation.inappnotification.view.IInAppNotificationView;

import java.util.Observable;

public class InAppNotificationPresenter implements IInAppNotificationPresenter {

  private IProfileInteractor mProfileInteractor;
  private IInAppNotificationView mView;

  public InAppNotificationPresenter(@NonNull IProfileInteractor profileInteractor) {
    mProfileInteractor = profileInteractor;
  }

  @Override
  public void bindView(@NonNull IInAppNotificationView view) {
    mView = view;
  }

  @Override
  public void init(@NonNull String profileId, @NonNull ChatMessage chatMessage) {
    mProfileInteractor.getProfileById(profileId).addObserver(new SingleUpdateObserver<Profile>() {
      @Override
      public void mfUpdate(Observable observable, Profile profile) {
        // The result arrives through the observable, so by then mView may be unbound or cleared by
        // release; a null profile is dropped.
        if (profile != null && mView != null) {
          mView.update(profile, chatMessage);
        }
      }
    });
  }

  @Override
  public void release() {
    // After release, init would fail on the null interactor, so a new presenter is needed for
    // reuse.
    mView = null;
    mProfileInteractor = null;
  }
}
