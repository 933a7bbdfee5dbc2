/*
 * Wraps RepositoriesModule.provideChatsListRepository as a Factory of IChatsListRepository and
 * null-checks each result.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;

public final class RepositoriesModule_ProvideChatsListRepositoryFactory
    implements Factory<IChatsListRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideChatsListRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * Each call reaches the module method again; this object keeps no reference to earlier results.
   */
  @Override
  public IChatsListRepository get() {
    return Preconditions.checkNotNull(
        module.provideChatsListRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Just records the module; nothing is built until get().
   */
  public static Factory<IChatsListRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideChatsListRepositoryFactory(module);
  }
}
