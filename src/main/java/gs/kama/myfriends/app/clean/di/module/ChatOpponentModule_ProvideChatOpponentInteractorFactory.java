/*
 * Adapts ChatOpponentModule.provideChatOpponentInteractor to a Factory. The module and a Provider
 * for the user repository are stored, and each get() hands one repository from that Provider to
 * the module method.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.user.repository.IUserApiServiceRepository;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;

import javax.inject.Provider;

public final class ChatOpponentModule_ProvideChatOpponentInteractorFactory implements Factory<IChatOpponentInteractor> {
  private final ChatOpponentModule module;

  /**
   * Asked for a repository on every get(); this class does not cache the value itself.
   */
  private final Provider<IUserApiServiceRepository> userApiServiceRepositoryProvider;

  public ChatOpponentModule_ProvideChatOpponentInteractorFactory(
      ChatOpponentModule module,
      Provider<IUserApiServiceRepository> userApiServiceRepositoryProvider) {
    this.module = module;
    this.userApiServiceRepositoryProvider = userApiServiceRepositoryProvider;
  }

  @Override
  public IChatOpponentInteractor get() {
    // The repository is fetched before the module is called, so a failure in the Provider means no
    // interactor is built; a non-null result is a new instance, and null makes checkNotNull throw
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideChatOpponentInteractor(userApiServiceRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor and returns the Factory interface type.
   */
  public static Factory<IChatOpponentInteractor> create(
      ChatOpponentModule module,
      Provider<IUserApiServiceRepository> userApiServiceRepositoryProvider) {
    return new ChatOpponentModule_ProvideChatOpponentInteractorFactory(module, userApiServiceRepositoryProvider);
  }
}
