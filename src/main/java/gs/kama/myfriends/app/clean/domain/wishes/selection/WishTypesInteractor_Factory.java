/*
 * Dagger Factory that builds a WishTypesInteractor from a repository Provider.
 */
package gs.kama.myfriends.app.clean.domain.wishes.selection;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.data.wishes.selection.repository.IWishTypesRepository;

import javax.inject.Provider;

public final class WishTypesInteractor_Factory implements Factory<WishTypesInteractor> {
	private final Provider<IWishTypesRepository> repositoryProvider;

	public WishTypesInteractor_Factory(Provider<IWishTypesRepository> repositoryProvider) {
		this.repositoryProvider = repositoryProvider;
	}

	@Override
	public WishTypesInteractor get() {
		// Each get call builds a new interactor; whether two interactors share a repository
		// depends on what the provider returns.
		return new WishTypesInteractor(repositoryProvider.get());
	}

	/**
	 * Static entry point that does the same as the constructor but is typed as the Factory
	 * interface.
	 */
	public static Factory<WishTypesInteractor> create(Provider<IWishTypesRepository> repositoryProvider) {
		return new WishTypesInteractor_Factory(repositoryProvider);
	}
}
