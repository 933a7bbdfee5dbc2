/*
 * Builds PostInteractor instances from two providers, fetching a repository from each provider on
 * every get call; create is a static shorthand for the constructor.
 */
package gs.kama.myfriends.app.clean.domain.post;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.data.post.repository.IPostRepository;

import javax.inject.Provider;

public final class PostInteractor_Factory implements Factory<PostInteractor> {
  private final Provider<IPostRepository> postRepositoryProvider;

  /**
   * Supplies the payment repository, which is passed as the interactor's second constructor
   * argument.
   */
  private final Provider<IPaymentRepository> repositoryProvider;

  public PostInteractor_Factory(Provider<IPostRepository> postRepositoryProvider, Provider<IPaymentRepository> repositoryProvider) {  

    this.postRepositoryProvider = postRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PostInteractor get() {  
    // Argument order must match the PostInteractor constructor: post repository first, payment
    // repository second.
    return new PostInteractor(postRepositoryProvider.get(), repositoryProvider.get());
  }

  public static Factory<PostInteractor> create(Provider<IPostRepository> postRepositoryProvider, Provider<IPaymentRepository> repositoryProvider) {  
    return new PostInteractor_Factory(postRepositoryProvider, repositoryProvider);
  }
}
