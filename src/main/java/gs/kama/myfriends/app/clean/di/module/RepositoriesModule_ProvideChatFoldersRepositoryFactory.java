/*
 * Adapts RepositoriesModule.provideChatFoldersRepository to the Factory interface, so an
 * IChatFoldersRepository can be requested through get().
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.chat.folders.repository.IChatFoldersRepository;

public final class RepositoriesModule_ProvideChatFoldersRepositoryFactory
    implements Factory<IChatFoldersRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideChatFoldersRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * Calls the module on every invocation, so repeated calls give repeated constructions unless the
   * caller caches; a null from the module raises NullPointerException.
   */
  @Override
  public IChatFoldersRepository get() {
    return Preconditions.checkNotNull(
        module.provideChatFoldersRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IChatFoldersRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideChatFoldersRepositoryFactory(module);
  }
}
