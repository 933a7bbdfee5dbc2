/*
 * Adapts ChatsListFragmentModule.provideChatsListPresenter to a Factory. It keeps the module and a
 * Provider for each of the three interactors. Each get() pulls one value from every Provider in a
 * fixed order, hands them to the module method and refuses a null result.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.chatslist.presenter.IChatsListPresenter;

import javax.inject.Provider;

public final class ChatsListFragmentModule_ProvideChatsListPresenterFactory implements Factory<IChatsListPresenter> {
  private final ChatsListFragmentModule module;

  /**
   * First argument source; it is asked first on every get().
   */
  private final Provider<IChatFoldersInteractor> chatFoldersInteractorProvider;

  /**
   * Second argument source; it is asked only after the folders Provider has returned.
   */
  private final Provider<IChatOpponentInteractor> chatOpponentInteractorProvider;

  /**
   * Third argument source; if either earlier Provider throws, this one is not asked.
   */
  private final Provider<IChatsListInteractor> chatsListInteractorProvider;

  /**
   * Only stores the references; none of the Providers is called during construction.
   */
  public ChatsListFragmentModule_ProvideChatsListPresenterFactory(
      ChatsListFragmentModule module,
      Provider<IChatFoldersInteractor> chatFoldersInteractorProvider,
      Provider<IChatOpponentInteractor> chatOpponentInteractorProvider,
      Provider<IChatsListInteractor> chatsListInteractorProvider) {
    this.module = module;
    this.chatFoldersInteractorProvider = chatFoldersInteractorProvider;
    this.chatOpponentInteractorProvider = chatOpponentInteractorProvider;
    this.chatsListInteractorProvider = chatsListInteractorProvider;
  }

  @Override
  public IChatsListPresenter get() {
    // Arguments are evaluated left to right, so the order is folders, opponent, then chats list,
    // and the module runs only after all three are obtained. For example, if the opponent Provider
    // throws, the chats-list Provider is never called and no presenter exists. A successful call
    // yields a new presenter, and a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideChatsListPresenter(
          chatFoldersInteractorProvider.get(),
          chatOpponentInteractorProvider.get(),
          chatsListInteractorProvider.get()
        ),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor. The three Providers must arrive in folders, opponent,
   * list order, since each is bound to a fixed argument slot of the module method.
   */
  public static Factory<IChatsListPresenter> create(
      ChatsListFragmentModule module,
      Provider<IChatFoldersInteractor> chatFoldersInteractorProvider,
      Provider<IChatOpponentInteractor> chatOpponentInteractorProvider,
      Provider<IChatsListInteractor> chatsListInteractorProvider) {
    return new ChatsListFragmentModule_ProvideChatsListPresenterFactory(
        module, chatFoldersInteractorProvider, chatOpponentInteractorProvider, chatsListInteractorProvider);
  }
}
