/*
 * Builds the wish-type selection chain. The presenter method takes an IWishTypesInteractor, which
 * the second method creates from an IWishTypesRepository supplied by another module.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.wishes.selection.repository.IWishTypesRepository;
import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.selection.WishTypesInteractor;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.IWishesTypesPresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.WishesPresenter;

@dagger.Module
public class WishesModule {
    /**
     * Unscoped, so each request yields a new WishesPresenter wrapping the interactor it is given.
     */
    @Provides
    public IWishesTypesPresenter provideWishesTypesPresenter(IWishTypesInteractor interactor) {
        return new WishesPresenter(interactor);
    }

    @Provides
    public IWishTypesInteractor provideWishTypesInteractor(IWishTypesRepository repository) {
        return new WishTypesInteractor(repository);
    }
}
