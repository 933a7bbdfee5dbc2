/*
 * Supplies IChatMessageRepository via RepositoriesModule.provideChatMessageRepository, either
 * through the checked get() or through a static proxy that calls the module method directly.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.chat.message.repository.IChatMessageRepository;

public final class RepositoriesModule_ProvideChatMessageRepositoryFactory
    implements Factory<IChatMessageRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideChatMessageRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * A null return fails fast here with NullPointerException instead of being injected.
   */
  @Override
  public IChatMessageRepository get() {
    return Preconditions.checkNotNull(
        module.provideChatMessageRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IChatMessageRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideChatMessageRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#provideChatMessageRepository()}. */
  public static IChatMessageRepository proxyProvideChatMessageRepository(
      RepositoriesModule instance) {
    // Returns the module's value unchecked, so unlike get() a null would pass through.
    return instance.provideChatMessageRepository();
  }
}
