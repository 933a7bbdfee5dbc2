/*
 * Exposes RepositoriesModule.providePaymentRepository as a Factory of IPaymentRepository, and adds
 * a static proxy for direct calls to the package-private method.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;

public final class RepositoriesModule_ProvidePaymentRepositoryFactory
    implements Factory<IPaymentRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvidePaymentRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * Each call constructs through the module and rejects null with NullPointerException.
   */
  @Override
  public IPaymentRepository get() {
    return Preconditions.checkNotNull(
        module.providePaymentRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores the module for later; creating the factory builds no repository.
   */
  public static Factory<IPaymentRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvidePaymentRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#providePaymentRepository()}. */
  public static IPaymentRepository proxyProvidePaymentRepository(RepositoriesModule instance) {
    // Bypasses the null check done in get().
    return instance.providePaymentRepository();
  }
}
