/*
 * Wraps RepositoriesModule.provideSocialRepository as a Factory of ISocialRepository that never
 * returns null.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.social.repository.ISocialRepository;

public final class RepositoriesModule_ProvideSocialRepositoryFactory
    implements Factory<ISocialRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideSocialRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * The binding is unscoped and nothing is cached here, so each call builds a fresh
   * SocialRepository; a null would raise NullPointerException.
   */
  @Override
  public ISocialRepository get() {
    return Preconditions.checkNotNull(
        module.provideSocialRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Captures the module only.
   */
  public static Factory<ISocialRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideSocialRepositoryFactory(module);
  }
}
