/*
 * Builds IQuestsInteractor values by handing the repository from repositoryProvider to
 * QuestsModule.provideQuestsInteractor, with a null check on the result.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.quest.feed.repository.IQuestsRepository;
import gs.kama.myfriends.app.clean.domain.quest.feed.IQuestsInteractor;

import javax.inject.Provider;

public final class QuestsModule_ProvideQuestsInteractorFactory
    implements Factory<IQuestsInteractor> {
  private final QuestsModule module;

  private final Provider<IQuestsRepository> repositoryProvider;

  public QuestsModule_ProvideQuestsInteractorFactory(
      QuestsModule module, Provider<IQuestsRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Makes a fresh interactor on each call; a null from the module method fails with
   * NullPointerException carrying the message below.
   */
  @Override
  public IQuestsInteractor get() {
    return Preconditions.checkNotNull(
        module.provideQuestsInteractor(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wraps the arguments; the module and the provider are not touched until get().
   */
  public static Factory<IQuestsInteractor> create(
      QuestsModule module, Provider<IQuestsRepository> repositoryProvider) {
    return new QuestsModule_ProvideQuestsInteractorFactory(module, repositoryProvider);
  }
}
