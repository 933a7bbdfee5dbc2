/*
 * Fills the presenter field of a ChatsListFragment from a Provider. get is called once per
 * injection, so whether fragments share a presenter depends on that provider.
 */
package gs.kama.myfriends.app.ui.fragment.chats;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.chat.chatslist.presenter.IChatsListPresenter;

import javax.inject.Provider;

public final class ChatsListFragment_MembersInjector implements MembersInjector<ChatsListFragment> {
  private final Provider<IChatsListPresenter> mPresenterProvider;

  public ChatsListFragment_MembersInjector(Provider<IChatsListPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ChatsListFragment> create(
      Provider<IChatsListPresenter> mPresenterProvider) {
    return new ChatsListFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ChatsListFragment instance) {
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
  public static void injectMPresenter(ChatsListFragment instance,
      Provider<IChatsListPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
