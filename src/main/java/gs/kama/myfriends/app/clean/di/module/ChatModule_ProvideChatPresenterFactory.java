/*
 * Adapts ChatModule.provideChatPresenter to a Factory. It holds the module and one Provider for
 * each of the three interactors the presenter needs. Each get() pulls one value from every
 * Provider, passes all three to the module method in a fixed order and rejects a null result.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.message.IChatMessageInteractor;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.presenter.IChatBaseFragmentPresenter;

import javax.inject.Provider;

public final class ChatModule_ProvideChatPresenterFactory implements Factory<IChatBaseFragmentPresenter> {
  private final ChatModule module;

  /**
   * First argument source; asked before the other two on each get().
   */
  private final Provider<IChatFoldersInteractor> foldersInteractorProvider;

  /**
   * Second argument source; it is asked only after the folders Provider has returned.
   */
  private final Provider<IChatOpponentInteractor> opponentInteractorProvider;

  /**
   * Third and last argument source.
   */
  private final Provider<IChatMessageInteractor> chatMessageInteractorProvider;

  /**
   * Only stores the references; no Provider is called until get().
   */
  public ChatModule_ProvideChatPresenterFactory(
      ChatModule module,
      Provider<IChatFoldersInteractor> foldersInteractorProvider,
      Provider<IChatOpponentInteractor> opponentInteractorProvider,
      Provider<IChatMessageInteractor> chatMessageInteractorProvider) {
    this.module = module;
    this.foldersInteractorProvider = foldersInteractorProvider;
    this.opponentInteractorProvider = opponentInteractorProvider;
    this.chatMessageInteractorProvider = chatMessageInteractorProvider;
  }

  @Override
  public IChatBaseFragmentPresenter get() {
    // The three Providers are asked left to right (folders, opponent, message) before the module
    // runs, so a Provider that throws stops the later ones from being asked and no presenter is
    // built. Each successful call creates a new presenter, and a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideChatPresenter(
          foldersInteractorProvider.get(),
          opponentInteractorProvider.get(),
          chatMessageInteractorProvider.get()
        ),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor; callers must pass the Providers in the same folders,
   * opponent, message order, because mixing up two of them would feed the wrong interactor into
   * that argument slot.
   */
  public static Factory<IChatBaseFragmentPresenter> create(
      ChatModule module,
      Provider<IChatFoldersInteractor> foldersInteractorProvider,
      Provider<IChatOpponentInteractor> opponentInteractorProvider,
      Provider<IChatMessageInteractor> chatMessageInteractorProvider) {
    return new ChatModule_ProvideChatPresenterFactory(
        module, foldersInteractorProvider, opponentInteractorProvider, chatMessageInteractorProvider);
  }
}
