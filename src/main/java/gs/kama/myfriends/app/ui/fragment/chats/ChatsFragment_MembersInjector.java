/*
 * Fills the presenter field of a ChatsFragment from a Provider. get is called once per injection,
 * so whether fragments share a presenter depends on that provider.
 */
package gs.kama.myfriends.app.ui.fragment.chats;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.presenter.IChatsFragmentPresenter;

import javax.inject.Provider;

public final class ChatsFragment_MembersInjector implements MembersInjector<ChatsFragment> {
  private final Provider<IChatsFragmentPresenter> mPresenterProvider;

  public ChatsFragment_MembersInjector(Provider<IChatsFragmentPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ChatsFragment> create(
      Provider<IChatsFragmentPresenter> mPresenterProvider) {
    return new ChatsFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ChatsFragment instance) {
    // A null target is rejected before the provider is asked for a presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form that sets only this field; unlike injectMembers it has no null check, so a null
   * instance fails at the assignment.
   */
  public static void injectMPresenter(ChatsFragment instance,
      Provider<IChatsFragmentPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
