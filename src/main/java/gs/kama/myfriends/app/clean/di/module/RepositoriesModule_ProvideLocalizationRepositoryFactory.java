/*
 * Turns RepositoriesModule.provideLocalizationRepository into a Factory for
 * ILocalizationRepository with a non-null guarantee on every result.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.localization.repository.ILocalizationRepository;

public final class RepositoriesModule_ProvideLocalizationRepositoryFactory
    implements Factory<ILocalizationRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideLocalizationRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * Matches the unscoped binding in the module: each call builds a new LocalizationRepository, and
   * a null return throws NullPointerException.
   */
  @Override
  public ILocalizationRepository get() {
    return Preconditions.checkNotNull(
        module.provideLocalizationRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Needs only the module, because the provider method takes no arguments.
   */
  public static Factory<ILocalizationRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideLocalizationRepositoryFactory(module);
  }
}
