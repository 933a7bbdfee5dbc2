/*
 * Adapts ChatsFragmentModule.provideChatsFragmentPresenter to a Factory. It holds the module and a
 * chats-list interactor Provider, and each get() passes one interactor to the module method.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.presenter.IChatsFragmentPresenter;

import javax.inject.Provider;

public final class ChatsFragmentModule_ProvideChatsFragmentPresenterFactory implements Factory<IChatsFragmentPresenter> {
  private final ChatsFragmentModule module;

  /**
   * Asked once per get() call, and its result goes straight into the new presenter.
   */
  private final Provider<IChatsListInteractor> interactorProvider;

  public ChatsFragmentModule_ProvideChatsFragmentPresenterFactory(
      ChatsFragmentModule module, Provider<IChatsListInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IChatsFragmentPresenter get() {
    // The interactor is fetched and the module creates a new presenter, so separate calls give
    // separate presenters; a null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideChatsFragmentPresenter(interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as invoking the constructor with the module and Provider, returned as the Factory
   * interface.
   */
  public static Factory<IChatsFragmentPresenter> create(
      ChatsFragmentModule module, Provider<IChatsListInteractor> interactorProvider) {
    return new ChatsFragmentModule_ProvideChatsFragmentPresenterFactory(module, interactorProvider);
  }
}
