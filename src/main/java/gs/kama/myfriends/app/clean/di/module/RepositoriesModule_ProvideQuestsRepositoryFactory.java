/*
 * Provides IQuestsRepository through RepositoriesModule.provideQuestsRepository, as a null-checked
 * Factory plus a static proxy to the package-private method.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.quest.feed.repository.IQuestsRepository;

public final class RepositoriesModule_ProvideQuestsRepositoryFactory
    implements Factory<IQuestsRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideQuestsRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public IQuestsRepository get() {
    return Preconditions.checkNotNull(
        module.provideQuestsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IQuestsRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideQuestsRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#provideQuestsRepository()}. */
  public static IQuestsRepository proxyProvideQuestsRepository(RepositoriesModule instance) {
    // Unlike get(), returns the module's result without checking for null.
    return instance.provideQuestsRepository();
  }
}
