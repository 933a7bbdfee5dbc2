/*
 * Builds an IPostPresenter on demand. get() obtains an IPostInteractor from interactorProvider and
 * passes it to PostModule.providePostPresenter, which returns a new PostPresenter. No presenter or
 * interactor is kept between calls.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.post.IPostInteractor;
import gs.kama.myfriends.app.clean.presentation.post.presenter.IPostPresenter;

import javax.inject.Provider;

public final class PostModule_ProvidePostPresenterFactory implements Factory<IPostPresenter> {
    private final PostModule module;
    private final Provider<IPostInteractor> interactorProvider;

    public PostModule_ProvidePostPresenterFactory(PostModule module, Provider<IPostInteractor> interactorProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
    }

    /**
     * A NullPointerException with the message below is thrown if the module returns null.
     */
    @Override
    public IPostPresenter get() {
        return Preconditions.checkNotNull(module.providePostPresenter(interactorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static alternative to the constructor, taking the same arguments and checking none of them.
     */
    public static Factory<IPostPresenter> create(PostModule module, Provider<IPostInteractor> interactorProvider) {
        return new PostModule_ProvidePostPresenterFactory(module, interactorProvider);
    }
}
