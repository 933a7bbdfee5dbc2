/*
 * Adapts ChatMessageModule.provideChatMessageInteractor to a Factory. It keeps the module and a
 * Provider for the message repository, and each get() passes one repository from that Provider
 * into the module method.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.chat.message.repository.IChatMessageRepository;
import gs.kama.myfriends.app.clean.domain.chat.message.IChatMessageInteractor;

import javax.inject.Provider;

public final class ChatMessageModule_ProvideChatMessageInteractorFactory implements Factory<IChatMessageInteractor> {
  private final ChatMessageModule module;

  /**
   * Read once per get() call; the repository it gives is passed straight into the new interactor.
   */
  private final Provider<IChatMessageRepository> chatMessageRepositoryProvider;

  public ChatMessageModule_ProvideChatMessageInteractorFactory(
      ChatMessageModule module,
      Provider<IChatMessageRepository> chatMessageRepositoryProvider) {
    this.module = module;
    this.chatMessageRepositoryProvider = chatMessageRepositoryProvider;
  }

  @Override
  public IChatMessageInteractor get() {
    // The repository is obtained first and the module then constructs a new ChatMessageInteractor,
    // so every call yields a separate instance; a null return throws NullPointerException carrying
    // the message below.
    return Preconditions.checkNotNull(
        module.provideChatMessageInteractor(chatMessageRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same result as the constructor with these arguments, returned as
   * Factory<IChatMessageInteractor>.
   */
  public static Factory<IChatMessageInteractor> create(
      ChatMessageModule module,
      Provider<IChatMessageRepository> chatMessageRepositoryProvider) {
    return new ChatMessageModule_ProvideChatMessageInteractorFactory(module, chatMessageRepositoryProvider);
  }
}
