/*
 * Gives access to the package-private RepositoriesModule.provideMetadataRepository, both as a
 * null-checked Factory and through a static proxy.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.metadata.repository.IMetadataRepository;

public final class RepositoriesModule_ProvideMetadataRepositoryFactory
    implements Factory<IMetadataRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideMetadataRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * Delegates to the module each time; a null from it becomes a NullPointerException with the
   * message below.
   */
  @Override
  public IMetadataRepository get() {
    return Preconditions.checkNotNull(
        module.provideMetadataRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IMetadataRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideMetadataRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#provideMetadataRepository()}. */
  public static IMetadataRepository proxyProvideMetadataRepository(RepositoriesModule instance) {
    // Reachable only because this class shares the module's package; the result is returned
    // without the null check.
    return instance.provideMetadataRepository();
  }
}
