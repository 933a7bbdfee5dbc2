/*
 * Supplies an IMainPresenter by first obtaining an IMainInteractor from interactorProvider and
 * then calling MainModule.provideMainPresenter with it. If interactorProvider is a
 * MainModule_ProvideMainInteractorFactory, each presenter request also builds a new interactor and
 * does two fresh repository lookups.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.activity.main.IMainInteractor;
import gs.kama.myfriends.app.clean.presentation.activity.main.presenter.IMainPresenter;

import javax.inject.Provider;

public final class MainModule_ProvideMainPresenterFactory implements Factory<IMainPresenter> {
    private final MainModule module;
    private final Provider<IMainInteractor> interactorProvider;

    public MainModule_ProvideMainPresenterFactory(MainModule module, Provider<IMainInteractor> interactorProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
    }

    /**
     * Throws a NullPointerException with the message below if the module returns null.
     */
    @Override
    public IMainPresenter get() {
        return Preconditions.checkNotNull(module.provideMainPresenter(interactorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IMainPresenter> create(MainModule module, Provider<IMainInteractor> interactorProvider) {
        return new MainModule_ProvideMainPresenterFactory(module, interactorProvider);
    }
}
