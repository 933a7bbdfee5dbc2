/*
 * Wraps AbstractProfileModule.provideProfilePresenter as a Factory. It holds the module and a
 * Provider of the interactor. Each get() pulls an interactor from that Provider, passes it to the
 * module method and refuses a null result.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;
import gs.kama.myfriends.app.clean.presentation.profile.presenter.IAbstractProfilePresenter;

import javax.inject.Provider;

public final class AbstractProfileModule_ProvideProfilePresenterFactory implements Factory<IAbstractProfilePresenter> {
  /**
   * All presenter construction goes through this module instance, so the module's method decides
   * which implementation is returned.
   */
  private final AbstractProfileModule module;

  /**
   * Queried on every get(); whether it returns the same interactor each time depends on how the
   * Provider was built.
   */
  private final Provider<IProfileInteractor> interactorProvider;

  public AbstractProfileModule_ProvideProfilePresenterFactory(
      AbstractProfileModule module, Provider<IProfileInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IAbstractProfilePresenter get() {
    // Each call asks the Provider for an interactor and then has the module build a new presenter,
    // so two calls give two presenters; if the module returned null, checkNotNull would throw
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideProfilePresenter(interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor with the same two arguments, but returns the Factory
   * interface type.
   */
  public static Factory<IAbstractProfilePresenter> create(
      AbstractProfileModule module, Provider<IProfileInteractor> interactorProvider) {
    return new AbstractProfileModule_ProvideProfilePresenterFactory(module, interactorProvider);
  }
}
