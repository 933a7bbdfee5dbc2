/*
 * Supplies an IPostInteractor by reading the post repository and then the payment repository from
 * their providers and passing both to PostModule.providePostInteractor. Only the module and the
 * providers are stored, so every get() repeats both lookups and receives a new PostInteractor from
 * the module.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.data.post.repository.IPostRepository;
import gs.kama.myfriends.app.clean.domain.post.IPostInteractor;

import javax.inject.Provider;

public final class PostModule_ProvidePostInteractorFactory implements Factory<IPostInteractor> {
    private final PostModule module;
    private final Provider<IPostRepository> postRepositoryProvider;
    private final Provider<IPaymentRepository> paymentRepositoryProvider;

    public PostModule_ProvidePostInteractorFactory(PostModule module, Provider<IPostRepository> postRepositoryProvider, Provider<IPaymentRepository> paymentRepositoryProvider) {
        this.module = module;
        this.postRepositoryProvider = postRepositoryProvider;
        this.paymentRepositoryProvider = paymentRepositoryProvider;
    }

    /**
     * A null return from the module method is reported as a NullPointerException with the message
     * below instead of reaching the caller.
     */
    @Override
    public IPostInteractor get() {
        return Preconditions.checkNotNull(module.providePostInteractor(postRepositoryProvider.get(), paymentRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Stores the arguments as given, so a null provider fails at get(), not here.
     */
    public static Factory<IPostInteractor> create(PostModule module, Provider<IPostRepository> postRepositoryProvider, Provider<IPaymentRepository> paymentRepositoryProvider) {
        return new PostModule_ProvidePostInteractorFactory(module, postRepositoryProvider, paymentRepositoryProvider);
    }
}
