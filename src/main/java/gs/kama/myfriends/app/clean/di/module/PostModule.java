/*
 * Dagger module for the post screen: the post and payment repositories build a PostInteractor, and
 * a post interactor is wrapped by a PostPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.data.post.repository.IPostRepository;
import gs.kama.myfriends.app.clean.domain.post.IPostInteractor;
import gs.kama.myfriends.app.clean.domain.post.PostInteractor;
import gs.kama.myfriends.app.clean.presentation.post.presenter.IPostPresenter;
import gs.kama.myfriends.app.clean.presentation.post.presenter.PostPresenter;

@dagger.Module
public class PostModule {
    /**
     * Each call builds a new presenter around the given interactor.
     */
    @Provides
    public IPostPresenter providePostPresenter(IPostInteractor postInteractor) {
        return new PostPresenter(postInteractor);
    }

    /**
     * Passes the post repository first and the payment repository second, and returns a new
     * PostInteractor on every call.
     */
    @Provides
    public IPostInteractor providePostInteractor(IPostRepository postRepository, IPaymentRepository paymentRepository) {
        return new PostInteractor(postRepository, paymentRepository);
    }
}
